/*
 * Listener interface with a single no-argument onRefresh notification.
 */
package com.mirora.map;

import com.app.map.event.EventListener;

public abstract interface RefreshCallback extends EventListener {
	public abstract void onRefresh();

}
