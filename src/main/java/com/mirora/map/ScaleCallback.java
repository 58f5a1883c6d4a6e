/*
 * Listener interface that receives a float scale value through onScale.
 */
package com.mirora.map;

import com.app.map.event.EventListener;

public abstract interface ScaleCallback extends EventListener {
	abstract void onScale(float scale);
}
