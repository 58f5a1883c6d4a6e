/*
 * Draws a separate header view over the top of the list and moves it as the list scrolls. For the
 * first visible row it asks the adapter, which must implement PinnedHeaderProvider, how to show
 * that header. The header is measured in onMeasure, placed and updated in onLayout, and drawn
 * after the children in dispatchDraw whenever headerVisible is set.
 */
package com.mirora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView
{
	private int headerWidth;

	private int headerHeight;
	
	private PinnedHeaderProvider pinnedAdapter;
	
	private View headerView;
	
	private boolean headerVisible;
	
	public PinnedHeaderListView(Context context)
	{
	   super(context);
	}

	public PinnedHeaderListView(Context context,
	      AttributeSet attrs, int defStyle)
	{
	   super(context, attrs, defStyle);
	}
	
	public PinnedHeaderListView(Context context,
	      AttributeSet attrs)
	{
	   super(context, attrs);
	}
	
	/**
	 * Update pinned header view state
	 * 
	 * @param firstVisiblePosition the first visible item
	 */
	public final void updatePinnedHeader(int firstVisiblePosition) {
	    if (headerView == null) {
	      return;
	    }
	   
	    // State 0 hides the header, 1 pins it at the top, and 2 lets the first visible child push
	    // it up. Any other value leaves headerVisible unchanged.
	    switch (pinnedAdapter.getPinnedHeaderState(firstVisiblePosition)) {
	      case 0:
	         headerVisible = false;
	         return ;
	      case 1:
	    	  pinnedAdapter.configurePinnedHeader(headerView, firstVisiblePosition);
	    	  if (headerView.getTop() != 0) {
	    		  headerView.layout(0, 0, headerWidth, headerHeight);
	    	  }
	    	  headerVisible = true;
	    	  return;
	      case 2:
	         View headerChildView = getChildAt(0);
	         // With no children, case 2 changes nothing and the previous visibility stays.
	         if (headerChildView != null) {
	            int bottom = headerChildView.getBottom();
	            int headerHeightValue = headerView.getHeight();
	   
	            int y;
	            // Example: a first child bottom of 30 and a header height of 50 give y = -20, so
	            // the header is laid out from -20 to 30 and its lower edge meets the child's
	            // bottom.
	            if (bottom < headerHeightValue) {
	               y = bottom - headerHeightValue;
	            } else {
	               y = 0;
	            } 
	         
	            pinnedAdapter.configurePinnedHeader(headerView, firstVisiblePosition);
	            if (headerView.getTop() != y) {
	                headerView.layout(0, y, headerWidth, headerHeight + y);
	            }
	            
	            headerVisible = true;
	         }
	   }
	}
	
	public final void setPinnedHeaderView(View view)
	{
	   this.headerView = view;
	   // Fading edges are turned off while a header is set.
	   if (this.headerView != null) {
	      setFadingEdgeLength(0);
	   }
	   requestLayout();
	}

	protected void dispatchDraw(Canvas canvas)
	{
	   super.dispatchDraw(canvas);
	 
	   if (headerVisible) {
		  drawChild(canvas, headerView, getDrawingTime());
	   }
	}

	protected void onLayout(boolean changed, int left,
	      int top, int right, int bottom) {
	   super.onLayout(changed, left, top, right,
	         bottom);
	   if (headerView != null) {
	      headerView.layout(0, 0, headerWidth, headerHeight);
	      updatePinnedHeader(getFirstVisiblePosition());
	   }
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	   super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	   if (headerView != null) {
	      headerView.getLayoutParams();
	      measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
	      headerWidth = headerView.getMeasuredWidth();
	      headerHeight = headerView.getMeasuredHeight();
	   }
	}

	public void setAdapter(ListAdapter adapter) {
	   super.setAdapter(adapter);
	   // The cast throws ClassCastException for an adapter that lacks PinnedHeaderProvider. It
	   // must run before any layout with a header set, because updatePinnedHeader calls the
	   // adapter without a null check.
	   this.pinnedAdapter = (PinnedHeaderProvider)adapter;
	}
}
