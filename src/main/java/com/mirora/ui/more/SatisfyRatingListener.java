/*
 * Updates one rating row when the user moves its bar. The rating is rounded to pick the label text
 * from options, so 3.4 stars shows entry 3. Submit availability is then refreshed. Changes not
 * made by the user are ignored, so setting a rating from code leaves the label and button
 * unchanged.
 */
package com.mirora.ui.more;

import android.widget.RatingBar;

import com.mirora.R;

final class SatisfyRatingListener implements RatingBar.OnRatingBarChangeListener {

    final SatisfyRateActivity activity;
    final int index;
    
    SatisfyRatingListener(SatisfyRateActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            int ratingIndex = Math.round(rating);
            activity.labels[index].setText((CharSequence) activity.options.get(ratingIndex));
            
            SatisfyRateActivity.updateSubmitState(activity);
            // Colour follows the enabled state after updateSubmitState has run.
            activity.submitButton.setTextColor(
                    activity.submitButton.isEnabled() ?
                            activity.getResources().getColor(R.color.grey900_clickable)
                            : activity.getResources().getColor(R.color.grey900_unclickable));
        }
    }

}
