/*
 * A top-level row with a name, an id and a select mark; the mark is set at construction and can be
 * flipped later.
 */
package com.telvelio.migo.bean.brand;

/** A top-level row of the brand type list. */
public class ParentBean {
    private String name;
    private int id;
    private boolean select;

    public ParentBean(String name, int id, boolean select) {
        this.name = name;
        this.id = id;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The only setter; name and id stay fixed.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
