/*
 * Transparent, non-focusable overlay that shows a querying message and consumes every touch that
 * reaches it.
 */
package com.mirora.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;

public class QueryingView extends LinearLayout
{
	private TextView messageView;
		
	public QueryingView(Context context)
	{
		this(context, null);
	}
	
	public QueryingView(Context context, AttributeSet atts)
	{
		super(context, atts);
		setFocusable(false);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.querying_view, this, true);
		
		messageView = (TextView)findViewById(R.id.message);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public final void showQuerying() {
		messageView.setText(R.string.querying);
	}
	
	/**
	 * Reports only the message's focus, and false while messageView is still unassigned during
	 * construction.
	 */
	public boolean hasFocus() {
		if (messageView == null) return false;
		return messageView.hasFocus();
	}
	
	/**
	 * Returning true claims each touch event, so it is not passed on to the parent or to views
	 * behind this one.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
