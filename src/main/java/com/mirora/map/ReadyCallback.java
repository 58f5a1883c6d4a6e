/*
 * Listener interface with a single no-argument onReady notification.
 */
package com.mirora.map;

import com.app.map.event.EventListener;

public abstract interface ReadyCallback extends EventListener {
	abstract void onReady();
}
