package com.mirora.model;

import java.util.Comparator;

/**
 * Orders comments by weight (key 7), the server's distance rank of the commented place, nearest
 * first.
 */
final class CommentDistanceComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        long left = ((Comment) lhs).getWeight();
        long right = ((Comment) rhs).getWeight();
        return left < right ? -1 : left > right ? 1 : 0;
    }
}
