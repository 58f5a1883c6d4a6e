/*
 * Plain holder for a list row's position and its time, title and subtitle text views.
 */
package com.mirora.ui.traffic;

import android.widget.TextView;

public final class ItemHolder {
    public int index;
    
    public TextView timeView;
    
    public TextView titleView;
    
    public TextView subtitleView;
}
