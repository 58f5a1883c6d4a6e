/*
 * Orders dishes by lastViewTime, newest first, because arg2 is compared before arg1.
 */
package com.mirora.ui.poi;

import com.mirora.model.DishData;

import java.util.Comparator;

final class ItemScoreComparator implements Comparator {

	@Override
	public final int compare(Object arg1, Object arg2) { 
		return Long.compare(((DishData)arg2).lastViewTime, ((DishData)arg1).lastViewTime);
	}

}
