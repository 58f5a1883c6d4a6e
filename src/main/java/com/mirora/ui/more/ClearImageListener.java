package com.mirora.ui.more;

import android.content.DialogInterface;
import android.view.View;

final class ClearImageListener implements DialogInterface.OnClickListener {
    
    AddMerchantActivity activity;

    ClearImageListener(AddMerchantActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button clears. The activity's onClear runs first, then the picture
        // button and hint texts return to their empty state.
        if (which == DialogInterface.BUTTON_POSITIVE){
            activity.onClear();
            activity.pictureButton.setImageBitmap(null);
            activity.pictureButton.setBackgroundResource(2130837771);
            activity.deletePictureButton.setVisibility(View.GONE);
            activity.pictureHintText.setText(2131296970);
            activity.pictureSubHintText.setText(2131296971);
        }
    }

}
