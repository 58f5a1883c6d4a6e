/*
 * Compose screen for posting to Sina Weibo. onCreate takes an optional picture and the first text
 * from the intent, shows the picture as a small center-cropped thumbnail, wires the click handlers
 * and the character counter, and refreshes the auth labels. Send checks auth, checks the text
 * against WEIBO_MAX_LENGTH and publishes on a ShareWeiboThread. The auth button closes the screen,
 * and first starts a background post without text when auth is stored. The helper threads and
 * dialogs read the package fields directly.
 */
package com.mirora.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.cache.ActionLog;
import com.mirora.android.app.ShareTargetCallback;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.io.File;

public class WeiboSendActivity extends BaseActivity implements View.OnClickListener, ShareTargetCallback {

    private TextView authStatusText;
    private Button authButton, sendButton;

    private ImageView picView;
    private LinearLayout picContainer;
    /**
     * Attached picture path; empty means there is no picture.
     */
    String picPath = "";
    
    EditText contentEdit;
    TextView charCountView;
    /**
     * Text copied from the field when send is pressed; ShareWeiboThread reads it on its own
     * thread.
     */
    String shareContent = "";

    /**
     * Returns true only when Sina auth data is stored, and sets the button label and status text
     * to match. When none is stored and auth is true, this activity is registered as the Sina
     * callback so onShareTarget can refresh the labels.
     */
    private boolean updateAuthState(boolean auth) {
        boolean authorized = false;
        WeiboShareData sina = ShareHelper.getAuthData(this, "com_mirora_share_impl_SinaWeiboShare");
        if (sina == null) {
            authButton.setText(R.string.share_auth_btn);
            authStatusText.setText(null);
            if (auth) {
                setShareCallbackSina(this);
            }
        } else {
            authorized = true;
            authButton.setText(R.string.share_logout_btn);
            authStatusText.setText(Html.fromHtml(sina.getDisplayText()));
        }
        
        return authorized;
    }
    
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
    }
    
    @Override
    public final void onShareTarget(String tag) {
        // Only the Sina tag refreshes the labels. It passes false so this activity is not
        // registered as the callback again.
        if ("com_mirora_share_impl_SinaWeiboShare".equals(tag)) {
            updateAuthState(false);
        }
    }
    
    public final void resetPicture() {
        picView.setVisibility(View.GONE);
        picPath = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_auth:
            // Passes false, so this button never registers the auth callback. With no stored auth
            // the screen just closes. With stored auth, ShareNoTextThread publishes in the
            // background while the screen closes.
            boolean authorized = updateAuthState(false);
            boolean noAuth = !authorized;
            statsManager.logArgs(logTag+"ZA", String.valueOf(noAuth));
            hideKeyboard();
            if (noAuth) {
                finish();
            } else {
                new ShareNoTextThread(this).start();
                Toast.makeText(WeiboSendActivity.this, R.string.share_to_sina_in_backround, Toast.LENGTH_LONG).show();
                finish();
            }
            break;
        case R.id.button_send:
            statsManager.logArgs(logTag+"ZB");
            // Without auth this only registers the callback and stops. onShareTarget refreshes the
            // labels but does not resend, so the user must press send again.
            if (!updateAuthState(true)) {
                break;
            }

            shareContent = contentEdit.getText().toString();
            // Text that is empty or longer than the limit gets a toast naming the limit; for
            // example, 141 characters is rejected and 140 is accepted.
            if (TextUtils.isEmpty(shareContent) || (shareContent.length() > WeiboSendActivity.WEIBO_MAX_LENGTH)) {
                Toast.makeText(WeiboSendActivity.this, getString(R.string.weibo_message_toast, WeiboSendActivity.WEIBO_MAX_LENGTH), Toast.LENGTH_SHORT).show();
               break;
            }
            hideKeyboard();
            
            // Logged again under a bare ZB key, as well as the prefixed key logged above (FCZB,
            // since logTag is FC).
            ActionLog.getInstance(this).logArgs("ZB",getString(R.string.share_weibo));
            new ShareWeiboThread(this).start();
            break;
        case R.id.act_pic_view:
            // The full-size preview opens only while the file still exists.
            File file = new File(picPath);
            if (file.exists()) {
                statsManager.logArgs(logTag+"BB");
                hideKeyboard();
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                WeiboSendDialog dialog = new WeiboSendDialog(this, bitmap);
                dialog.show();
            }
            break;
        case R.id.pic_container:
            statsManager.logArgs(logTag+"BA");
            // The confirm dialog appears only when there is text to clear.
            if (contentEdit.getEditableText().length() > 0) {
                DialogUtil.showConfirmDialog(this, getString(R.string.notice_title), getString(R.string.share_send_clear_confirm), null, getString(R.string.ensure), getString(R.string.cancel), new ClearTextDialogListener(this));
            }
            break;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		logTag = "FC";
		statsManager = ActionLog.getInstance(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share_weibo_send);
		
		initViews();
		initListeners();
        initShareHelpers(true, true);

        Intent intent = getIntent();
		String uriString = intent.getStringExtra("com.mirora.share.EXTRA_SHARE_PIC_URI");
		if (!TextUtils.isEmpty(uriString)) {
		    // Only the path part of the Uri is kept, so the extra must be a file Uri. A missing or
		    // empty extra leaves picPath empty.
		    picPath = Uri.parse(uriString).getPath();
		}

        boolean picExist = !TextUtils.isEmpty(picPath);
        if (picExist) {
            File file = new File(picPath);
            // A path whose file no longer exists counts as no picture, and the thumbnail is
            // hidden.
            if (file.exists() == false) {
                picExist = false;
            }
        }
        if (picExist) {
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
            // Both sides are the pixel size of 32 dp, so the thumbnail is square.
            int w = Projection.dipToPixels(AppState.displayMetrics.density, 32);
            int h = Projection.dipToPixels(AppState.displayMetrics.density, 32);
            // Scale the picture and crop its center to a w x h thumbnail
            Bitmap thumbnail;
            if (bitmap == null) {
                thumbnail = null;
            } else {
                float scale;
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    scale = (float) w / bitmap.getWidth();
                } else {
                    scale = (float) h / bitmap.getHeight();
                }
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                float srcWidth = bitmap.getWidth();
                float srcHeight = bitmap.getHeight();
                float ratio;
                // The ratio is set by the side that fits tighter, so the scaled picture covers w
                // by h. With w = h = 64, a 640 by 480 picture has aspect 1.33, more than 1, so
                // ratio = 64/480 ≈ 0.133, giving about 85 by 64.
                if (srcWidth / srcHeight > (float) w / h) {
                    ratio = h / srcHeight;
                } else {
                    ratio = w / srcWidth;
                }
                // Pictures already close to the target size are not rescaled
                if (!(ratio < 0.9f) && !(ratio > 1.0f)) {
                    matrix = null;
                } else {
                    matrix.setScale(ratio, ratio);
                }
                Bitmap scaled;
                if (matrix != null) {
                    scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else {
                    scaled = bitmap;
                }
                // The source is recycled only when a new bitmap was made, so a bitmap that is
                // reused stays valid.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                // The offsets center the crop. For an 85 by 64 picture, xOffset is 21 and the crop
                // starts at x = 10.
                int xOffset = Math.max(0, scaled.getWidth() - w);
                int yOffset = Math.max(0, scaled.getHeight() - h);
                thumbnail = Bitmap.createBitmap(scaled, xOffset / 2, yOffset / 2, w, h);
                // createBitmap can return its source when the crop covers the whole image;
                // recycling is skipped then so the thumbnail stays usable.
                if (thumbnail != scaled) {
                    scaled.recycle();
                }
            }
            picView.setImageBitmap(thumbnail);
            picView.setVisibility(View.VISIBLE);
        } else {
            picView.setVisibility(View.GONE);
        }
		
		// First text from the intent; edits reach shareContent only when send is pressed.
		shareContent = intent.getStringExtra("com.mirora.share.EXTRA_SHARE_CONTENT");
        contentEdit.setText(shareContent);
        contentEdit.requestFocus();
		
		// true registers this activity as the Sina callback when no auth is stored, so a later
		// authorization refreshes the labels through onShareTarget.
		updateAuthState(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    protected final void initViews() {
        super.initViews();
        authStatusText = (TextView) findViewById(R.id.text_auth_status);
        authButton = (Button) findViewById(R.id.button_auth);
        sendButton = (Button) findViewById(R.id.button_send);

        picView = (ImageView) findViewById(R.id.act_pic_view);
        charCountView = (TextView) findViewById(R.id.char_count);
        
        contentEdit = (EditText) findViewById(R.id.act_content_edit);
        picContainer = (LinearLayout) findViewById(R.id.pic_container);
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        authButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        picView.setOnClickListener(this);
        picContainer.setOnClickListener(this);
        contentEdit.addTextChangedListener(new CharCountWatcher(this));
    }
    
    /**
     * Longest text send accepts; CharCountWatcher counts toward it as well.
     */
    static final int WEIBO_MAX_LENGTH = 140;
	
}
