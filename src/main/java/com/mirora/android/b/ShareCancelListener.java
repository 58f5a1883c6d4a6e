package com.mirora.android.b;

import android.content.DialogInterface;

/**
 * Turns a dialog cancel into stopSharing on the owning task.
 */
final class ShareCancelListener implements DialogInterface.OnCancelListener {
	 
	ShareCancelListener(ShareTask sharetask){
		task = sharetask;
	}

	public final void onCancel(DialogInterface dialoginterface)
   {
		task.stopSharing();
   }

   final ShareTask task;

}
