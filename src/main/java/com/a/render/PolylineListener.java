/*
 * Listener type Polyline.addListener requires for click registration.
 */
package com.a.render;

import com.app.map.event.EventListener;

public interface PolylineListener extends EventListener {

}
