/*
 * Holds one group's data, its children list and whether it is expanded. The adapter reads and
 * flips that flag as it shows or hides the children's rows.
 */
package com.telvelio.migo.section;

import java.util.List;

/**
 * 分组数据实体
 */
public class SectionGroup<T, S> extends ListItem {
    /**
     * The constructor's argument always overwrites this initial value.
     */
    private boolean expanded = true;
    private T data;
    private List<S> children;

    public SectionGroup(T data, List<S> children, boolean expanded) {
        this.data = data;
        this.children = children;
        this.expanded = expanded;
    }

    @Override
    public boolean isGroup() {
        return true;
    }

    /**
     * Check if Group expanded.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Toggle value
     */
    public void toggle() {
        expanded = !expanded;
    }

    /**
     * Check if Group has children.
     */
    public boolean hasChildren() {
        // A null or empty list counts as no children, so the adapter never toggles such a group.
        return getChildren() != null && !getChildren().isEmpty();
    }

    /**
     * Return children
     */
    public List<S> getChildren() {
        return children;
    }

    /**
     * Set children
     */
    public void setChildren(List<S> list) {
        children = list;
    }

    public void onIndexChanged(int pos) {

    }

    /**
     * Return group data.
     */
    public T getData() {
        return data;
    }
}
