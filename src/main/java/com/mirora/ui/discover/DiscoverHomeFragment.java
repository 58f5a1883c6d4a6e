/*
 * Shows the discover home page: a gallery of category views for the current city, a top indicator,
 * a row of one ImageView per category, and an empty-state message when the city has none.
 * loadCategories builds the category list and adapter from the cached discover configuration.
 * attachToBar rebuilds them when the city changed and sends a DataQuery when no usable result is
 * stored. unsetListener receives that query's result and copies each category's data into the
 * matching view by type. The fields categories, adapter, cityId and lastQuery are shared by these
 * three paths, and a null lastQuery, or one for another city, is what triggers a new request.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.model.DataQuery;
import com.mirora.model.DataQuery.DiscoverResponse;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory;
import com.mirora.model.IdListEntry;
import com.mirora.model.ItemListHolder;
import com.mirora.model.data.Bundle2;
import com.mirora.ui.BaseActivity;
import com.app.AppState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DiscoverHomeFragment extends DiscoverBaseFragment {
    List categories;
    GestureDetector gestureDetector;
    /**
     * Smaller of the display's width and height, set in createView.
     */
    int screenSize;
    GalleryAdapter adapter;
    /**
     * City the categories were last built for; -1 until the first loadCategories.
     */
    private int cityId;
    /**
     * Query whose result was last applied with code 200; null lets the next attachToBar request
     * again.
     */
    private DataQuery lastQuery;
    private ViewGroup touchContainer;
    ViewGroup indicatorContainer;
    TKGallery gallery;
    DiscoverTopIndicator indicator;
    private TextView tipText;
    /**
     * False while the empty state is shown.
     */
    boolean hasData;
    private TextView emptyTitle;
    private TextView emptyText;
    private ImageView emptyImage;
    Rect hitRect = new Rect();
    boolean dragging = false;
    float lastTouchX = 0.0F;
    float dragStartX = 0.0F;
    int pressedPosition = -1;

    public DiscoverHomeFragment(Sphinx sphinx) {
        super(sphinx);
        this.categories = new ArrayList();
        this.cityId = -1;
        this.lastQuery = null;
        this.hasData = true;
    }

    /**
     * Searches from the last element down, so with duplicate types the later entry wins. Returns
     * null for a null list, an empty key or no match.
     */
    private static DiscoverCategory findCategory(List list, String key) {
        int i;
        if (!(list == null || TextUtils.isEmpty(key))) {
            i = list.size() - 1;
            while (i >= 0) {
                if (key.equals(((DiscoverCategory) list.get(i)).getType())) {
                    return (DiscoverCategory) list.get(i);
                }
                i--;
            }
        }
        return null;
    }

    private void loadCategories() {
        // Dropping the stored query makes the next attachToBar request fresh data for the rebuilt
        // list.
        this.lastQuery = null;
        ItemListHolder itemListHolder = DataQuery.getDiscoverConfig();
        this.cityId = AppState.getCity().getId();
        if (itemListHolder != null) {
            List items = itemListHolder.getItems();
            if (items != null) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    IdListEntry idListEntry = (IdListEntry) it.next();
                    // Only the configuration entry whose value equals the current city id is used.
                    // If none matches, or the match lists none of the four ids below, the empty
                    // state is shown.
                    if (idListEntry.getValue() == this.cityId) {
                        this.categories = new ArrayList();
                        List ids = idListEntry.getIds();
                        // Candidate ids are tested in the fixed order 2, 4, 13, 14, so gallery
                        // order follows this sequence rather than the configuration's, and any
                        // other id is ignored.
                        long parseLong = Long.parseLong("2");
                        if (ids.contains(parseLong)) {
                            this.categories.add(new DiscoverCategory(parseLong));
                        }
                        parseLong = Long.parseLong("4");
                        if (ids.contains(parseLong)) {
                            this.categories.add(new DiscoverCategory(parseLong));
                        }
                        parseLong = Long.parseLong("13");
                        if (ids.contains(parseLong)) {
                            this.categories.add(new DiscoverCategory(parseLong));
                        }
                        parseLong = Long.parseLong("14");
                        if (ids.contains(parseLong)) {
                            this.categories.add(new DiscoverCategory(parseLong));
                        }
                        // The indicator row is cleared and then gets one ImageView per category.
                        this.indicatorContainer.removeAllViews();
                        this.indicatorContainer.setVisibility(View.VISIBLE);
                        int size = this.categories.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                this.indicatorContainer.addView(new ImageView(this.activity));
                            }
                            this.emptyTitle.setVisibility(View.GONE);
                            this.emptyText.setVisibility(View.GONE);
                            this.emptyImage.setVisibility(View.GONE);
                            this.gallery.setVisibility(View.VISIBLE);
                            this.indicator.setVisibility(View.VISIBLE);
                            this.adapter = new GalleryAdapter(this, this.categories);
                            this.gallery.setAdapter(this.adapter);
                            this.adapter.notifyDataSetChanged();
                            this.indicator.attachGallery(this.gallery);
                            // Starts far from position 0. attachToBar reads positions modulo the
                            // category count, so with four categories 400 maps to the first one.
                            this.gallery.setSelection(this.categories.size() * 100);
                            this.hasData = true;
                            return;
                        }
                    }
                }
            }
        }
        showEmptyState();
    }

    /**
     * Names the current city in the message and hides the gallery, the indicator and the indicator
     * row.
     */
    private void showEmptyState() {
        this.hasData = false;
        MapEngine.CityInfo city = AppState.getCity();
        this.indicator.setVisibility(View.GONE);
        this.gallery.setVisibility(View.GONE);
        this.emptyTitle.setVisibility(View.VISIBLE);
        this.emptyText.setText(this.activity.getString(R.string.discover_unavailable_in_city, city.getName()));
        this.emptyText.setVisibility(View.VISIBLE);
        this.emptyImage.setVisibility(View.VISIBLE);
        this.indicatorContainer.setVisibility(View.GONE);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The cache is prepared with "100", the same dty value that attachToBar sends, for the
        // current city id.
        DataQuery.prepareCache("100", null, AppState.getCity().getId());
        this.contentView = this.inflater.inflate(R.layout.discover_home, viewGroup, false);
        // Keeps the shorter screen side, for example 1080 on a 1080x1920 display in either
        // orientation.
        this.screenSize = AppState.displayMetrics.widthPixels > AppState.displayMetrics.heightPixels ? AppState.displayMetrics.heightPixels : AppState.displayMetrics.widthPixels;
        this.gallery = (TKGallery) this.contentView.findViewById(R.id.gallery_view);
        this.touchContainer = (ViewGroup) this.contentView.findViewById(R.id.touch_layout);
        this.indicator = (DiscoverTopIndicator) this.contentView.findViewById(R.id.top_indicator_view);
        this.tipText = (TextView) this.contentView.findViewById(R.id.tip_txv);
        this.emptyTitle = (TextView) this.contentView.findViewById(R.id.empty_title_txv);
        this.emptyText = (TextView) this.contentView.findViewById(R.id.empty_txv);
        this.emptyImage = (ImageView) this.contentView.findViewById(R.id.empty_imv);
        this.indicatorContainer = (ViewGroup) this.contentView.findViewById(R.id.indicator_layout);
        this.touchContainer.setClickable(true);
        // All views are looked up and all listeners set before loadCategories, which uses the
        // gallery, the indicator, the empty-state views and the indicator row.
        this.gestureDetector = new GestureDetector(this.activity, new GalleryGestureListener(this, (byte) 0));
        this.touchContainer.setOnTouchListener(new GalleryTouchListener(this));
        this.gallery.setOnItemSelectedListener(new GallerySelectionListener(this));
        loadCategories();
        return this.contentView;
    }

    @Override
    public final void initialize(Bundle bundle) {
        super.initialize(bundle);
        this.statsTag = "DA";
    }

    /**
     * With no city info it shows the locating tip. When the given city matches the current one, it
     * shows the location tip with the address, using an empty string for a null or empty address.
     * For any other city the tip becomes INVISIBLE and keeps its space in the layout.
     */
    public final void updateTip(String address, MapEngine.CityInfo cityInfo) {
        MapEngine.CityInfo cityInfo2 = AppState.getCity();
        if (cityInfo == null) {
            this.tipText.setText(this.context.getString(R.string.discover_locating_tip));
            this.tipText.setVisibility(View.VISIBLE);
        } else if (cityInfo.getId() == cityInfo2.getId()) {
            TextView textView = this.tipText;
            Context context = this.context;
            Object[] objArr = new Object[1];
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            objArr[0] = address;
            textView.setText(context.getString(R.string.discover_location_tip, objArr));
            this.tipText.setVisibility(View.VISIBLE);
        } else {
            this.tipText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles the discover query result. If handleResponse reports a failure, the page is marked
     * dirty and the categories are left untouched.
     */
    @Override
    public final void unsetListener(ShareTask baseQuery) {
        super.unsetListener(baseQuery);
        DataQuery dateProvider = (DataQuery) baseQuery.getFirstItem();
        DiscoverResponse discoverResponse = (DiscoverResponse) dateProvider.getResponse();
        if (BaseActivity.handleResponseError(dateProvider, this.activity, this.activity.isPageInStack(R.id.page_user_center), getId(), getId(), getId(), this.negativeListener)) {
            this.dirty = true;
            return;
        }
        int i;
        // Before the response is applied, every category gets a fresh empty Bundle2 and each view
        // is rebound by type, so old data is cleared even when the response carries none.
        try {
            for (i = this.categories.size() - 1; i >= 0; i--) {
                ((DiscoverCategory) this.categories.get(i)).setData(new Bundle2());
            }
            if (this.adapter != null) {
                i = this.adapter.getCategories().size();
                for (int i2 = 0; i2 < i; i2++) {
                    ((DiscoverCategoryView) this.adapter.getViews().get(i2)).setCategory(findCategory(this.categories, ((DiscoverCategory) this.adapter.getCategories().get(i2)).getType()));
                }
            }
        } catch (Exception e) {
        }
        if (discoverResponse != null) {
            DiscoverCategoryList categoryList;
            // Code 700 switches to the empty state and code 200 applies the data. Any other code,
            // or a null response, leaves lastQuery unchanged, so attachToBar asks again.
            if (discoverResponse.getResponseCode() == 700) {
                showEmptyState();
            } else if (discoverResponse.getResponseCode() == 200) {
                ItemListHolder cityConfig = discoverResponse.getCityConfig();
                // A non-empty city configuration in the response triggers loadCategories first, so
                // the data below is copied into the rebuilt adapter's views.
                if (!(cityConfig == null || cityConfig.getItems() == null || cityConfig.getItems().size() <= 0)) {
                    loadCategories();
                }
                categoryList = discoverResponse.getCategoryList();
                if (this.adapter != null && categoryList != null && categoryList.getList() != null && categoryList.getList().size() > 0) {
                    List list = categoryList.getList();
                    int size = this.adapter.getCategories().size();
                    for (int i3 = 0; i3 < size; i3++) {
                        try {
                            DiscoverCategory discoverCategory = (DiscoverCategory) this.adapter.getCategories().get(i3);
                            // Data is matched by type. A category missing from the response makes
                            // findCategory return null, the call throws, and that entry keeps the
                            // empty data set above.
                            discoverCategory.setData(findCategory(list, discoverCategory.getType()).getData());
                            DiscoverCategoryView discoverCategoryView = (DiscoverCategoryView) this.adapter.getViews().get(i3);
                            discoverCategoryView.setCategory(discoverCategory);
                        } catch (Exception e2) {
                        }
                    }
                }
                // This is set after loadCategories, which clears lastQuery, so the stored query
                // survives and blocks a repeat request for this city.
                this.lastQuery = dateProvider;
                return;
            }
        }
    }

    @Override
    public final void hide() {
        super.hide();
        int childCount = this.gallery.getChildCount();
        for (int i = 0; i < childCount; i++) {
            this.gallery.getChildAt(i);
        }
    }

    @Override
    public final void dismissPopup() {
        super.dismissPopup();
        // After the base class dismisses the popup, a set listener has its sharing stopped.
        if (this.listener != null) {
            this.listener.stopSharing();
        }
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        this.navigator.select(R.id.nav_discover_btn);
        this.titleBar.expand();
        this.navigator.expand();
        this.activity.getPoiPage().setLoadingState(false);
        // Rebuilds only when the current city differs from the one the categories were built for.
        if (this.cityId != AppState.getCity().getId()) {
            loadCategories();
        }
        if (this.adapter != null) {
            // Every category view refreshes each time the page is attached.
            int size = this.adapter.views.size();
            for (int i = 0; i < size; i++) {
                ((DiscoverCategoryView) this.adapter.views.get(i)).refresh();
            }
        }
        if (!commitChanges()) {
            // Requests data only when no result is stored or the stored one was for another city;
            // it sends dty 100 and i 0 for the current city.
            if (this.lastQuery == null || this.lastQuery.getCityId() != this.cityId) {
                DataQuery query = new DataQuery(this.activity);
                query.addParameter("dty", "100");
                query.addParameter("i", "0");
                query.setup(AppState.getCity().getId(), R.id.page_discover2, R.id.page_discover2, null, false, true, this.activity.getCurrentPoi());
                this.activity.executeRequest(query);
            }
            if (this.gallery.getVisibility() == View.VISIBLE && this.adapter != null) {
                try {
                    int selectedItemPosition = this.gallery.getSelectedItemPosition();
                    int size2 = this.adapter.categories.size();
                    // Titles come from the views at offsets -1, 0, +1, -2 and +2 around the
                    // selection, in that order. Java's % can be negative, so negative offsets add
                    // size2 and take % again: with 3 categories at position 0, offset -1 gives (-1
                    // % 3 + 3) % 3 = 2.
                    this.indicator.setTitles(((DiscoverCategoryView) this.adapter.views.get(((selectedItemPosition - 1) % size2 + size2) % size2)).getHint(), ((DiscoverCategoryView) this.adapter.views.get(selectedItemPosition % size2)).getHint(), ((DiscoverCategoryView) this.adapter.views.get((selectedItemPosition + 1) % size2)).getHint(), ((DiscoverCategoryView) this.adapter.views.get(((selectedItemPosition - 2) % size2 + size2) % size2)).getHint(), ((DiscoverCategoryView) this.adapter.views.get((selectedItemPosition + 2) % size2)).getHint());
                } catch (Exception e) {
                }
            }
        }
    }

    public final void clearLastQuery() {
        // The next attachToBar that reaches the query check will send a new request.
        this.lastQuery = null;
    }

    public final void scrollToCenter() {
        // Uses the count times 128; the result is still a multiple of the count, so with four
        // categories 512 maps to the first one.
        this.gallery.setSelection(this.categories.size() * 128);
    }

    public final List getCategories() {
        return this.categories;
    }
}
