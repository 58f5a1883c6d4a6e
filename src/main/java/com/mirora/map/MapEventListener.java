/*
 * Empty marker interface extending EventListener; it declares no methods of its own.
 */
package com.mirora.map;

import com.app.map.event.EventListener;

public abstract interface MapEventListener extends EventListener {

}
