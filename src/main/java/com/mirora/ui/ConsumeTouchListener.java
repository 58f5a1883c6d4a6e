/*
 * Touch listener that reports every event as handled, whatever the view or action.
 */
package com.mirora.ui;

import android.view.MotionEvent;
import android.view.View;

// 拦截内容视图上的所有触摸事件
final class ConsumeTouchListener implements View.OnTouchListener {
	
	final BaseContentView content;
	
	ConsumeTouchListener(BaseContentView content) {
		this.content = content;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}
}
