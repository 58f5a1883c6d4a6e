/*
 * Activity that hands its launching intent, and each later one, to an f object built in onCreate,
 * passing itself as the second argument. Of its two a overloads, the request one acts on type 3 by
 * reopening LauncherActivity with the incoming extras and on type 4 by showing a dialog built from
 * a media message. The response one picks a toast from the result code, then closes.
 */
package com.mirora.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirora.R;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.a;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.g;
import com.tencent.mm.sdk.openapi.n;
import com.tencent.mm.sdk.openapi.o;
import com.mirora.LauncherActivity;

/**
 * 向微信发送请求时，需要接收返回消息的Activity
 */
public class WXEntryActivity extends Activity implements g {

    /**
     * Set in onCreate and reused by onNewIntent, which Android calls only on an instance that has
     * already been created.
     */
    private f api;
    
    @Override
	public final void a(a req) {
		// Request types other than 3 and 4 match no case, so nothing happens and the activity
		// stays open.
		switch (req.a()) {
        case 3:
        	Intent outIntent = getIntent();
        	if (outIntent != null) {
        	    Intent intent = new Intent(this, LauncherActivity.class);
        	    intent.putExtra("extra_weixin", true);
        	    // Copies the incoming intent's extras so that LauncherActivity receives them
        	    // alongside extra_weixin.
        	    intent.putExtras(outIntent.getExtras());
        	    startActivity(intent);
        	    finish();
        	}
            break;
        case 4:
        	n obj = (n) req;
        	WXMediaMessage wxMsg = obj.b;
            // The cast needs the message's media object to be a WXAppExtendObject; any other type
            // throws ClassCastException here.
            WXAppExtendObject appdata = (WXAppExtendObject)wxMsg.mediaObject;
        	StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容

            msg.append("description: ").append(wxMsg.description).append("\n");
            msg.append("extInfo: ").append(appdata.extInfo).append("\n");
            msg.append("filePath: ").append(appdata.filePath);
            
            String title = wxMsg.title;
            String content = msg.toString();
            byte[] thumbData = wxMsg.thumbData;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(title);
        	builder.setMessage(content);
        	// The image view is added only for non-empty thumbnail bytes; otherwise the dialog
        	// shows just the title and text.
        	if (thumbData != null && thumbData.length > 0) {
        		ImageView imageView = new ImageView(this);
        		Bitmap bmp = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
        		imageView.setImageBitmap(bmp);
        		builder.setView(imageView);
        	}
        	builder.show();
        	break;
		}
	}

	@Override
	public final void a(b resp) {
		// Every branch below overwrites this 0, so the toast always receives a string resource ID.
		int result = 0;
		
		// Example: a code of -2 shows weixin_share_cancelled, while any code outside 0, -2 and -4,
		// such as -1, shows weixin_share_failed.
		switch (resp.a) {
		case 0:
			result = R.string.weixin_share_success;
			break;
		case -2:
			result = R.string.weixin_share_cancelled;
			break;
		case -4:
			result = R.string.weixin_share_denied;
			break;
		default:
			result = R.string.weixin_share_failed;
			break;
		}		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	api = o.a(this, "YOUR_WEIXIN_APP_ID");
    	api.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent calls, such as the one in the type-3
        // branch, read this intent rather than the one that first started the activity.
        setIntent(intent);
        api.a(intent, this);
    }
}
