/*
 * Runs once the detail icon's hide animation ends: removes the icon from the layout, then
 * refreshes the POI details and the review section.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener
    implements Animation.AnimationListener
{

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // GONE rather than INVISIBLE, so the icon gives up its space before the details are laid
        // out again.
        fragment.animatedIcon.setVisibility(View.GONE);
        fragment.updateDetails();
        fragment.updateReviewSection();
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    final PoiDetailFragment fragment;
    
    HideAnimationListener(PoiDetailFragment poidetailfragment)
    {
        this.fragment = poidetailfragment;
    }
}
