package com.mirora.ui.more;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.cache.ImageCallback;
import com.mirora.cache.ImageLoader;
import com.mirora.cache.ImageRequest;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.MoreItem;
import com.mirora.model.NoticeQuery;
import com.mirora.model.NoticeResponse;
import com.mirora.model.TKDrawable;
import com.mirora.service.MapStatsService;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更多，首页底部“更多”标签页：我的账户、收藏、历史、离线地图、切换城市、我的订单、添加商户、
 * 应用推荐、意见反馈、满意度评分与设置，以及服务器下发的公告条目（翻页显示）。
 */
public final class MoreFragment extends BaseContentView implements View.OnClickListener {

    /** The last notice answer, kept for the next instance; Sphinx drops it on a new start. */
    public static NoticeResponse cachedData = null;

    /**
     * The current city while its offline map is not complete, so the map row offers it. The
     * download screen clears it once the city is in its list.
     */
    static DownloadCity pendingCity = null;

    /** The notice entries shown in the pager. */
    List adItems = new ArrayList();

    /** How many entries the pager cycles through; negative while there are none. */
    int adCount = -1;

    private HashMap adViews = new HashMap();

    private ViewPager adPager;

    private View noticeView;

    private View noticeNewView;

    private TextView userText;

    private TextView cityText;

    private TextView mapHintText;

    private String cityName;

    public MoreFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        statsTag = "CA";
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.more_home, container, false);
        noticeView = contentView.findViewById(R.id.more_notice_layout);
        noticeNewView = contentView.findViewById(R.id.more_notice_new_txv);
        adPager = (ViewPager) contentView.findViewById(R.id.more_notice_pager);
        userText = (TextView) contentView.findViewById(R.id.more_user_txv);
        cityText = (TextView) contentView.findViewById(R.id.more_city_txv);
        mapHintText = (TextView) contentView.findViewById(R.id.more_map_hint_txv);

        int[] rows = {R.id.more_user_btn, R.id.more_favorite_btn, R.id.more_history_btn,
                R.id.more_map_download_btn, R.id.more_change_city_btn, R.id.more_merchant_btn,
                R.id.more_add_merchant_btn, R.id.more_app_recommend_btn, R.id.more_feedback_btn,
                R.id.more_satisfy_rate_btn, R.id.more_setting_btn};
        for (int i = 0; i < rows.length; i++) {
            contentView.findViewById(rows[i]).setOnClickListener(this);
        }
        adPager.setAdapter(new MorePagerAdapter(this));
        if (cachedData != null) {
            setNoticeResponse(cachedData);
        } else {
            showNotice();
        }
        return contentView;
    }

    /**
     * Asks the server for the notice entries; Sphinx hands the answer to setNoticeResponse.
     */
    public final void initData() {
        if (cachedData != null) {
            return;
        }
        NoticeQuery query = new NoticeQuery(context != null ? context : activity);
        query.setup(AppState.getCity().getId(), getId(), getId());
        activity.executeRequestWithFlag(query, false);
    }

    public final void setNoticeResponse(NoticeResponse response) {
        cachedData = response;
        adItems.clear();
        List items = response.getItems();
        if (items != null) {
            adItems.addAll(items);
        }
        adViews.clear();
        showNotice();
    }

    private void showNotice() {
        adCount = adItems.isEmpty() ? -1 : adItems.size();
        if (adPager == null) {
            return;
        }
        adPager.getAdapter().notifyDataSetChanged();
        noticeView.setVisibility(adCount > 0 ? View.VISIBLE : View.GONE);
        // start in the middle, so the pages cycle both ways
        if (adCount > 1) {
            adPager.setCurrentItem(adPager.getAdapter().getCount() / 2 / adCount * adCount);
        }
        updateOpenedState();
    }

    /**
     * The page view for a pager position: the entry at position modulo adCount, built once per
     * position.
     */
    final View getAdView(int position) {
        Integer key = Integer.valueOf(position);
        View view = (View) adViews.get(key);
        if (view == null) {
            MoreItem item = (MoreItem) adItems.get(position % adCount);
            ImageView icon = MoreItemFactory.createIcon(activity, item);
            LinearLayout layout = MoreItemFactory.createItemLayout(activity, item, icon);
            adViews.put(key, layout);
            view = layout;
        }
        return view;
    }

    /**
     * Called when a config answer came: the notices count as seen when this page is on top.
     */
    public final void updateNotice(boolean seen) {
        if (seen) {
            Preferences.putString(activity, "prefs_more_opened", "yes");
        }
        updateOpenedState();
    }

    /**
     * Marks the notices as new until one of them has been opened ("prefs_more_opened").
     */
    final void updateOpenedState() {
        if (noticeNewView != null) {
            boolean opened = !TextUtils.isEmpty(Preferences.getString(activity, "prefs_more_opened"));
            noticeNewView.setVisibility(opened || adCount <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The city the page names; a city whose offline map is not complete becomes the pending one.
     */
    public final void setCityName(String cityName) {
        this.cityName = cityName;
        CityInfo cityInfo = AppState.getCity();
        if (cityInfo != null && cityInfo.getName().equals(cityName)) {
            DownloadCity city = new DownloadCity(cityInfo.copy());
            MapStatsService.applyStats(city, MapStatsService.loadCityStats(activity, cityInfo));
            pendingCity = city.status != DownloadCity.STATUS_COMPLETED ? city : null;
        }
    }

    /**
     * Redraws the rows that change: the account, the city and the offline map hint.
     */
    public final void refresh() {
        if (contentView == null) {
            return;
        }
        if (cityName == null) {
            setCityName(AppState.getCity().getName());
        }
        cityText.setText(cityName);
        if (AppState.userSettings != null && !TextUtils.isEmpty(AppState.userSettings.getNickname())) {
            userText.setText(AppState.userSettings.getNickname());
        } else {
            userText.setText(R.string.more_login);
        }
        DownloadCity city = pendingCity;
        if (city != null && city.cityInfo != null) {
            mapHintText.setText(activity.getString(R.string.more_map_download_hint, city.cityInfo.getName()));
            mapHintText.setVisibility(View.VISIBLE);
        } else {
            mapHintText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        titleView.setText(R.string.more_title);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        navigator.select(R.id.nav_more_btn);
        refresh();
        updateOpenedState();
    }

    /**
     * The account page when logged in, else the login screen.
     */
    final void showUserPage() {
        if (AppState.userSettings != null) {
            activity.openPage(R.id.page_user_center, null);
        } else {
            activity.openPage(R.id.page_user_login_regist, null);
        }
    }

    /**
     * Shows the entry's icon, or the default picture while it is not loaded; a picture that
     * arrives later replaces the default.
     */
    static void loadIcon(final ImageLoader imageLoader, final TKDrawable icon, final ImageView view, int defaultResId) {
        Drawable drawable = null;
        if (icon != null && icon.getUrl() != null) {
            final ImageRequest request = new ImageRequest(icon.getUrl(), imageLoader.getToken());
            drawable = imageLoader.getDrawable(view.getContext(), request, new ImageCallback() {
                public void onLoaded() {
                    view.post(new Runnable() {
                        public void run() {
                            Drawable loaded = imageLoader.getDrawable(null, request, null);
                            if (loaded != null) {
                                view.setImageDrawable(loaded);
                            }
                        }
                    });
                }
            });
        }
        if (drawable != null) {
            view.setImageDrawable(drawable);
        } else {
            view.setImageResource(defaultResId);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_user_btn:
                stats.logArgs(statsTag + "BA");
                showUserPage();
                break;
            case R.id.more_favorite_btn:
                stats.logArgs(statsTag + "BB");
                activity.openPage(R.id.page_favorite2, null);
                break;
            case R.id.more_history_btn:
                stats.logArgs(statsTag + "BC");
                activity.openPage(R.id.page_favorite, null);
                break;
            case R.id.more_map_download_btn:
                stats.logArgs(statsTag + "BD");
                activity.openPage(R.id.page_map_download, null);
                break;
            case R.id.more_change_city_btn:
                stats.logArgs(statsTag + "BE");
                activity.openPage(R.id.page_change_city, null);
                break;
            case R.id.more_merchant_btn:
                stats.logArgs(statsTag + "BF");
                activity.openPage(R.id.page_merchant, null);
                break;
            case R.id.more_add_merchant_btn:
                stats.logArgs(statsTag + "BG");
                activity.openPage(R.id.page_add_merchant, null);
                break;
            case R.id.more_app_recommend_btn:
                stats.logArgs(statsTag + "BH");
                activity.openPage(R.id.page_app_recommend, null);
                break;
            case R.id.more_feedback_btn:
                stats.logArgs(statsTag + "BI");
                activity.openPage(R.id.page_feedback, null);
                break;
            case R.id.more_satisfy_rate_btn:
                stats.logArgs(statsTag + "BJ");
                activity.openPage(R.id.page_satisfy_rate, null);
                break;
            case R.id.more_setting_btn:
                stats.logArgs(statsTag + "BK");
                activity.openPage(R.id.page_setting, null);
                break;
            default:
                break;
        }
    }
}
