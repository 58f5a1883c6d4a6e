/*
 * Callback that receives a place item and its list position.
 */
package com.mirora.widget;

import com.mirora.model.PlaceItem;

public interface ItemActionListener {
	
	void onItemAction(PlaceItem item, int position);
	
}
