package com.app.map.projection;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mirora.android.location.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Robolectric because Projection reads MapConfig, whose setup reads AppState and so android.os.Build.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectionTest {

    @Test
    public void positionToPixelAndBackGivesThePosition() throws Exception {
        Position[] positions = {new Position(39.9042, 116.4074), new Position(-33.8688, 151.2093),
                new Position(0, 0), new Position(64.1466, -21.9426)};
        float[] zooms = {5, 10, 13, 15.5f, 18};
        for (Position position : positions) {
            for (float zoom : zooms) {
                Position back = Projection.toPosition(Projection.positionToPixel(position, zoom), zoom);
                assertEquals(position.getLatitude(), back.getLatitude(), 1e-7);
                assertEquals(position.getLongitude(), back.getLongitude(), 1e-7);
            }
        }
    }
}
