/*
 * A sub-category row with a name, an id, and a selected mark that starts false and is the only
 * field that can change after construction.
 */
package com.telvelio.migo.bean.brand;

/** A sub-category row of the brand type list. */
public class ChildBean {
    private String name;
    private int id;
    private boolean selected;

    public ChildBean(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the mark changes, so a list can be redrawn with new marks without rebuilding its rows.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
