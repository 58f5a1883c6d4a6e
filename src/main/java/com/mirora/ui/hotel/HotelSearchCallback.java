/*
 * Lets a hotel search page hand back a chosen hotel, toggle loading, request reloads and read
 * filter nodes.
 */
package com.mirora.ui.hotel;

import com.mirora.model.Poi;

import java.util.List;

public abstract interface HotelSearchCallback {
  
  public abstract void setSelectedHotel(Poi poi);

  public abstract void setLoadingState(boolean flag);

  public abstract void reloadData();
  
  public abstract List getHotelItems();

}
