/*
 * Callback that receives the overlay whose click listeners are notified.
 */
package com.a.render;

import com.app.map.event.EventListener;
import com.app.map.event.EventSource;

public interface OverlayListener extends EventListener {
	public void onEvent(EventSource overlay);
}
