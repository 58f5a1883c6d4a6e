/*
 * Vertical pair of zoom buttons inflated from a layout. Callers attach click listeners and switch
 * each button between its enabled and disabled look. Touches that reach the layout itself are
 * consumed, and focus is reported from the two buttons.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ZoomButton;

import com.mirora.R;

public class ZoomControls extends LinearLayout {
	
    /**
     * Final and assigned once in the constructor from the inflated layout, so the setters use it
     * directly.
     */
    private final ZoomButton zoomInButton;
    
    private final ZoomButton zoomOutButton;

    public ZoomControls(Context context) {
        this(context, null);
    }

    public ZoomControls(Context context, AttributeSet atts) {
        super(context, atts);
        setFocusable(false);
        
        LayoutInflater layoutInflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.zoom_controls, this, true);
        
        setOrientation(LinearLayout.VERTICAL);
        
        zoomInButton = (ZoomButton) findViewById(R.id.zoom_in_button);
        zoomOutButton = (ZoomButton) findViewById(R.id.zoom_out_button);
    }

    public final void setZoomInListener(View.OnClickListener listener) {
    	zoomInButton.setOnClickListener(listener);
    }
    
    /**
     * Enables or disables the button and swaps its image to match, then clears focus and pressed
     * state and redraws, so a button changed mid-press is not left highlighted.
     */
    public final void setZoomInEnabled(boolean isEnabled) {
    	zoomInButton.setEnabled(isEnabled);
    	if (isEnabled) {
            zoomInButton.setImageResource(R.drawable.button_zoom_in_bg);
    	} else {
            zoomInButton.setImageResource(R.drawable.button_zoom_in_disable);
    	}
    	zoomInButton.clearFocus();
    	zoomInButton.setPressed(false);
    	zoomInButton.invalidate();
    }
    
    public final void setZoomOutListener(View.OnClickListener listener) {
        zoomOutButton.setOnClickListener(listener);
    }
    
    /**
     * Same steps as setZoomInEnabled, applied to the zoom-out button and its own images.
     */
    public final void setZoomOutEnabled(boolean isEnabled) {
    	zoomOutButton.setEnabled(isEnabled);
    	if (isEnabled) {
            zoomOutButton.setImageResource(R.drawable.button_zoom_out_bg);
    	} else {
            zoomOutButton.setImageResource(R.drawable.button_zoom_out_disable);
    	}
    	zoomOutButton.clearFocus();
    	zoomOutButton.setPressed(false);
    	zoomOutButton.invalidate();
    }
    
    /**
     * Reports focus from the two buttons only, not from the layout itself.
     */
    public boolean hasFocus() {
    	return (zoomInButton.hasFocus() || zoomOutButton.hasFocus());
    }
    
    public boolean onTouchEvent(MotionEvent event) {
    	return true;
    }

}
