/*
 * Displays a hotel's name and long description, read from the launching intent's EXTRA_NAME and
 * EXTRA_LONG_DESCRIPTION extras, with a fallback string when no description is given.
 */
package com.mirora.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.ui.BaseActivity;

public class HotelIntroActivity extends BaseActivity {
    TextView nameText;
    TextView descriptionText;
    View contentView;
    ScrollView scrollView;

    @Override
    protected final void initViews() {
        super.initViews();
        this.nameText = (TextView) findViewById(R.id.hotel_name_txv);
        this.descriptionText = (TextView) findViewById(R.id.intro_description_txv);
        this.contentView = findViewById(R.id.intro_content_layout);
        this.scrollView = (ScrollView) findViewById(R.id.intro_scroll_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.logTag = "GD";
        // The layout must be set before initViews, whose findViewById lookups depend on it.
        setContentView(R.layout.hotel_intro);
        initViews();
        initListeners();
        Intent intent = getIntent();
        this.titleView.setText(getString(R.string.hotel_intro_title));
        this.nameText.setText(intent.getStringExtra("EXTRA_NAME"));
        this.scrollView.scrollTo(0, 0);
        String description = intent.getStringExtra("EXTRA_LONG_DESCRIPTION");
        // Only a missing extra uses the fallback; an empty string is shown as it is.
        if (description == null) {
            description = getBaseContext().getString(R.string.hotel_intro_empty);
        }
        this.descriptionText.setText(description);
    }
}
