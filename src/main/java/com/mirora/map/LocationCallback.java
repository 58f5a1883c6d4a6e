/*
 * Listener interface that receives a Position through onLocation.
 */
package com.mirora.map;

import com.app.map.event.EventListener;
import com.mirora.android.location.Position;

public interface LocationCallback extends EventListener {
	void onLocation(Position pos);
}
