package com.app.map.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirora.android.location.Position;

import org.junit.Test;

public class BoundsTest {
    private final Bounds box = new Bounds(new Position(39, 116), new Position(41, 117));

    @Test
    public void containsOnlyPointsStrictlyInside() {
        assertTrue(box.contains(new Position(40, 116.5)));
        assertFalse(box.contains(new Position(39, 116.5)));
        assertFalse(box.contains(new Position(40, 117)));
        assertFalse(box.contains(new Position(42, 116.5)));
    }

    @Test
    public void centreIsTheMeanOfTheCorners() {
        Position centre = box.getCenter();
        assertEquals(40, centre.getLatitude(), 1e-9);
        assertEquals(116.5, centre.getLongitude(), 1e-9);
    }
}
