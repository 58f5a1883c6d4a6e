/*
 * A base class for discover pages. Both overrides only delegate to BaseContentView.
 */
package com.mirora.ui.discover;

import com.mirora.Sphinx;
import com.mirora.ui.BaseContentView;

public class DiscoverBaseFragment extends BaseContentView {
    public DiscoverBaseFragment(Sphinx activity) {
        super(activity);
    }

    public void dismissPopup() {
        super.dismissPopup();
    }

    public void attachToBar() {
        super.attachToBar();
    }
}
