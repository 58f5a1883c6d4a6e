package com.mirora.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.ui.BaseActivity;

/**
 * Shows a name and a long description passed in the EXTRA_NAME and EXTRA_LONG_DESCRIPTION extras.
 */
public class HotelIntroActivity extends BaseActivity {
    TextView nameText;
    TextView descriptionText;
    View contentView;
    ScrollView scrollView;

    @Override
    protected final void initViews() {
        super.initViews();
        this.nameText = (TextView) findViewById(2131099916);
        this.descriptionText = (TextView) findViewById(2131099918);
        this.contentView = findViewById(2131099917);
        this.scrollView = (ScrollView) findViewById(2131099915);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logTag = "GD";
        setContentView(2130903081);
        // Must follow setContentView, since the lookups search that layout.
        initViews();
        initListeners();
        Intent intent = getIntent();
        this.titleView.setText(getString(2131297095));
        this.nameText.setText(intent.getStringExtra("EXTRA_NAME"));
        this.scrollView.scrollTo(0, 0);
        String description = intent.getStringExtra("EXTRA_LONG_DESCRIPTION");
        // Only a missing extra falls back to the resource string. An empty string is shown as it
        // is.
        if (description == null) {
            description = getBaseContext().getString(2131297131);
        }
        this.descriptionText.setText(description);
    }
}
