/*
 * Requests the next page when the list view signals; the boolean value is ignored. While holding
 * the fragment's lock it reads currentQuery and pageInfo, and acts only when both are set and the
 * footer is on. If all rows are loaded it sets state 3; otherwise it sets state 2, logs "ZK" and
 * sends a copy of the query for the next page.
 */
package com.mirora.ui.discover;

import com.mirora.model.BaseRecord;
import com.mirora.model.DataQuery;
import com.mirora.widget.BooleanCallback;

final class ScrollListener implements BooleanCallback {
	final DiscoverListFragment page;

	ScrollListener(DiscoverListFragment page) {
		this.page = page;
	}

	@Override
	public final void onValueChanged(boolean value) {
		DataQuery dataQuery;
		BaseRecord pageInfo;
		synchronized (page) {
		dataQuery = page.currentQuery;
            pageInfo = page.pageInfo;

		if ((pageInfo != null) && (page.listView.isFooterEnabled()) && (dataQuery != null)) {
	            if (pageInfo.getTimestamp() <= page.getCurrentList().size()) {
	                page.listView.setRefreshState(false, 3);
	       } else {
	                page.listView.setRefreshState(false, 2);
	                page.stats.logArgs(new StringBuilder().append(page.statsTag).append("ZK").toString());
	                DataQuery nextQuery = new DataQuery(dataQuery);
	  
	                int i = dataQuery.getCityId();
	                // The start offset is the number of rows already loaded; for example, 20 rows
	                // loaded out of 45 gives i=20.
	                nextQuery.addParameter("i", String.valueOf(page.getCurrentList().size()));
	                nextQuery.setup(i, page.getId(), page.getId(), null, true, false, nextQuery.getPoi());
	                page.activity.executeRequest(nextQuery);
	            }
	      }
	}
	}
}
