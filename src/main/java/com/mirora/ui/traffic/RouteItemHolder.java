/*
 * View holder that caches a route row's icon and text views, so RouteListAdapter can reuse them on
 * recycled rows without looking them up again.
 */
package com.mirora.ui.traffic;

import android.widget.ImageView;
import android.widget.TextView;

public final class RouteItemHolder
{
    public ImageView icon;
    public TextView text;
}
