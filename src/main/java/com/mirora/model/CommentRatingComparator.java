package com.mirora.model;

import java.util.Comparator;

/**
 * Orders comments by rating, highest first.
 */
final class CommentRatingComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        long left = ((Comment) lhs).getRating();
        long right = ((Comment) rhs).getRating();
        return left > right ? -1 : left < right ? 1 : 0;
    }
}
