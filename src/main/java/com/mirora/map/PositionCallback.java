/*
 * Listener interface that receives a Position through onPosition.
 */
package com.mirora.map;

import com.app.map.event.EventListener;
import com.mirora.android.location.Position;

public interface PositionCallback extends EventListener {
	void onPosition(Position pos);
}
