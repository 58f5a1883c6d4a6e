package com.mirora.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.mirora.android.app.TKActivity;
import com.mirora.util.DialogUtil;

/**
 * Gets one picture for its caller, from the camera (EXTRA_REQUEST_CODE 1) or the gallery (0), and
 * finishes with RESULT_OK and the picture's Uri as the result data. Cancelling either finishes with
 * RESULT_CANCELED.
 */
public class AddPictureActivity extends TKActivity {

    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_GALLERY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera or gallery may have recreated this activity; its request is still running.
            return;
        }
        if (getIntent().getIntExtra("EXTRA_REQUEST_CODE", REQUEST_GALLERY) == REQUEST_CAMERA) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            startActivityForResult(gallery, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
            Uri uri = data != null ? data.getData() : null;
            // Without an output file the camera hands back its picture as the "data" bitmap,
            // which is saved so the caller gets a Uri either way.
            if (uri == null && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                uri = DialogUtil.saveBitmap((Bitmap) data.getParcelableExtra("data"),
                        "picture_" + System.currentTimeMillis() + ".png",
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            }
            if (uri != null) {
                Intent result = new Intent(getIntent());
                result.setData(uri);
                setResult(RESULT_OK, result);
                finish();
                return;
            }
        }
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
