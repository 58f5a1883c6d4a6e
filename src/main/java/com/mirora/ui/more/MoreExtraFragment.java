package com.mirora.ui.more;

import com.mirora.Sphinx;
import com.mirora.ui.BaseContentView;

/**
 * 更多的附加页。Sphinx builds it under its page id like every page, but nothing in the app opens
 * it, so it has no content of its own.
 */
public final class MoreExtraFragment extends BaseContentView {

    public MoreExtraFragment(Sphinx sphinx) {
        super(sphinx);
    }
}
