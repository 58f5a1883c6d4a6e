package com.mirora.ui.more;

final class ToggleCallbackListener implements com.mirora.widget.BooleanCallback {
	ToggleCallbackListener(FavoriteFragment2 favoriteFragment2) {
	    this.owner = favoriteFragment2;
    }

	@Override
	public void onValueChanged(boolean isShow) {
		// Shops reload only when the value becomes false.
		if(!isShow){
			owner.reloadShops();
		}
	}
	private final FavoriteFragment2 owner;
}
