package com.mirora.map;

import com.engine.core.event.EventListener;

/**
 * Argument-free listener through the shared EventListener type.
 */
public abstract interface ReadyCallback extends EventListener {
	abstract void onReady();
}
