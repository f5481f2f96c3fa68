/*
 * Wraps one SectionGroup built from group data and its children, and gives typed access to that
 * data and to single children. The two-argument constructor starts the group collapsed.
 */
package com.telvelio.migo.section;

import java.util.List;

/**
 * 集合分组类
 *
 * @param <T> 数据类型
 * @param <S> 子项类型
 */
public class SectionEntry<T, S> {
    private SectionGroup group;

    public SectionEntry(T t, List<S> s, boolean expand) {
        group = new SectionGroup(t, s, expand);
    }

    public SectionEntry(T t, List<S> s) {
        group = new SectionGroup(t, s, false);
    }

    /**
     * Return group.
     */
    public SectionGroup getGroup() {
        return group;
    }

    public void setGroup(SectionGroup g) {
        group = g;
    }

    /**
     * Return group data
     */
    public T getData() {
        return (T) group.getData();
    }

    /**
     * Remove children.
     */
    public void removeChild(int index) {
        // Removes the child from the group's own list, which the adapter's sections also
        // reference; the flattened rows are not updated here.
        if (group != null && group.hasChildren()) {
            group.getChildren().remove(index);
        }
    }

    /**
     * Return group children.
     */
    public S getChild(int index) {
        return (S) group.getChildren().get(index);
    }
}
