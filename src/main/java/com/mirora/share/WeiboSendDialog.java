/*
 * Dialog that previews a bitmap with cancel and confirm buttons, using a transparent style and a
 * bounce window animation. Cancel closes it through DismissDialogClickListener, and confirm is
 * handed to ImagePreviewClickListener. The page tag is logged on construction and on each show,
 * and the tag plus "ZE" is logged on each dismiss.
 */
package com.mirora.share;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.mirora.R;
import com.mirora.cache.ActionLog;

public final class WeiboSendDialog extends Dialog {
	
	WeiboSendActivity activity;
	String pageTag = "FD";
	Button cancelButton;
	Button confirmButton;
	ImageView imageView;
	ActionLog stats;
	
	public WeiboSendDialog(WeiboSendActivity activity, Bitmap bitmap) {
		super(activity, R.style.Transparent);
		this.activity = activity;
		stats = ActionLog.getInstance(activity);
		// show() logs the tag again, so a dialog that is built and then shown records it twice.
		stats.logArgs(pageTag);
		// The framework requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.share_weibo_view_image);
		imageView = (ImageView)this.findViewById(R.id.iv_image);
		cancelButton = (Button)this.findViewById(R.id.btn_cancel);
		confirmButton = (Button)this.findViewById(R.id.btn_ok);
		cancelButton.setOnClickListener(new DismissDialogClickListener(this));
		confirmButton.setOnClickListener(new ImagePreviewClickListener(this));
		imageView.setImageBitmap(bitmap);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.windowAnimations = R.style.BounceCenter;
		
	}

	@Override
	public final void dismiss() {
		stats.logArgs(pageTag + "ZE");
		super.dismiss();
	}

	@Override
	public final void show() {
		stats.logArgs(pageTag);
		super.show();
	}
	
	
}
