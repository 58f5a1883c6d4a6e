/*
 * Tree node for filter choices, carrying a type, a name, an optional FilterOption, ordered
 * children and a selected flag. copy and clone produce deep copies, and equals compares whole
 * subtrees.
 */
package com.mirora.model;

import java.util.ArrayList;
import java.util.List;

public final class FilterNode {

    byte type;
    boolean selected = false;
    String name;
    FilterOption filter;

    List<FilterNode> children = new ArrayList<FilterNode>();

    public final byte getType() {
        return type;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public final FilterOption getFilter() {
        return filter;
    }

    public final List<FilterNode> getChildren() {
        return children;
    }
    
    /**
     * The selected flag is ignored; type, name, filter and every child in order must match,
     * checked recursively.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FilterNode)) {
            return false;
        }
        FilterNode another = (FilterNode) obj;
        if (type == another.type
                && ((name != null && name.equals(another.name)) || name == null && another.name == null)
                && ((filter != null && filter.equals(another.filter)) || filter == null && another.filter == null)) {
            if (children.size() == another.children.size()) {
                for (int i = children.size() - 1; i >= 0; i--) {
                    if (children.get(i).equals(another.children.get(i)) == false) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses only type and name, which equal nodes always share; for example type 2 with a null
        // name hashes to 62.
        return type * 31 + (name != null ? name.hashCode() : 0);
    }

    /**
     * Filter and children are copied recursively, so changing the copy's children or options
     * leaves the source tree unchanged.
     */
    public final FilterNode copy() {
        FilterNode cp = new FilterNode();
        cp.type = type;
        cp.selected = selected;
        cp.name = name;
        if (filter != null) {
            cp.filter = filter.copy();
        }
        for (FilterNode node : children) {
            cp.children.add(node.copy());
        }
        return cp;
    }
    
}
