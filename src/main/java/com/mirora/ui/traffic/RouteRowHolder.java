/*
 * Row tag holding the list position and three text views.
 */
package com.mirora.ui.traffic;

import android.widget.TextView;

public final class RouteRowHolder {
    public int position;
    public TextView firstView, secondView, thirdView;
}
