/*
 * Jumps the inner list of a PinnedHeaderBladeListView to the position stored for the selected text
 * in its letterPositions map; text with no stored position does nothing.
 */
package com.mirora.widget;

final class PinnedHeaderTextListener implements OnTextSelectedListener {
    final PinnedHeaderBladeListView listView;
    
    PinnedHeaderTextListener(PinnedHeaderBladeListView view) {
        listView = view;
    }

	@Override
	public final void onTextSelected(String str) {
		if (listView.letterPositions.get(str) != null) {
	    	listView.listView.setSelection((Integer) listView.letterPositions.get(str));
		}
	}
}
