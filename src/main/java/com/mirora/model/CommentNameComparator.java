package com.mirora.model;

import java.util.Comparator;

/**
 * Orders comments by name; comments without a name go last.
 */
final class CommentNameComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        String left = ((Comment) lhs).getName();
        String right = ((Comment) rhs).getName();
        if (left == null) {
            return right == null ? 0 : 1;
        }
        return right == null ? -1 : left.compareTo(right);
    }
}
