/*
 * Shows an about screen with fixed version and build-time strings, plus map-data version codes
 * from MapEngine. onCreate inflates the layout, then runs initViews before initListeners, so the
 * widget fields exist before listeners are attached. The nationwide and current-city counts appear
 * only when the looked-up value is positive. The three link texts only record a statistics event
 * on tap, while the call button also opens the dialer with the number from resources.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.map.MapEngine;
import com.mirora.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView versionText;
    
    private TextView dateText;
    
    private TextView mapCountText;
    
    private TextView cityCountText;
    
    private TextView firstLinkText;

    private TextView secondLinkText;
    
    private TextView thirdLinkText;
    
    private Button callButton;
    
    @Override
    protected final void initViews() {
        super.initViews();
        versionText = (TextView)findViewById(R.id.version_text);
        dateText = (TextView)findViewById(R.id.date_text);
        mapCountText = (TextView)findViewById(R.id.map_count_text);
        cityCountText = (TextView)findViewById(R.id.city_count_text);
        firstLinkText = (TextView)findViewById(R.id.first_link_text);
        secondLinkText = (TextView)findViewById(R.id.second_link_text);
        thirdLinkText = (TextView)findViewById(R.id.third_link_text);
        callButton = (Button)findViewById(R.id.call_button);
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        firstLinkText.setOnClickListener(this);
        secondLinkText.setOnClickListener(this);
        thirdLinkText.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; each branch logs logTag with its own suffix, so logTag must already
     * be set, which onCreate does before any click can arrive.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.first_link_text: {
                statsManager.logArgs(logTag + "BA");
                break;
            }
            case R.id.second_link_text: {
                statsManager.logArgs(logTag + "BB");
                break;
            }
            case R.id.third_link_text: {
                statsManager.logArgs(logTag + "BC");
                break;
            }
            case R.id.call_button: {
                statsManager.logArgs(logTag + "BD");
                String tel = getString(R.string.phone_number);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and
                // leaves placing the call to the user.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "CI";
        
        setContentView(R.layout.about_us);
        
        initViews();
        initListeners();
        
        titleView.setText(R.string.about_us);
        rightButton.setVisibility(View.GONE);
        
        versionText.setText(activity.getString(R.string.version, "1.0.1"));
        dateText.setText(activity.getString(R.string.build_version_time, "2014-04-21"));
        
        // A version code of zero or less hides the row instead of showing a meaningless count.
        int mapCount = MapEngine.getVersionCode(MapEngine.NATIONWIDE_ID);
        if (mapCount > 0) {
            mapCountText.setVisibility(View.VISIBLE);
            mapCountText.setText(activity.getString(R.string.map_count, Integer.toString(mapCount)));
        } else {
            mapCountText.setVisibility(View.GONE);
        }
        
        int cityId = AppState.getCity().getId();
        // City id 0 skips the MapEngine lookup and counts as 0, so the city row is hidden in that
        // case.
        int cityCount = cityId != 0 ? MapEngine.getVersionCode(cityId) : 0;
        if (cityCount > 0) {
            cityCountText.setVisibility(View.VISIBLE);
            cityCountText.setText(activity.getString(R.string.city_count, Integer.toString(cityCount)));
        } else {
            cityCountText.setVisibility(View.GONE);
        }
    }
}
