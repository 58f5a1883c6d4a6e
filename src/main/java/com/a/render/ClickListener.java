/*
 * Callback for bubble clicks, the only listener kind addListener accepts.
 */
package com.a.render;

import com.app.map.event.EventListener;

public abstract interface ClickListener extends EventListener
{
  public abstract void onClick();
}
