/*
 * Handles the rename dialog's buttons for one stored item. On confirm with non-empty text, it
 * saves the text as the item's alias through the item's own update call. It then redraws the
 * matching adapter and shows a done toast. The negative button just dismisses the dialog.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.model.Poi;
import com.mirora.model.StoreItem;

final class RenameDialogListener implements DialogInterface.OnClickListener {
	RenameDialogListener(RecordListActivity recordListActivity, EditText editText, StoreItem storeItem) {
	    this.owner = recordListActivity;
	    this.input = editText;
	    this.item = storeItem;
    }

  public void onClick(DialogInterface dialog, int which){
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // Empty input only shows a toast; this branch neither saves anything nor calls dismiss.
      if(TextUtils.isEmpty(input.getText())){
          Toast.makeText(owner.activity, R.string.rename_empty, Toast.LENGTH_SHORT).show();
      } else  {
            dialog.dismiss();
            // Any item that is not a Poi is cast to Favorite, and its rename is redrawn through
            // the ticket adapter.
            if (item instanceof Poi) {
            	Poi poi = (Poi)item;
                poi.setAlias(input.getEditableText().toString());
                poi.updateAlias(owner.context);
                owner.shopAdapter.notifyDataSetChanged();
            } else {
            	com.mirora.model.Favorite favorite = (com.mirora.model.Favorite)item;
                favorite.setAlias(input.getEditableText().toString());
                favorite.updateAlias(owner.context);
                owner.ticketAdapter.notifyDataSetChanged();
            }
            Toast.makeText(owner.activity, R.string.rename_done, Toast.LENGTH_SHORT).show();
      }
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      dialog.dismiss();
    }
  }
  private final RecordListActivity owner;
  private final EditText input;
  private final StoreItem item;
}
