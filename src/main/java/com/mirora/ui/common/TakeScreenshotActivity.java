package com.mirora.ui.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mirora.R;
import com.mirora.android.app.TKActivity;
import com.mirora.util.DialogUtil;

/**
 * 截图: shows the saved map picture whose Uri is the intent data, with a button that shares it
 * and one that goes back.
 */
public class TakeScreenshotActivity extends TKActivity implements View.OnClickListener {

    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "BX";
        setContentView(R.layout.take_screenshot);
        imageUri = getIntent().getData();
        ImageView imageView = (ImageView) findViewById(R.id.image);
        if (imageUri != null) {
            imageView.setImageURI(imageUri);
        }
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_btn) {
            statsManager.logArgs(logTag + "YA");
            if (imageUri != null) {
                DialogUtil.showShareDialog(this, getString(R.string.share), null, imageUri);
            }
        } else {
            statsManager.logArgs(logTag + "ZA");
            finish();
        }
    }
}
