/*
 * Holds a step row's icon and label views so that HighlightAdapter can skip findViewById on reused
 * rows.
 */
package com.mirora.ui.traffic;

import android.widget.ImageView;
import android.widget.TextView;

public final class ImageTextHolder {
    public ImageView icon;
    public TextView label;
    public ImageTextHolder() {
        
    }
}
