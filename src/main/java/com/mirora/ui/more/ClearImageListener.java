/*
 * When the dialog's positive button is pressed, clears the merchant picture via onClear and
 * restores the picture button's take-photo look. It also hides the delete button and resets both
 * hint texts.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;
import android.view.View;

import com.mirora.R;

final class ClearImageListener implements DialogInterface.OnClickListener {
    
    AddMerchantActivity activity;

    ClearImageListener(AddMerchantActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE){
            activity.onClear();
            // The bitmap is cleared before the background is set, so only the take-photo drawable
            // remains visible.
            activity.pictureButton.setImageBitmap(null);
            activity.pictureButton.setBackgroundResource(R.drawable.btn_take_photo);
            activity.deletePictureButton.setVisibility(View.GONE);
            activity.pictureHintText.setText(R.string.picture_add_hint);
            activity.pictureSubHintText.setText(R.string.picture_add_subhint);
        }
    }

}
