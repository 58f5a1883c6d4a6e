package com.mirora.model;

import java.util.Comparator;

/**
 * Orders comments newest first by their time (key 3, getPhone), the order in which the server
 * pages them; comments without a time go last.
 */
final class CommentDistanceComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        String left = ((Comment) lhs).getPhone();
        String right = ((Comment) rhs).getPhone();
        if (left == null) {
            return right == null ? 0 : 1;
        }
        return right == null ? -1 : right.compareTo(left);
    }
}
