package com.mirora.widget;

import android.view.View;

import com.mirora.model.PlaceItem;

/**
 * Click listener for an item's button, delegates to the adapter's listener
 *
 */
final class ItemButtonClickListener implements View.OnClickListener {
	final ListItemAdapter adapter;
	final PlaceItem item;
	final int position;
	
	ItemButtonClickListener(ListItemAdapter adapter, PlaceItem item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}
	
	/**
	 * The adapter's listener is read at click time. The item and position are the ones captured
	 * when the row was bound.
	 */
	public final void onClick(View v) {
		adapter.itemClickListener.onItemAction(item, position);
	}
}
