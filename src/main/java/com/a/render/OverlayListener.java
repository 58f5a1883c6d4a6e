package com.a.render;

import com.map.engine.event.EventListener;
import com.map.engine.event.EventSource;

/**
 * Receives clicks from an Overlay, which passes itself as the source.
 */
public interface OverlayListener extends EventListener {
	public void onEvent(EventSource overlay);
}
