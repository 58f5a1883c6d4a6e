/*
 * Closes the guide screen activity when its view is clicked, whichever view fired the click.
 */
package com.mirora;

import android.view.View;

final class GuideScreenCloseListener implements android.view.View.OnClickListener {

    final GuideScreenActivity activity;

    GuideScreenCloseListener(GuideScreenActivity guidescreenactivity)
    {
        activity = guidescreenactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
