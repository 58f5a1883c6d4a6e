/*
 * Handles a tap on a stop row: stores it as the selected position, redraws the list, then logs and
 * searches the stop's name.
 */
package com.mirora.ui.traffic;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Stop;

final class TrafficItemClickListener implements AdapterView.OnItemClickListener {

	final TrafficSuggestFragment panel;

	TrafficItemClickListener(TrafficSuggestFragment panel) {
	    this.panel = panel;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Selection is stored and the list redrawn even when the name is null or empty; only the
        // logging and the search depend on the name.
        panel.selectedPosition = position;
        panel.adapter.notifyDataSetChanged();
		String name = ((Stop) panel.stops.get(position)).getName();
		if (!TextUtils.isEmpty(name)) {
			panel.stats.logArgs(panel.statsTag + 'Z' + 'G', Integer.valueOf(position));
			panel.search(name);
		}
	}

}
