/*
 * Caches a busline row's three text views and the list position it currently shows. ResultAdapter
 * sets these fields and ScrollListener reads the position.
 */
package com.mirora.ui.traffic;

import android.widget.TextView;

public final class ResultViewHolder {
    public TextView nameView;
    public TextView detailView;
    public TextView indexView;
    public int position;
    public ResultViewHolder() {
        
    }
}
