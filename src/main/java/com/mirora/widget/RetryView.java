/*
 * Shows a message with a retry button and consumes every touch that reaches it. The button's
 * clicks go to a RetryClickListener built on this view. The callback, tag and enabled flag are
 * package-visible fields set through setRetryCallback and setMessage.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;

public class RetryView extends LinearLayout {

	private TextView messageView;
	private View retryButton;
	Retryable retryCallback;
	String retryTag;
	boolean enabled = true;
	
	public RetryView(Context context)
	{
		this(context, null);
	}
	
	public RetryView(Context context, AttributeSet atts)
	{
		super(context, atts);
		
		setFocusable(false);
		
		LayoutInflater layoutInflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.retry_view, this, true);
		
		messageView = (TextView)findViewById(R.id.text_view);
		retryButton = findViewById(R.id.retry_button);
		retryButton.setOnClickListener(new RetryClickListener(this));
	}
	
	/**
	 * Sets the message from a string resource together with the enabled flag, which starts as
	 * true.
	 */
	public final void setMessage(int resId, boolean enabled) {
		messageView.setText(resId);
		this.enabled = enabled;
	}
	
	public final void setRetryCallback(Retryable callback, String tag) {
		this.retryCallback = callback;
		this.retryTag = tag;
	}
	
	/**
	 * messageView is null until inflation in the constructor completes, so a focus check before
	 * then reports false.
	 */
	public boolean hasFocus() {
		if (messageView == null) return false;
		return messageView.hasFocus();
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
}
