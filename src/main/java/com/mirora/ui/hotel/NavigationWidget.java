/*
 * Four-tab header for hotel screens that inflates its tab layout and highlights one tab chosen by
 * a styled attribute. It only styles the tabs: no click handling is set here, and touches reaching
 * the widget itself are consumed.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleto.rem.R$styleable;
import com.mirora.R;

public class NavigationWidget extends LinearLayout {
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private TextView fourthTab;

    public NavigationWidget(Context context) {
        this(context, null);
    }

    public NavigationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hotel_navigation, this, true);
        this.firstTab = (TextView)findViewById(R.id.nav_tab1_txv);
        this.secondTab = (TextView)findViewById(R.id.nav_tab2_txv);
        this.thirdTab = (TextView)findViewById(R.id.nav_tab3_txv);
        this.fourthTab = (TextView)findViewById(R.id.nav_tab4_txv);
        // The tab index is read from the first attribute of the hotelNavigationWidget styleable
        // given in the layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R$styleable.hotelNavigationWidget);
        if (typedArray != null) {
            // Attribute index 0 selects the tab and defaults to 0, the first tab. Values outside 0
            // to 3 highlight none. The first and last tabs use their own backgrounds, while the
            // middle two share one.
            int position = typedArray.getInt(0, 0);
            if(position == 0) {
                this.firstTab.setBackgroundResource(R.drawable.bg_hotel_navigation_left);
                this.firstTab.setTextColor(Color.WHITE);
            } else if(position == 1) {
                this.secondTab.setBackgroundResource(R.drawable.bg_hotel_navigation_middle);
                this.secondTab.setTextColor(Color.WHITE);
            } else if(position == 2) {
                this.thirdTab.setBackgroundResource(R.drawable.bg_hotel_navigation_middle);
                this.thirdTab.setTextColor(Color.WHITE);
            } else if(position == 3) {
                this.fourthTab.setBackgroundResource(R.drawable.bg_hotel_navigation_right);
                this.fourthTab.setTextColor(Color.WHITE);
            }
            // The TypedArray is recycled once the value is read, as the platform requires, and
            // must not be used afterwards.
            typedArray.recycle();
        }
    }

    @Override
    public boolean hasFocus() {
        // Reports focus only when all four tabs are bound and one of them holds focus.
        return (this.firstTab != null) && (this.secondTab != null) && (this.thirdTab != null) && (this.fourthTab != null)
                && (this.firstTab.hasFocus() || this.secondTab.hasFocus() || this.thirdTab.hasFocus() || this.fourthTab.hasFocus());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view, so none is handed back to the parent.
        return true;
    }
}
