package com.mirora.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LabelColliderTest {

    @Test
    public void twoOverlappingLabelsAreNotBothPlaced() {
        LabelCollider collider = new LabelCollider(480, 800, 10);

        assertTrue(place(collider, rect(100, 100, 180, 130)));
        assertFalse(place(collider, rect(150, 120, 230, 150)));
        assertTrue(place(collider, rect(300, 100, 380, 130)));
    }

    /** The way a label claims its place: only a free rect is added. */
    private static boolean place(LabelCollider collider, HitRect rect) {
        if (collider.collidesStatic(rect) || collider.collides(rect)) {
            return false;
        }
        collider.addRect(rect);
        return true;
    }

    private static HitRect rect(int left, int top, int right, int bottom) {
        HitRect rect = new HitRect();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        return rect;
    }
}
