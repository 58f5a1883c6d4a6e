/*
 * Single selectable filter entry with a position id, a name from key 1, a parent id from key 2 and
 * a free description. The id is not read from the bundle; the group parsers assign it by list
 * position.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class FilterOption extends ResponseParser {

    int id;
    private String name;
    private int parentId;
    public String description = null;

    public FilterOption() {
        super();
    }

    public FilterOption(Bundle2 r) {
        super(r);
        name = getStringValue((byte) 1);
        // The long from key 2 is narrowed to int, so values outside int range wrap.
        parentId = (int) getLongValue((byte) 2);
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public final int getParentId() {
        return parentId;
    }

    @Override
    public final Object clone() {
        return copy();
    }
    
    /**
     * Built through the no-argument constructor, so only these four fields carry over to the copy.
     */
    public final FilterOption copy() {
        FilterOption cp = new FilterOption();
        cp.id = id;
        cp.name = name;
        cp.parentId = parentId;
        cp.description = description;
        return cp;
    }

    /**
     * description plays no part in equality.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj != null && obj instanceof FilterOption
                && id == ((FilterOption)obj).id
                && parentId == ((FilterOption)obj).parentId
                && ((name != null && name.equals(((FilterOption)obj).name)) || name == null && ((FilterOption)obj).name == null);
    }

    @Override
    public final int hashCode() {
        // Example: id 3 and parentId 5 give 98.
        return id * 31 + parentId;
    }

    @Override
    public final String toString() {
        return "FilterOption[" + "id=" + id + " " + ",name=" + name + " "
                + ",parent=" + parentId + "]";
    }

}
