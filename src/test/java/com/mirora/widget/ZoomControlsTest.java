package com.mirora.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomControlsTest {

    @Test
    public void disablingOneButtonLeavesTheOther() {
        ZoomControls controls = new ZoomControls(RuntimeEnvironment.getApplication());
        View zoomIn = controls.findViewById(R.id.zoom_in_button);
        View zoomOut = controls.findViewById(R.id.zoom_out_button);

        controls.setZoomInEnabled(false);
        assertFalse(zoomIn.isEnabled());
        assertTrue(zoomOut.isEnabled());

        controls.setZoomInEnabled(true);
        controls.setZoomOutEnabled(false);
        assertTrue(zoomIn.isEnabled());
        assertFalse(zoomOut.isEnabled());
    }
}
