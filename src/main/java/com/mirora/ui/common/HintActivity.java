package com.mirora.ui.common;

import android.os.Bundle;
import android.view.View;

import com.mirora.Preferences;
import com.mirora.android.app.TKActivity;

/**
 * Shows one-time hints over the screen below: the layouts of "extra_layout_res_id_list" in turn,
 * each dismissed by a tap. A hint that was seen stores its key of "extra_key_list" in the
 * preferences, which keeps Sphinx.showHint from showing it again.
 */
public class HintActivity extends TKActivity implements View.OnClickListener {

    private String[] keys;
    private int[] layoutResIds;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keys = getIntent().getStringArrayExtra("extra_key_list");
        layoutResIds = getIntent().getIntArrayExtra("extra_layout_res_id_list");
        if (keys == null || layoutResIds == null || layoutResIds.length == 0) {
            finish();
            return;
        }
        index = 0;
        showHint();
    }

    private void showHint() {
        View view = layoutInflater.inflate(layoutResIds[index], null, false);
        view.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        if (index < keys.length) {
            Preferences.putString(this, keys[index], "1");
        }
        index++;
        if (index < layoutResIds.length) {
            showHint();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onClick(null);
    }
}
