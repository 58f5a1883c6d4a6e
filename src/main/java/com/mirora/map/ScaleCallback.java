package com.mirora.map;

import com.engine.core.event.EventListener;

/**
 * Listener given a float scale factor through onScale.
 */
public abstract interface ScaleCallback extends EventListener {
	abstract void onScale(float scale);
}
