package com.mirora.ui.more;

final class ToggleCallbackListenerB implements com.mirora.widget.BooleanCallback {
	ToggleCallbackListenerB(FavoriteFragment2 favoriteFragment2) {
	    this.owner = favoriteFragment2;
    }

	@Override
	public void onValueChanged(boolean isShow) {
		// Tickets reload only when the value becomes false.
		if(!isShow){
			owner.reloadTickets();
		}
		
	}
	private final FavoriteFragment2 owner;
}
