/*
 * Shows expandable groups in a RecyclerView by flattening a list of SectionEntry objects into one
 * row list, where each group row is followed by its children while the group is expanded.
 * rebuildItems builds that flat list and a parallel list of each group's children, which
 * findGroupIndex and findChildIndex use to map a flat position back to a group index and a child
 * index. Tapping a group row collapses or expands it in place by removing or inserting its
 * children and notifying the adapter of the changed range. Subclasses supply the group and child
 * views, bind them and create the holders.
 */
package com.telvelio.migo.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组集合适配器
 *
 * @param <T> 分组数据类型
 * @param <S> 子项数据类型
 */
public abstract class SectionAdapter<T, S, VH extends SectionViewHolder>
        extends RecyclerView.Adapter {

    public static final String TAG = SectionAdapter.class.getSimpleName();
    /**
     * Flat row list: SectionGroup objects for group rows, with the raw child objects placed after
     * each expanded group.
     */
    private List items = new ArrayList();
    private Context context;

    private List<SectionEntry> entries;
    /**
     * Children list of each entry, at the same index as in entries. It holds the groups' own lists
     * rather than copies, so later changes to those lists show up here.
     */
    private List<List<S>> sections;

    private SectionListeners.ItemClickListener itemClickListener;
    private SectionListeners.ItemLongClickListener itemLongClickListener;

    public SectionAdapter(Context context, List<SectionEntry> entries) {
        this.context = context;
        this.entries = entries;

        // The flat list is built in the constructor, so entries must be non-null when the adapter
        // is created.
        rebuildItems();
        notifyDataSetChanged();
    }

    public void setItemClickListener(SectionListeners.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(SectionListeners.ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


    public void setEntries(List<SectionEntry> entries) {
        this.entries = entries;
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a group row only if it is a SectionGroup; everything else, including null, is a
        // child row.
        Object item = items.get(position);
        int viewType;
        if (item instanceof SectionGroup) {
            viewType = SectionViewHolder.TYPE_GROUP;
        } else {
            viewType = SectionViewHolder.TYPE_CHILD;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast assumes the holder came from newViewHolder, which returns VH.
        bindSectionViewHolder((VH) viewHolder, position);
    }

    public VH createSectionViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case SectionViewHolder.TYPE_GROUP:
                view = createGroupView(parent);
                break;
            case SectionViewHolder.TYPE_CHILD:
                view = createChildView(parent);
                break;
            default:
                break;
        }
        // For an unknown view type, view stays null and newViewHolder receives null.
        return newViewHolder(context, view, viewType);
    }

    /**
     * Computes the group index and child index once per bind and captures them, together with
     * position, in the click listeners. These values stay as they were at bind time until the row
     * is bound again.
     */
    public void bindSectionViewHolder(final VH holder, final int position) {
        final Object item = items.get(position);
        final int groupIndex = findGroupIndex(position);
        final int childIndex = findChildIndex(groupIndex, position);
        // Child rows use childContainer and group rows use groupContainer. SectionViewHolder sets
        // only the container that matches its type, so a holder must be bound to rows of the type
        // it was created for.
        if (item == null || !(item instanceof SectionGroup)) {
            bindChildView(holder, groupIndex, childIndex, position, (S) item);
            holder.childContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onChildClick(position, groupIndex, childIndex,
                                holder.childContainer);
                    }
                }
            });

            holder.childContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        // The group index is computed again from the captured position at
                        // long-click time, while childIndex is still the value captured at bind
                        // time.
                        final int groupIndex = findGroupIndex(position);
                        itemLongClickListener.onChildLongClick(position, groupIndex, childIndex,
                                holder.childContainer);
                    }
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered.
                    return true;
                }
            });
        } else {
            bindGroupView(holder, groupIndex, position, (T) ((SectionGroup) item).getData());
            holder.groupContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onGroupClick(position, groupIndex, holder.groupContainer);
                    }
                    // The listener reads the group's current state when tapped: an open group is
                    // collapsed and a closed one is expanded.
                    if (item instanceof SectionGroup && ((SectionGroup) item).isExpanded()) {
                        collapseGroup(position);
                    } else {
                        expandGroup(position);
                    }
                }
            });

            holder.groupContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onGroupLongClick(position, groupIndex,
                                holder.groupContainer);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Walks entries in order and stops at the first entry whose group is not a SectionGroup,
     * including a null group, so any later entries are dropped. Example: two entries, the first
     * expanded with children a and b and the second collapsed, give items [G0, a, b, G1] and
     * sections [[a, b], children of G1].
     */
    private void rebuildItems() {
        if (items != null) items.clear();
        if (sections == null) {
            sections = new ArrayList<>();
        }
        sections.clear();
        for (int i = 0; i < entries.size(); i++) {
            if (!(entries.get(i).getGroup() instanceof SectionGroup)){
                break;
            }
            SectionGroup group = entries.get(i).getGroup();

            sections.add(i, group.getChildren());
            items.add(group);
            if (group != null && group.hasChildren() && group.isExpanded()) {
                items.addAll(group.getChildren());
            }
        }
    }

    private void expandGroup(int position) {
        Object group = items.get(position);
        if (group != null && group instanceof SectionGroup
                && !((SectionGroup) group).isExpanded()) {

            // When only one group may be open, every other expanded group is collapsed first,
            // which removes rows above or below this one.
            if (!canOpenSeveralGroups()) {
                for (int i = 0; i < items.size(); i++) {
                    if (i != position) {
                        int updated = collapseGroup(i);
                        if (updated != -1) {
                            position = updated;
                        }
                    }
                }
            }

            if (((SectionGroup) group).hasChildren()) {
                List children = ((SectionGroup) group).getChildren();
                ((SectionGroup) group).toggle();
                if (canOpenSeveralGroups()) {
                    this.items.addAll(position + 1, children);
                    notifyItemRangeInserted(position + 1, children.size());
                    // Every row after the inserted ones is marked changed, so it is bound again
                    // and its click listeners capture the new positions. Example: items [G0, G1]
                    // with G1 holding x and y; expanding position 1 inserts at 2 and gives [G0,
                    // G1, x, y].
                    notifyItemRangeChanged(position + 1, items.size() - (position + 1));
                } else {
                    // The group's row is looked up again because collapsing other groups may have
                    // moved it.
                    int index = items.indexOf(group);
                    this.items.addAll(index + 1, children);
                    notifyItemRangeInserted(index + 1, children.size());
                    notifyItemRangeChanged(index + 1, items.size() - (index + 1));
                }
            }
        }
    }

    /**
     * Returns the group's position if it was collapsed, else -1. Its children are the rows right
     * after it.
     */
    private int collapseGroup(int position) {
        int index = -1;
        Object group = items.get(position);
        if (group != null && group instanceof SectionGroup
                && ((SectionGroup) group).isExpanded()) {
            index = position;
            int size = items.size();
            if (((SectionGroup) group).hasChildren()) {
                List children = ((SectionGroup) group).getChildren();
                ((SectionGroup) group).toggle();
                // Removes exactly children.size() rows after the group, which relies on an
                // expanded group's children sitting directly after it. Example: collapsing row 0
                // of [G0, a, b, G1] clears rows 1 and 2 and leaves [G0, G1].
                items.subList(index + 1, index + 1 + children.size()).clear();
                notifyItemRangeRemoved(index + 1, children.size());
                notifyItemRangeChanged(index + 1, size - (index + 1));
            } else {
                // An expanded group without children stays expanded and is reported as not
                // collapsed.
                index = -1;
            }
        }
        return index;
    }

    /**
     * For a group row, returns the entry index found by calling equals against each entry's group.
     * For a child row, returns the index of the first children list that contains it. Returns -1
     * if nothing matches. A child object present in several groups maps to the first of them.
     */
    private int findGroupIndex(int position) {
        Object item = items.get(position);
        int index = -1;
        if (item instanceof SectionGroup) {
            for (int i = 0; i < entries.size(); i++) {
                SectionGroup group = entries.get(i).getGroup();
                if (group.equals(item)) {
                    index = i;
                    break;
                }
            }
        }
        // not found among the groups: search the children lists
        if (index == -1) {
            for (int i = 0; i < sections.size(); i++) {
                List children = sections.get(i);
                if (children.contains(item)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private int findChildIndex(int groupIndex, int position) {
        int index = 0;
        Object item = items.get(position);
        try {
            // For a group row this is normally -1, since a group is not in its own children list.
            // An out-of-range groupIndex such as -1 is logged and gives 0.
            index = sections.get(groupIndex).indexOf(item);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage());
        }
        return index;
    }

    /**
     * Subclasses override this to return false when only one group may be expanded at a time.
     */
    public boolean canOpenSeveralGroups() {
        return true;
    }

    public void refresh() {
        notifyDataSetChanged();
        rebuildItems();
    }

    /**
     * Create group view
     */
    public abstract View createGroupView(ViewGroup parent);

    /**
     * Bind group view holder
     */
    public abstract void bindGroupView(VH holder, int groupIndex, int position, T t);

    /**
     * Create child view
     */
    public abstract View createChildView(ViewGroup parent);

    /**
     * Bind child view holder
     */
    public abstract void bindChildView(VH holder, int groupIndex, int childIndex, int position, S s);

    /**
     * Create ViewHolder
     */
    public abstract VH newViewHolder(Context context, View view, int viewType);
}
