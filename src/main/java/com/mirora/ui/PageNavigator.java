package com.mirora.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;

/**
 * The tab bar at the bottom of Sphinx, one tab per main page: POI categories, route search,
 * discover and more. A tap on a tab empties the page stack and opens that page. The main pages
 * select their tab when they come on top; every other page hides the bar (BaseContentView resets
 * it with collapse).
 */
public class PageNavigator extends LinearLayout implements View.OnClickListener {

    /** The tab button ids, in the order of PAGE_IDS. */
    static final int[] TAB_IDS = {R.id.nav_poi_btn, R.id.nav_traffic_btn, R.id.nav_discover_btn, R.id.nav_more_btn};

    /** PoiCategoryPage, RouteSearchFragment, DiscoverHomeFragment and MoreFragment. */
    static final int[] PAGE_IDS = {R.id.page_poi_category, R.id.page_route_search, R.id.page_discover2, R.id.page_more};

    final Sphinx sphinx;

    private View discoverBubble;

    public PageNavigator(Sphinx sphinx) {
        super(sphinx);
        this.sphinx = sphinx;
        setOrientation(VERTICAL);
    }

    /**
     * Inflates R.layout.menu into the bar. Sphinx calls it once, before adding the bar to its
     * bottom container.
     */
    public void initialize(Bundle savedInstanceState) {
        sphinx.layoutInflater.inflate(R.layout.menu, this, true);
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setOnClickListener(this);
        }
        discoverBubble = findViewById(R.id.nav_discover_bubble_imv);
    }

    /**
     * Marks the tab of the main page now on top and shows the bar.
     */
    public void select(int tabId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(TAB_IDS[i] == tabId);
        }
        expand();
    }

    public void expand() {
        setVisibility(View.VISIBLE);
    }

    public void collapse() {
        setVisibility(View.GONE);
    }

    /** The "new" mark on the discover tab: View.VISIBLE, View.GONE. */
    public void setDiscoverBubbleVisibility(int visibility) {
        discoverBubble.setVisibility(visibility);
    }

    /**
     * The discover tab also clears its "new" mark for good ("prefs_discover"). A tap on the tab of
     * the page already on top does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == id && sphinx.getCurrentPageId() != PAGE_IDS[i]) {
                if (id == R.id.nav_discover_btn && TextUtils.isEmpty(Preferences.getString(sphinx, "prefs_discover"))) {
                    Preferences.putString(sphinx, "prefs_discover", "1");
                    setDiscoverBubbleVisibility(View.GONE);
                }
                sphinx.clearPageStack(null);
                sphinx.openPage(PAGE_IDS[i]);
            }
        }
    }
}
