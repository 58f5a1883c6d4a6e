package com.mirora;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.event.EventType;
import com.app.map.units.DistanceUnit;
import com.app.map.units.Scale;
import com.a.render.AnchorMode;
import com.a.render.AnimatedItem;
import com.a.render.CircleShape;
import com.a.render.ContentType;
import com.a.render.CoordinateMode;
import com.a.render.Overlay;
import com.a.render.Polyline;
import com.a.render.ScreenOverlay;
import com.a.render.Sprite;
import com.a.render.Style;
import com.a.render.TextBubble;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.mirora.android.app.LocationUpdateListener;
import com.mirora.android.app.TKActivity;
import com.mirora.android.location.Position;
import com.mirora.android.b.ShareTask;
import com.mirora.android.b.ShareTaskListener;
import com.mirora.cache.BufferedLog;
import com.mirora.cache.DiskCache;
import com.mirora.cache.ImageLoader;
import com.mirora.map.SaveCallback;
import com.mirora.map.MapDataRequest;
import com.app.MapConfig;
import com.mirora.map.MapEngine;
import com.mirora.map.MapView;
import com.mirora.map.MapViewEvent;
import com.mirora.map.label.Label;
import com.mirora.model.ResponseData;
import com.mirora.model.HomeData;
import com.mirora.model.ConfigRequest;
import com.mirora.model.DataQuery;
import com.mirora.model.Dianying;
import com.mirora.model.PoiInfo2;
import com.mirora.model.Hotel;
import com.mirora.model.NoticeQuery;
import com.mirora.model.NoticeResponse;
import com.mirora.model.Poi;
import com.mirora.model.PullMessage;
import com.mirora.model.ReportRequest;
import com.mirora.model.FilterData;
import com.mirora.model.TKDrawable;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;
import com.mirora.model.debug.ActivityHelper;
import com.mirora.provider.SuggestProvider;
import com.mirora.service.MapDownloadService;
import com.mirora.service.MapStatsService;
import com.mirora.service.SuggestLexiconService;
import com.mirora.share.ShareManager;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.PageNavigator;
import com.mirora.ui.TitleBar;
import com.mirora.ui.common.BrowserActivity;
import com.mirora.ui.common.CommonFragment;
import com.mirora.ui.common.HintActivity;
import com.mirora.ui.common.MeasureDistanceFragment;
import com.mirora.ui.common.SelectListFragment;
import com.mirora.ui.common.TakeScreenshotActivity;
import com.mirora.ui.common.ViewImageActivity;
import com.mirora.ui.discover.DianyingDiscoverFragment;
import com.mirora.ui.discover.DiscoverFragment;
import com.mirora.ui.discover.DiscoverHomeFragment;
import com.mirora.ui.discover.DiscoverListFragment;
import com.mirora.ui.discover.DiscoverPagerFragment;
import com.mirora.ui.discover.YanchuPagerView;
import com.mirora.ui.discover.ZhanlanPagerView;
import com.mirora.ui.hotel.HotelBookingPage;
import com.mirora.ui.hotel.HotelFilterPage;
import com.mirora.ui.hotel.HotelIntroActivity;
import com.mirora.ui.hotel.HotelOrderDetailFragment;
import com.mirora.ui.hotel.HotelOrderView;
import com.mirora.ui.hotel.HotelSearchPage;
import com.mirora.ui.hotel.HotelSettings;
import com.mirora.ui.more.AboutUsActivity;
import com.mirora.ui.more.AddMerchantActivity;
import com.mirora.ui.more.AppRecommendActivity;
import com.mirora.ui.more.ChangeCityActivity;
import com.mirora.ui.more.FavoriteFragment;
import com.mirora.ui.more.RecordListActivity;
import com.mirora.ui.more.FeedbackActivity;
import com.mirora.ui.more.MapDownloadActivity;
import com.mirora.ui.more.MerchantFragment;
import com.mirora.ui.more.MoreExtraFragment;
import com.mirora.ui.more.MoreFragment;
import com.mirora.ui.more.SatisfyRateActivity;
import com.mirora.ui.more.SettingActivity;
import com.mirora.ui.poi.CommentListActivity;
import com.mirora.ui.poi.DishActivity;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.ui.poi.HotelPagerFragment;
import com.mirora.ui.poi.POIReportErrorActivity;
import com.mirora.ui.poi.PoiCategoryPage;
import com.mirora.ui.poi.PoiDetailFragment;
import com.mirora.ui.poi.PoiInfoFragment;
import com.mirora.ui.poi.PoiListFragment;
import com.mirora.ui.poi.PoiSearchFragment;
import com.mirora.ui.poi.PoiNearbySearchFragment;
import com.mirora.ui.traffic.RouteListPanel;
import com.mirora.ui.traffic.RouteResultFragment;
import com.mirora.ui.traffic.RouteSearchFragment;
import com.mirora.ui.traffic.StationListFragment;
import com.mirora.ui.traffic.SubwayMapFragment;
import com.mirora.ui.traffic.TrafficCompassActivity;
import com.mirora.ui.traffic.TrafficReportErrorActivity;
import com.mirora.ui.traffic.TrafficResultFragment;
import com.mirora.ui.traffic.TrafficResultPanel;
import com.mirora.ui.traffic.TrafficSuggestFragment;
import com.mirora.ui.user.UserBaseActivity;
import com.mirora.ui.user.UserCenterFragment;
import com.mirora.ui.user.UserCommentsFragment;
import com.mirora.ui.user.UserLoginRegistActivity;
import com.mirora.ui.user.UserUpdateNickNameActivity;
import com.mirora.ui.user.UserUpdatePasswordActivity;
import com.mirora.ui.user.UserUpdatePhoneActivity;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.util.RouteTextFormatter;
import com.mirora.widget.ZoomControls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class Sphinx extends TKActivity implements ShareTaskListener {
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;
    public static int MODE_3 = 3;
    public static int MODE_4 = 4;
    public static int MODE_5 = 5;
    public static int MODE_6 = 6;
    public static int MODE_7 = 7;
    public static int MODE_8 = 8;
    public static int MODE_9 = 9;
    public static int MODE_16 = 16;
    public static int MODE_17 = 17;
    public static int MODE_18 = 18;
    public static int MODE_19 = 19;
    public static int MODE_20 = 20;
    /** Handler messages, handled by SphinxMessageHandler; a code it does not handle is dropped. */
    public static final int MSG_HIDE_HINT = 1;
    public static final int MSG_SHOW_HINT = 2;
    public static final int MSG_RELOAD = 3;
    public static final int MSG_RELOAD_ALT = 4;
    public static final int MSG_RELOAD_FORCE = 5;
    public static final int MSG_REFRESH = 6;
    public static final int MSG_REFRESH_ALT = 7;
    public static final int MSG_SHOW_POI_HINT = 8;
    public static final int MSG_HIDE_POI_HINT = 9;
    public static final int MSG_TOAST_UNAVAILABLE = 10;
    public static final int MSG_MAP_REFRESH = 11;
    public static final int MSG_SELECT_MAP_ITEM = 12;
    public static final int MSG_LOCATION_CHANGED = 13;
    public static final int MSG_LOCATE = 14;
    public static final int MSG_MAP_CLEARED = 15;
    public static final int MSG_MAP_ERROR = 16;
    MapView mapView;
    Context appContext;
    private PageNavigator pageNavigator;
    private TitleBar titleBarView;
    PoiCategoryPage poiPage;
    private MoreFragment moreFragment;
    private MerchantFragment merchantFragment;
    private MoreExtraFragment moreExtraFragment;
    private SelectListFragment selectListFragment;
    private CommonFragment commonFragment;
    private RecordListActivity favoriteFragment2;
    private FavoriteFragment favoriteFragment;
    private PoiDetailFragment poiDetailFragment;
    private PoiListFragment poiList;
    private PoiListFragment poiListAlt;
    /**
     * 启动时的城市信息
     */
    MapEngine.CityInfo startCity;
    TextView topHintView;
    private View contentTopView;
    LinearLayout zoomContainer;
    private int minimumHeight;
    private int bottomHeight;
    private int minimumPadding;
    private ImageButton locateButton;
    ImageView mapToolsImage;
    ViewGroup hintContainer;
    ViewGroup mainContainer;
    private ViewGroup topContainer;
    private ViewGroup pageContainer;
    private ViewGroup bottomContainer;
    private ViewGroup overlayContainer;
    private ViewGroup panelContainer;
    private PoiInfoFragment poiInfoFragment;
    private MeasureDistanceFragment measureDistanceFragment;
    AnimatedItem locationLayer;
    private ContentType locationContent;
    Position lastPosition;
    String lastLocationName;
    private Sensor compassSensor;
    private PoiSearchFragment poiSearchFragment;
    private PoiNearbySearchFragment poiNearbySearchFragment;
    private UserCommentsFragment userCommentsFragment;
    private UserCenterFragment userCenterFragment;
    private DiscoverFragment discoverFragment;
    private DiscoverPagerFragment discoverPagerFragment;
    private YanchuPagerView yanchuPagerView;
    private ZhanlanPagerView zhanlanPagerView;
    private DianyingDiscoverFragment dianyingDiscoverFragment;
    private DiscoverListFragment discoverListFragment;
    private DiscoverHomeFragment discoverHomeFragment;
    private HotelFilterPage hotelFilterPage;
    private HotelSearchPage hotelSearchPage;
    private HotelBookingPage hotelBookingPage;
    private HotelOrderView hotelResultsPage;
    private HotelOrderDetailFragment hotelOrderDetailFragment;
    private HotelSettings hotelSettings;
    private HotelPagerFragment hotelPagerFragment;
    /** 定位视图 */
    private View locationView = null;
    private ImageButton locationIcon = null;
    private TextView locationText = null;
    /** 地图提示信息视图 */
    View mapHintView = null;
    private ImageButton zoomInButton = null;
    private ImageButton zoomOutButton = null;
    /** 地图的标注模式 */
    MapMode mapMode = MapMode.NORMAL;
    /** 评分气泡 */
    private ViewGroup ratingRowView = null;
    /** 交通气泡 */
    private ViewGroup trafficRowView = null;
    private ViewGroup shopRowView = null;
    private ViewGroup simpleRowView = null;
    /** 展览演出气泡 */
    private ViewGroup eventRowView = null;
    /** 酒店气泡 */
    private ViewGroup hotelRowView = null;
    /** 文本气泡 */
    private ViewGroup textRowView = null;
    /** 对话框 */
    Dialog dialog = null;
    /** 触摸监听 */
    View.OnTouchListener touchListener = new SphinxTouchListener(this);
    SharedItemTouchListener sharedItemTouchListener = new SharedItemTouchListener(this);
    Runnable postRunnable = new SphinxPostRunnable(this);
    Runnable pendingRunnable = new LocationUpdateTask(this);
    /** 气泡触摸监听开始 */
    ItemTouchListener itemTouchStart = new ItemTouchListener(this);
    /** 气泡触摸监听结束 */
    ItemTouchListener itemTouchEnd = new ItemTouchListener(this);
    /** 启动来源 */
    private int launchMode = 0;
    /** extra参数 */
    private Bundle extraBundle = null;
    private BroadcastReceiver sphinxReceiver = new SphinxReceiver(this);
    private BroadcastReceiver cityChangeReceiver = new CityChangeReceiver(this);
    private Runnable refreshRunnable = new SphinxRefreshTask(this);
    boolean skipNextIntent = false;
    List viewedCities = new ArrayList<>();
    /**
     * -1 means no tip dialog is waiting for the hint to close.
     */
    int pendingDialogId = -1;
    /**
     * Guards pageStack and the lazily created pages; the getters nest inside other locked
     * sections, which Java's re-entrant monitors allow.
     */
    public Object lock = new Object();
    public boolean navigating = false;
    boolean clearingPages = false;
    private ArrayList pageStack = new ArrayList<>();
    private TrafficResultPanel trafficResultPanel = null;
    private RouteResultFragment routeResultFragment = null;
    private TrafficResultFragment trafficResultFragment = null;
    private TrafficSuggestFragment trafficSuggestFragment = null;
    private RouteListPanel routeListPanel = null;
    private RouteSearchFragment routeSearchFragment = null;
    private SubwayMapFragment subwayMapFragment = null;
    private StationListFragment stationListFragment = null;
    private boolean firstStart = false;
    private boolean appUpgrade = false;
    private boolean cityChanged = false;
    private Runnable locationRunnable = new CityPositionUpdater(this);
    private boolean activityStarted = false;
    private boolean paused = true;
    protected boolean hasSensor = false;
    private SensorManager sensorManager = null;
    // 0-359 角度为有效
    float lastAzimuth = 365.0F;
    private SensorEventListener compassListener = new CompassSensorListener(this);
    boolean pendingLocationToast = false;
    private Runnable locationTimeoutRunnable = new SphinxDeferredInit(this);

    /**
     * Returns true once more than seven days (604800000 ms = 7 × 24 × 3600 × 1000) have passed
     * since the time stored under "prefs_last_upload_applist". With the default "0", the first
     * call returns true.
     */
    static boolean shouldUploadAppList(Sphinx sphinx) {
        long lastUpload = Long.parseLong(Preferences.getString(sphinx.activity, "prefs_last_upload_applist", "0"));
        long now = DateUtil.getCurrentTimeMillis(sphinx.activity);
        // If the clock now reads earlier than the stored time, the stored time is reset to now.
        // The seven-day wait then restarts from now instead of waiting for the clock to catch up.
        if (now < lastUpload) {
            Preferences.putString(sphinx.activity, "prefs_last_upload_applist", String.valueOf(now));
        } else if (now - lastUpload > 604800000L) {
            // 距上次上传超过七天
            return true;
        }
        return false;
    }

    /**
     * Sends one record per installed package. Fields are joined by '~' and each record ends with
     * ';', e.g. "pkg~Label~12~1.2~<firstInstall>~<lastUpdate>~<flags>;".
     */
    static void uploadAppList(Sphinx sphinx) {
        PackageManager packageManager = sphinx.activity.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo info = installedPackages.get(i);
            // Packages whose name contains "com.android" or "com.google.android" anywhere are left
            // out of the list.
            if (!info.packageName.contains("com.android") && !info.packageName.contains("com.google.android")) {
                // Each text field is escaped for both separators, so a ';' or '~' inside a label
                // cannot split a record. Install and update times are read only on API 9 or later;
                // older systems send "null".
                builder.append(DialogUtil.joinString("~", escapeAppListField(info.packageName),
                        escapeAppListField(packageManager.getApplicationLabel(info.applicationInfo).toString()),
                        String.valueOf(info.versionCode), escapeAppListField(info.versionName),
                        Build.VERSION.SDK_INT >= 9 ? String.valueOf(info.firstInstallTime) : "null",
                        Build.VERSION.SDK_INT >= 9 ? String.valueOf(info.lastUpdateTime) : "null",
                        String.valueOf(info.applicationInfo.flags)));
                builder.append(';');
            }
        }
        ReportRequest reportRequest = new ReportRequest(sphinx.activity);
        reportRequest.addParameter("applist", builder.toString());
        reportRequest.setCityId(AppState.getCity().getId());
        sphinx.executeRequestWithFlag(reportRequest, true);
    }

    /**
     * Asks for the first page of results (index 0, standard page size) in the current city.
     * Coordinates are added only when the POI carries a position.
     */
    private DataQuery buildSearchQuery(String keyword) {
        DataQuery query = new DataQuery(appContext);
        Poi poi = createCurrentPoi(false);
        int cityId = AppState.getCity().getId();
        query.addParameter("dty", "1");
        query.addParameter("subty", "0");
        query.addParameter("i", "0");
        query.addParameter("s", String.valueOf(Preferences.getPageSize()));
        query.addParameter("k", keyword);
        query.addParameter("c", String.valueOf(cityId));
        Position position = poi.getLocation();
        if (position != null) {
            query.addParameter("x", String.valueOf(position.getLongitude()));
            query.addParameter("y", String.valueOf(position.getLatitude()));
        }
        query.setup(cityId, getCurrentPageId(), getSearchPageId(), null, false, false, poi);
        return query;
    }

    /**
     * The first call after skipNextIntent is set is swallowed. A user-home flag pops back to
     * UserCenterFragment when logged in, or to MoreFragment otherwise. Otherwise both page ids
     * (target and fallback) must be present, and the one matching the login state is popped to and
     * reopened.
     */
    private void handleIntent(Intent intent) {
        if (skipNextIntent) {
            skipNextIntent = false;
        } else if (intent.getBooleanExtra(BaseActivity.EXTRA_FROM_USER_HOME, false)) {
            if (AppState.userSettings != null) {
                popToPage(R.id.page_user_center);
            } else {
                popToPage(R.id.page_more);
            }
        } else {
            int pageId = intent.getIntExtra(UserBaseActivity.EXTRA_TARGET_VIEW_ID, R.id.page_none);
            int pageId2 = intent.getIntExtra(UserBaseActivity.EXTRA_FALLBACK_VIEW_ID, R.id.page_none);
            if (pageId != R.id.page_none && pageId2 != R.id.page_none) {
                if (AppState.userSettings != null) {
                    popToPage(pageId);
                    openPage(pageId, null);
                } else {
                    popToPage(pageId2);
                    openPage(pageId2, null);
                }
            }
        }
    }

    /**
     * Measures with WRAP_CONTENT and an unspecified spec (0) to get the natural width. Only text
     * wider than the limit is clamped, e.g. 400 px natural width with a 336 px limit becomes 336
     * px.
     */
    private static void limitViewWidth(View view, int width) {
        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.measure(0, 0);
        if (view.getMeasuredWidth() > width) {
            view.getLayoutParams().width = width;
        } else {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Measure mode ignores clicks, and long-click mode returns before the map mode is reset. Every
     * other case ends in NORMAL mode.
     */
    static void onInfoWindowClicked(Sphinx sphinx) {
        sphinx.statsManager.logArgs("FBBI");
        if (!sphinx.mapMode.equals(MapMode.MEASURE_DISTANCE)) {
            TextBubble info = sphinx.mapView.getInfoWindow();
            Overlay overlay = info.getOverlay();
            String contentName = overlay.getListener().getName();
            // When picking a route end point or start point, the my-location bubble is not
            // accepted as a point.
            if (sphinx.mapMode.equals(MapMode.CHOOSE_ROUTING_END_POINT)) {
                if (ContentType.MY_LOCATION.equals(contentName)) {
                    return;
                }
                info.setVisible(false);
                Poi poi = (Poi) info.getOverlay().getData();
                sphinx.getRouteSearchFragment().onPointSelected(poi);
            } else if (sphinx.mapMode.equals(MapMode.CHOOSE_ROUTING_START_POINT)) {
                if (ContentType.MY_LOCATION.equals(contentName)) {
                    return;
                }
                info.setVisible(false);
                Poi poi = (Poi) info.getOverlay().getData();
                sphinx.getRouteSearchFragment().onPointSelected(poi);
            } else {
                if (sphinx.mapMode.equals(MapMode.LONG_CLICK)) {
                    return;
                }
                if (overlay != null) {
                    info.setVisible(false);
                    if (contentName.equals(ContentType.POI_RESULT)) {
                        Object data = overlay.getData();
                        if (data instanceof Poi) {
                            Poi poi = (Poi) data;
                            int type = poi.getTypeCode();
                            // POI source types 6–11 only close the select list. Other types open
                            // the detail page, or close the select list when the detail page is
                            // already below it.
                            if (type != 7 && type != 9 && type != 11 && type != 10 && type != 8 && type != 6) {
                                if (sphinx.isPageInStack(R.id.page_poi_detail)) {
                                    sphinx.closePage(R.id.page_select_list);
                                } else {
                                    sphinx.openPage(R.id.page_poi_detail, null);
                                }
                                sphinx.getPoiDetailFragment().showPoi(poi);
                            } else {
                                sphinx.closePage(R.id.page_select_list);
                            }
                        } else if (data instanceof PoiInfo2) {
                            PoiInfo2 discoverItem = (PoiInfo2) data;
                            if (sphinx.isPageInStack(R.id.page_discover_pager)) {
                                sphinx.closePage(R.id.page_select_list);
                            } else {
                                sphinx.openPage(R.id.page_discover_pager, null);
                            }
                            sphinx.getDiscoverPagerFragment().selectItem(discoverItem);
                        } else if (data instanceof Dianying) {
                            Dianying dianying = (Dianying) data;
                            if (sphinx.isPageInStack(R.id.page_dianying_discover)) {
                                sphinx.closePage(R.id.page_select_list);
                            } else {
                                sphinx.openPage(R.id.page_dianying_discover, null);
                            }
                            sphinx.getDianyingDiscoverFragment().selectFilm(dianying);
                        } else if (data instanceof Zhanlan) {
                            Zhanlan zhanlan = (Zhanlan) data;
                            if (sphinx.isPageInStack(R.id.page_zhanlan_pager)) {
                                sphinx.closePage(R.id.page_select_list);
                            } else {
                                sphinx.openPage(R.id.page_zhanlan_pager, null);
                            }
                            sphinx.getZhanlanPagerView().showZhanlan(zhanlan);
                        } else if (data instanceof Yanchu) {
                            Yanchu yanchu = (Yanchu) data;
                            if (sphinx.isPageInStack(R.id.page_yanchu_pager)) {
                                sphinx.closePage(R.id.page_select_list);
                            } else {
                                sphinx.openPage(R.id.page_yanchu_pager, null);
                            }
                            sphinx.getYanchuPagerView().showYanchu(yanchu);
                        }
                    } else if (contentName.equals(ContentType.TRAFFIC_RESULT)) {
                        if (sphinx.isPageInStack(R.id.page_traffic_result_panel)) {
                            sphinx.closePage(R.id.page_select_list);
                        } else {
                            sphinx.openPage(R.id.page_traffic_result_panel, null);
                        }
                    } else if (contentName.equals(ContentType.ROUTE_RESULT)) {
                        if (sphinx.isPageInStack(R.id.page_route_list_panel)) {
                            sphinx.closePage(R.id.page_select_list);
                        } else {
                            sphinx.openPage(R.id.page_route_list_panel, null);
                        }
                    }
                }
            }
            sphinx.setMapMode(MapMode.NORMAL);
        }
    }

    /**
     * Unlike changeCity, this animates the move and skips the page and preference updates.
     */
    static void moveToCity(Sphinx sphinx, MapEngine.CityInfo cityInfo) {
        if (cityInfo != null && cityInfo.isAvailable()) {
            AppState.setCityCache(cityInfo);
            AppState.setCityOverride((MapEngine.CityInfo) null);
            sphinx.mapView.setCenter(cityInfo.getPosition(), cityInfo.getZoom(), true);
        }
    }

    /**
     * Does nothing for an unavailable city. Otherwise it updates the current city, page titles,
     * the discover bubble, the viewed-city list and the saved map position, then notifies
     * MapStatsService.
     */
    private void applyCityAndShow(MapEngine.CityInfo cityInfo, boolean moveMap) {
        if (cityInfo.isAvailable()) {
            AppState.setCityCache(cityInfo);
            AppState.setCityOverride((MapEngine.CityInfo) null);
            int cityId = cityInfo.getId();
            if (moveMap) {
                mapView.setCenter(cityInfo.getPosition(), cityInfo.getZoom(), false);
            }
            if (cityInfo != null && cityInfo.isAvailable()) {
                String cityName = cityInfo.getName();
                if (poiPage != null) {
                    getPoiPage().refreshCity(cityName);
                    getPoiPage().refreshLocation();
                }
                if (moreFragment != null) {
                    getMoreFragment().setCityName(cityName);
                    getMoreFragment().refresh();
                }
            }
            // The discover bubble stays only while "prefs_discover" is empty and the city supports
            // discovery; unsupported cities always hide it.
            boolean discoverSupported = DataQuery.isDiscoverSupported(cityId);
            if (discoverSupported) {
                if (TextUtils.isEmpty(Preferences.getString(this, "prefs_discover"))) {
                    if (discoverSupported) {
                        getPageNavigator().setDiscoverBubbleVisibility(View.VISIBLE);
                    } else {
                        getPageNavigator().setDiscoverBubbleVisibility(View.GONE);
                    }
                }
            } else {
                getPageNavigator().setDiscoverBubbleVisibility(View.GONE);
            }
            if (!viewedCities.contains(cityInfo)) {
                viewedCities.add(cityInfo);
            }
            statsManager.logArgs("FABF", cityInfo.getName());
            Position position = cityInfo.getPosition();
            Preferences.putString(appContext, "prefs_last_lon", String.valueOf(position.getLongitude()));
            Preferences.putString(appContext, "prefs_last_lat", String.valueOf(position.getLatitude()));
            Preferences.putString(appContext, "prefs_last_zoom_level", String.valueOf(cityInfo.getZoom()));
            // The city is bound to the engine only after the PoiCategoryPage exists; onCreate
            // reaches here before any page is built.
            if (poiPage != null) {
                setCityId(cityId);
            }
            Intent service = new Intent("action.com.mirora.stats.current.download.city");
            service.setClass(activity, MapStatsService.class);
            startService(service);
        }
    }

    /**
     * Returns true when the map was changed, and false when nothing changed or a MapException was
     * caught. A null position removes the location marker, its accuracy circle and any bubble
     * showing it.
     */
    private boolean updateMyLocation(Position position) {
        try {
            if (position == null) {
                locationLayer.setPosition((Position) null);
                mapView.deleteContent(ContentType.MY_LOCATION);
                mapView.deleteShape("my_location");
                if (!releaseLocationSelection(ContentType.MY_LOCATION)) {
                    mapView.refreshMap();
                }
                return true;
            }
            if (mapView.getContent(ContentType.MY_LOCATION) == null) {
                mapView.addContent(locationContent);
            }
            CircleShape circleShape = (CircleShape) mapView.getShape("my_location");
            if (circleShape == null) {
                CircleShape newShape = new CircleShape(position, new Scale(position.getAccuracy(), DistanceUnit.M),
                        "my_location");
                mapView.addShape(newShape);
            } else {
                circleShape.setPosition(position);
                circleShape.setRadius(new Scale(position.getAccuracy(), DistanceUnit.M));
            }
            String title = locationLayer.getName();
            String name = MapEngine.getPositionName(position);
            // Skips the update when both the position and the place name in the title are
            // unchanged. The title is "<my location>\n<name>", so the suffix check compares the
            // name part.
            if (position.equals(locationLayer.getPosition()) && (title == null || title.endsWith("\n" + name))) {
                return false;
            }
            locationLayer.setPosition(position);
            String myLocation = getString(R.string.my_position);
            String text = name != null && name.length() > 0 ? myLocation + "\n" + name : myLocation;
            locationLayer.setName(text);
            boolean update;
            // Set by startLocating. The first fix afterwards shows an accuracy toast and opens the
            // location bubble; later fixes refresh the bubble only if it is already showing my
            // location.
            if (pendingLocationToast) {
                pendingLocationToast = false;
                showToast(getString(R.string.location_accuracy_toast, RouteTextFormatter.formatDistance(this, (int) position.getAccuracy())), 3000);
                update = showPoiOverlay(locationLayer);
            } else {
                TextBubble info = mapView.getInfoWindow();
                Overlay overlay = info.getOverlay();
                update = info.isVisible() && overlay != null
                        && ContentType.MY_LOCATION.equals(overlay.getListener().getName())
                        ? showPoiOverlay(locationLayer) : false;
            }
            // showPoiOverlay refreshes the map itself, so a refresh is needed here only when no
            // bubble was shown.
            if (!update) {
                mapView.refreshMap();
            }
            return true;
        } catch (MapException e) {
        }
        return false;
    }

    /**
     * Pages are created once under the lock, given the id that getPageById maps back to, and
     * created with a null bundle. The other getters follow the same pattern.
     */
    private UserCenterFragment getUserCenterFragment() {
        UserCenterFragment userCenterFragment;
        synchronized (lock) {
            if (this.userCenterFragment == null) {
                UserCenterFragment fragment = new UserCenterFragment(this);
                fragment.setId(R.id.page_user_center);
                fragment.initialize((Bundle) null);
                this.userCenterFragment = fragment;
            }
            userCenterFragment = this.userCenterFragment;
        }
        return userCenterFragment;
    }

    private MoreExtraFragment getMoreExtraFragment() {
        MoreExtraFragment moreExtraFragment;
        synchronized (lock) {
            if (this.moreExtraFragment == null) {
                MoreExtraFragment fragment = new MoreExtraFragment(this);
                fragment.setId(R.id.page_more_extra);
                fragment.initialize((Bundle) null);
                this.moreExtraFragment = fragment;
            }
            moreExtraFragment = this.moreExtraFragment;
        }
        return moreExtraFragment;
    }

    static boolean resetPendingLocationToast(Sphinx sphinx) {
        sphinx.pendingLocationToast = false;
        return false;
    }

    private void initMapViews() {
        mapView.setVisibility(View.VISIBLE);
        if (Preferences.getString(activity, "prefs_map_tools") == null) {
            mapToolsImage.setVisibility(View.VISIBLE);
        } else {
            mapToolsImage.setVisibility(View.GONE);
        }
        pageStack.clear();
        getTitleBar();
        getPageNavigator();
        getMoreFragment().initData();
        openPage(R.id.page_poi_category, null);
        // The bottom bar's measured height pads the overlay container, so overlays stay above the
        // bar.
        bottomContainer.measure(0, 0);
        bottomHeight = bottomContainer.getMeasuredHeight();
        overlayContainer.setPadding(0, 0, 0, bottomHeight);
        topContainer.measure(0, 0);
        minimumHeight = topContainer.getMeasuredHeight();
        // The map's top padding is the title height plus 30 dp, e.g. 60 px extra at density 2.
        minimumPadding = Projection.dipToPixels(AppState.displayMetrics.density, 30.0F);
        mapView.getVisibleRect().top = minimumHeight + minimumPadding;
        topContainer.setVisibility(View.VISIBLE);
        pageContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        contentTopView.setVisibility(View.VISIBLE);
        overlayContainer.setVisibility(View.VISIBLE);
        // Flag 1024 is FLAG_FULLSCREEN, cleared so the status bar shows from here on.
        getWindow().clearFlags(1024);
        getWindow().setBackgroundDrawableResource(R.drawable.startup);
        handleLaunchIntent(false);
    }

    /**
     * Shown only when a single page is open and it is the PoiCategoryPage, DiscoverHomeFragment,
     * MoreFragment or an empty route search (&& binds tighter than ||). It also needs a located
     * city, no city change from ChangeCityActivity, and a check state other than 4. Setting 4
     * afterwards keeps it from showing again.
     */
    final boolean checkCityDialog() {
        boolean flag = false;
        int pageId = getCurrentPageId();
        if (getPageStackSize() == 1
                && (pageId == R.id.page_poi_category || pageId == R.id.page_discover2
                        || pageId == R.id.page_route_search && getRouteSearchFragment().isNormalState() || pageId == R.id.page_more)
                && !cityChanged && AppState.cityRevision != 4 && AppState.currentCity != null
                && showTipDialog(R.id.dialog_change_city)) {
            AppState.cityRevision = 4;
            flag = true;
        }
        return flag;
    }

    /**
     * The last remaining page is never closed; back then falls through to the exit confirmation.
     */
    private boolean closeTopPage() {
        boolean closed = true;
        synchronized (lock) {
            int pageId;
            if (pageStack.size() > 1 && (pageId = getCurrentPageId()) != R.id.page_none) {
                closePage(pageId);
            } else {
                closed = false;
            }
        }
        return closed;
    }

    private int getPageStackSize() {
        int size;
        synchronized (lock) {
            size = pageStack.size();
        }
        return size;
    }

    private RecordListActivity getFavoriteFragment2() {
        RecordListActivity favoriteFragment2;
        synchronized (lock) {
            if (this.favoriteFragment2 == null) {
                RecordListActivity fragment = new RecordListActivity(this);
                fragment.setId(R.id.page_favorite2);
                fragment.initialize((Bundle) null);
                this.favoriteFragment2 = fragment;
            }
            favoriteFragment2 = this.favoriteFragment2;
        }
        return favoriteFragment2;
    }

    private FavoriteFragment getFavoriteFragment() {
        FavoriteFragment favoriteFragment;
        synchronized (lock) {
            if (this.favoriteFragment == null) {
                FavoriteFragment fragment = new FavoriteFragment(this);
                fragment.setId(R.id.page_favorite);
                fragment.initialize((Bundle) null);
                this.favoriteFragment = fragment;
            }
            favoriteFragment = this.favoriteFragment;
        }
        return favoriteFragment;
    }

    private StationListFragment getStationListFragment() {
        StationListFragment stationListFragment;
        synchronized (lock) {
            if (this.stationListFragment == null) {
                StationListFragment fragment = new StationListFragment(this);
                fragment.setId(R.id.page_station_list);
                fragment.initialize((Bundle) null);
                this.stationListFragment = fragment;
            }
            stationListFragment = this.stationListFragment;
        }
        return stationListFragment;
    }

    private void showTextRow(String text) {
        textRowView = (LinearLayout) layoutInflater.inflate(R.layout.info_window_message, null);
        TextView textView = (TextView) textRowView.findViewById(R.id.name_txv);
        textView.setText(text);
        // The text is capped at screen width minus 96 dp, e.g. 480 px at density 1.5 leaves 480 −
        // 144 = 336 px. The other rows reserve 128, 148, 186 or 188 dp the same way.
        limitViewWidth(textView, AppState.displayMetrics.widthPixels - (int) (AppState.displayMetrics.density * 96.0F));
        ((ViewGroup) textRowView.findViewById(R.id.body_layout)).setOnTouchListener(touchListener);
    }

    /**
     * A located city different from the current one leads to the city dialog. Without a located
     * city, the location settings tip is offered only when showTip is set, location is off, and
     * the tip has not been switched off.
     */
    private void checkCityChange(boolean showTip) {
        MapEngine.CityInfo cityInfo = AppState.getCityOrDefault(false);
        MapEngine.CityInfo locationCityInfo = AppState.currentCity;
        if (locationCityInfo != null) {
            if (locationCityInfo.getId() != cityInfo.getId()) {
                checkCityDialog();
            }
        } else if (showTip && !DialogUtil.isLocationProviderEnabled(appContext)
                && TextUtils.isEmpty(Preferences.getString(this, "show_location_settings_tip"))) {
            showTipDialog(R.id.dialog_location_settings);
        }
    }

    /**
     * Hides the bubble only when it shows an overlay of the named content. It returns true after
     * refreshing, so callers refresh only on false and the map is not redrawn twice.
     */
    private boolean releaseLocationSelection(String contentName) {
        boolean released = false;
        TextBubble info = mapView.getInfoWindow();
        Overlay overlay = info.getOverlay();
        if (info.isVisible() && overlay != null && contentName.equals(overlay.getListener().getName())) {
            info.setVisible(false);
            mapView.refreshMap();
            released = true;
        }
        return released;
    }

    /**
     * With onlyCheck true, this only sets launchMode and returns whether the intent is a known
     * launch link, without navigating. onCreate calls it that way first so launchMode is known
     * before initMapViews calls it again with onlyCheck false. launchMode is 2 for http, 3 for
     * geo, 4 for type 0, 5 for type 3, 6 for the mirora scheme, 7 for extra_weixin and 8 for a
     * pull message.
     */
    private boolean handleLaunchIntent(boolean onlyCheck) {
        boolean handled = true;
        Intent intent = getIntent();
        if (intent == null) {
            handled = false;
        } else {
            Uri uri = intent.getData();
            String scheme = intent.getScheme();
            int type = intent.getIntExtra("type", -1);
            int linkType;
            if ("http".equals(scheme)) {
                launchMode = 2;
                if (onlyCheck) {
                    return handled;
                }
                clearPageStack(new int[]{R.id.page_poi_category});
                openPage(R.id.page_poi_category, null);
                linkType = 2;
                try {
                    String uriString = uri.toString();
                    // Parameters are read by position, not by name. The first must be "latlon=…",
                    // the second may be "z=<level>" and the third "n=<name>" or "q=<keyword>".
                    // Missing second or third parameters end in the inner catch, and only a marker
                    // is shown.
                    String[] params = uriString.substring(uriString.indexOf("?") + 1).split("&");
                    String[] param = params[0].split("=");
                    Poi poi = new Poi();
                    if ("latlon".equals(param[0])) {
                        Position position = new Position(param[1]);
                        mapView.setZoomLevel(15);
                        mapView.panToPosition(position);
                        // the link's point wins over the start city the ready map would go to
                        startCity = null;
                        poi.setLocation(position);
                        String address = MapEngine.getPositionName(poi.getLocation(), (int) mapView.getZoomLevel());
                        if (!TextUtils.isEmpty(address)) {
                            poi.setName(address);
                        } else {
                            poi.setName(appContext.getString(R.string.map_point_name));
                        }
                    }
                    boolean searched;
                    try {
                        // Any failure while reading zoom or name leaves searched false, so a valid
                        // position still gets a single marker and the select list.
                        String[] zoomParam = params[1].split("=");
                        if ("z".equals(zoomParam[0])) {
                            int zoom = Integer.parseInt(zoomParam[1]);
                            mapView.zoomTo(zoom, new IntCallbackAdapter(this));
                        }
                        String[] nameParam = params[2].split("=");
                        if ("n".equals(nameParam[0])) {
                            poi.setName(nameParam[1]);
                            searched = false;
                        } else if ("q".equals(nameParam[0])) {
                            String key = nameParam[1];
                            if (!TextUtils.isEmpty(key)) {
                                DataQuery dataQuery = buildSearchQuery(key);
                                executeRequestWithFlag(dataQuery, true);
                                ((PoiListFragment) getPageById(dataQuery.getTargetViewId())).clearKeyword();
                                openPage(dataQuery.getTargetViewId(), null);
                                searched = true;
                            } else {
                                searched = false;
                            }
                        } else {
                            searched = false;
                        }
                    } catch (Exception exception) {
                        searched = false;
                    }
                    if (!searched && Projection.isValid(poi.getLocation())) {
                        List list = new ArrayList<>();
                        list.add(poi);
                        showMapItems(list, 0);
                        getSelectListFragment().setup(appContext.getString(R.string.map_title), "AL");
                        openPage(R.id.page_select_list, null);
                    }
                } catch (Exception exception) {
                }
            } else if ("geo".equals(scheme)) {
                launchMode = 3;
                if (onlyCheck) {
                    return handled;
                }
                clearPageStack(new int[]{R.id.page_poi_category});
                openPage(R.id.page_poi_category, null);
                String uriString = uri.toString();
                Poi poi = new Poi();
                linkType = 3;
                try {
                    // Reads "geo:<lat>,<lon>" with latitude first. At most one parameter after '?'
                    // is read, either "z=<level>" or "q=<keyword>", e.g. "geo:39.9,116.4?q=cafe"
                    // centres on 39.9, 116.4 and searches "cafe".
                    String paramString = uriString.substring(uriString.indexOf(":") + 1);
                    double lat = Double.parseDouble(paramString.substring(0, paramString.indexOf(",")));
                    String rest = paramString.substring(paramString.indexOf(",") + 1);
                    boolean searched;
                    if (rest.indexOf("?") >= 0) {
                        double lon = Double.parseDouble(rest.substring(0, rest.indexOf("?")));
                        mapView.setCenter(new Position(lat, lon), 15.0F);
                        poi.setLocation(new Position(lat, lon));
                        String[] params = rest.substring(rest.indexOf("?") + 1).split("=");
                        if ("z".equals(params[0])) {
                            mapView.setZoomLevel(Integer.parseInt(params[1]));
                            searched = false;
                        } else if ("q".equals(params[0])) {
                            String key = params[1];
                            if (!TextUtils.isEmpty(key)) {
                                DataQuery searchQuery = buildSearchQuery(key);
                                executeRequestWithFlag(searchQuery, true);
                                ((PoiListFragment) getPageById(searchQuery.getTargetViewId())).clearKeyword();
                                openPage(searchQuery.getTargetViewId(), null);
                            }
                            // A "q" parameter counts as searched even when its keyword is empty,
                            // so no marker is shown in that case.
                            searched = true;
                        } else {
                            searched = false;
                        }
                    } else {
                        double lon = Double.parseDouble(rest);
                        poi.setLocation(new Position(lat, lon));
                        mapView.setCenter(new Position(lat, lon), 15.0F);
                        searched = false;
                    }
                    // the link's point wins over the start city the ready map would go to
                    startCity = null;
                    if (!searched && Projection.isValid(poi.getLocation())) {
                        String address = MapEngine.getPositionName(poi.getLocation(), (int) mapView.getZoomLevel());
                        if (!TextUtils.isEmpty(address)) {
                            poi.setName(address);
                        } else {
                            poi.setName(appContext.getString(R.string.map_point_name));
                        }
                        List list = new ArrayList<>();
                        list.add(poi);
                        showMapItems(list, 0);
                        getSelectListFragment().setup(appContext.getString(R.string.map_title), "AL");
                        openPage(R.id.page_select_list, null);
                    }
                } catch (Exception exception) {
                }
            } else if (type == 0) {
                // 桌面快捷方式
                launchMode = 4;
                linkType = 4;
                if (onlyCheck) {
                    return handled;
                }
                clearPageStack(new int[]{R.id.page_poi_category});
                openPage(R.id.page_poi_category, null);
                Poi poi = createCurrentPoi(true);
                if (poi.getTypeCode() == 1) {
                    poi.setName(MapEngine.getPositionName(poi.getLocation(), (int) mapView.getZoomLevel()));
                    List list = new ArrayList<>();
                    list.add(poi);
                    showMapItems(list, 0);
                } else {
                    startLocating();
                }
                getSelectListFragment().setup(appContext.getString(R.string.map_title), "AL");
                openPage(R.id.page_select_list, null);
            } else if (type == 3) {
                launchMode = 5;
                linkType = 5;
                if (onlyCheck) {
                    return handled;
                }
                clearPageStack(new int[]{R.id.page_poi_category});
                getPoiSearchFragment().clearInput();
                openPage(R.id.page_poi_search, null);
            } else if (intent.getBooleanExtra("extra_weixin", false)) {
                // 微信
                launchMode = 7;
                linkType = 7;
                if (onlyCheck) {
                    return handled;
                }
                statsManager.logArgs("FABJ");
                extraBundle = intent.getExtras();
                clearPageStack(new int[]{R.id.page_poi_category});
                openPage(R.id.page_poi_category, null);
            } else {
                boolean schemeHandled = false;
                Uri data = intent.getData();
                if ("mirora".equals(intent.getScheme())) {
                    launchMode = 6;
                    if (onlyCheck) {
                        schemeHandled = true;
                    } else {
                        statsManager.logArgs("FABI");
                        clearPageStack(new int[]{R.id.page_poi_category});
                        openPage(R.id.page_poi_category, null);
                        if (data != null) {
                            String uriString = data.toString();
                            String[] params = uriString.substring(uriString.indexOf("?") + 1).split("&");
                            // Expects "?c=<cityId>&uid=<uid>" in that order; the POI detail page
                            // opens only when both names match.
                            if (params.length >= 2) {
                                String[] cityParam = params[0].split("=");
                                int defaultCityId = MapEngine.CITY_ID_DEFAULT;
                                if (cityParam.length == 2 && cityParam[0].equals("c")) {
                                    int cityId = Integer.parseInt(cityParam[1]);
                                    String[] uidParam = params[1].split("=");
                                    if (uidParam.length == 2 && uidParam[0].equals("uid")) {
                                        String uid = uidParam[1];
                                        if (uid != null) {
                                            Poi poi = new Poi();
                                            poi.setUuid(uid);
                                            poi.version = cityId;
                                            getPoiDetailFragment().showPoi(poi);
                                            openPage(R.id.page_poi_detail, null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (schemeHandled) {
                    linkType = 6;
                } else {
                    boolean messageHandled = false;
                    PullMessage.Message message = (PullMessage.Message) intent.getParcelableExtra("extra_pull_message");
                    if (message != null) {
                        launchMode = 8;
                        // A pull message always counts as handled, even in check-only mode.
                        // Navigation and stats happen only when onlyCheck is false.
                        if (!onlyCheck) {
                            ((NotificationManager) activity.getSystemService("notification")).cancel(R.layout.sphinx);
                            PullMessage.Message.PulledProductMessage productMessage = message.getProductMessage();
                            if (message.getDynamicPOI() != null) {
                                clearPageStack(new int[]{R.id.page_discover2});
                                openPage(R.id.page_discover2, null);
                                PullMessage.Message.PulledDynamicPOI dynamicPoi = message.getDynamicPOI();
                                // Dynamic POI type "13" opens the YanchuPagerView, "14" the
                                // ZhanlanPagerView and "4" the DianyingDiscoverFragment, each over
                                // the DiscoverHomeFragment page. Other types leave only
                                // DiscoverHomeFragment open.
                                String poiType = "" + dynamicPoi.getMainType();
                                if ("13".equals(poiType)) {
                                    openPage(R.id.page_yanchu_pager, null);
                                    getYanchuPagerView().onPulledDynamicPoi(dynamicPoi);
                                } else if ("14".equals(poiType)) {
                                    openPage(R.id.page_zhanlan_pager, null);
                                    getZhanlanPagerView().onPulledDynamicPoi(dynamicPoi);
                                } else if ("4".equals(poiType)) {
                                    openPage(R.id.page_dianying_discover, null);
                                    getDianyingDiscoverFragment().onPulledDynamicPoi(dynamicPoi);
                                }
                            } else if (message.getType() == 25L && productMessage != null) {
                                // A type-25 message with a product part opens its URL in
                                // BrowserActivity over the MoreFragment.
                                clearPageStack(new int[]{R.id.page_more});
                                openPage(R.id.page_more, null);
                                Intent browserIntent = new Intent();
                                browserIntent.putExtra("title", productMessage.getTitle());
                                browserIntent.putExtra("url", productMessage.getUrl());
                                openPage(R.id.page_browser, browserIntent);
                            } else {
                                clearPageStack(new int[]{R.id.page_poi_category});
                                openPage(R.id.page_poi_category, null);
                            }
                            statsManager.logArgs("FFBB", Long.valueOf(message.getType()),
                                    message.getDynamicPOI() == null ? "none" : "" + message.getDynamicPOI().getMainType());
                        }
                        messageHandled = true;
                    }
                    linkType = messageHandled ? 8 : 0;
                }
            }
            if (linkType <= 0) {
                handled = false;
            }
            // Once handled, the intent is cleared so that a later call does not replay the same
            // link.
            if (handled && !onlyCheck) {
                setIntent(null);
            }
        }
        return handled;
    }

    /** 通过定位或当前城市来创建Poi */
    private Poi createCurrentPoi(boolean withPosition) {
        Poi poi = new Poi();
        MapEngine.CityInfo locationCityInfo = AppState.currentCity;
        // Source type 1 means the located city is the current city, named as my location.
        // Otherwise type 4 is used, named after the current city, and it never has a position.
        if (locationCityInfo != null && locationCityInfo.getId() == AppState.getCity().getId()) {
            poi.setTypeCode(1);
            if (withPosition) {
                poi.setLocation(locationCityInfo.getPosition());
            }
            poi.setName(appContext.getString(R.string.my_position));
        } else {
            MapEngine.CityInfo cityInfo = AppState.getCity();
            poi.setTypeCode(4);
            poi.setName(cityInfo.getName());
        }
        return poi;
    }

    private static String escapeAppListField(String text) {
        String escaped = DialogUtil.escape(text, ";", "~");
        return TextUtils.isEmpty(escaped) ? "null" : escaped;
    }

    static void centerFocusedItem(Sphinx sphinx) {
        ContentType content = sphinx.mapView.getCurrentContent();
        if (content != null) {
            Overlay overlay = content.getSelectedOverlay();
            if (overlay != null) {
                if (content.autoFit) {
                    // On the first centring after an auto-fit, the map zooms in to the overlay's
                    // level only if that level is deeper than the current one. Clearing autoFit
                    // makes later focus changes only pan.
                    if (overlay.hasZoomLevel() && overlay.getZoomLevel() > sphinx.mapView.getZoomLevel()) {
                        sphinx.mapView.setZoomLevel(overlay.getZoomLevel());
                    }
                    sphinx.mapView.panToPosition(overlay.getPosition());
                    content.autoFit = false;
                } else {
                    sphinx.mapView.panToPosition(overlay.getPosition());
                }
                sphinx.showPoiOverlay(overlay);
            }
        }
        if (content != null && content.getName().equals(ContentType.TRAFFIC_RESULT)) {
            MapView mapView = sphinx.mapView;
            // The previous highlight is removed before a new one is drawn, so at most one segment
            // stays highlighted.
            mapView.deleteShape("highlight");
            if (mapView.getCurrentContent().getName().equals(ContentType.TRAFFIC_RESULT)) {
                Overlay current = mapView.getCurrentContent().getSelectedOverlay();
                Overlay next = mapView.getCurrentContent().getNextOverlay(current);
                if (current != null && next != null) {
                    Position start = current.getPosition();
                    Position end = next.getPosition();
                    List list = ((Polyline) mapView.getShape("traffic")).getPositions();
                    int startIndex = -1;
                    int endIndex = -1;
                    int size = list.size();
                    // 找出当前站与下一站之间的线段
                    for (int i = 0; i < size; i++) {
                        Position position = (Position) list.get(i);
                        // Map points are matched within 9.999999747378752e-06, which is the float
                        // 1e-5f widened to double, about 1e-5 degrees on each axis. The start and
                        // end indices each keep their first match.
                        if (Math.abs(position.getLatitude() - start.getLatitude()) < 9.999999747378752e-06
                                && Math.abs(position.getLongitude() - start.getLongitude()) < 9.999999747378752e-06
                                && startIndex == -1) {
                            startIndex = i;
                        }
                        endIndex = Math.abs(position.getLatitude() - end.getLatitude()) < 9.999999747378752e-06
                                && Math.abs(position.getLongitude() - end.getLongitude()) < 9.999999747378752e-06
                                && endIndex == -1 ? i : endIndex;
                    }
                    // A segment is highlighted only when the start index is below the end index.
                    // subList's upper bound is exclusive, so +1 keeps the end station. Example:
                    // start 3, end 7 gives points 3 to 7, five points.
                    if (startIndex < endIndex) {
                        List segment = list.subList(startIndex, endIndex + 1);
                        try {
                            Polyline polyline = new Polyline(segment, "highlight");
                            polyline.setHighlighted();
                            mapView.addShape(polyline);
                            mapView.refreshMap();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the bubble at once and posts a second pass for the same overlay to the handler.
     */
    static void showFocusedItem(Sphinx sphinx) {
        ContentType content = sphinx.mapView.getCurrentContent();
        if (content != null) {
            Overlay overlay = content.getSelectedOverlay();
            sphinx.showPoiOverlay(overlay);
            sphinx.handler.post(new BubbleOnScreenAdjuster(sphinx, overlay));
        }
    }

    static void checkCityChangeAndTip(Sphinx sphinx) {
        sphinx.checkCityChange(true);
    }

    /**
     * Only a page that is currently shown is dismissed; returns whether that happened.
     */
    public final boolean closePage(int id) {
        boolean closed;
        synchronized (lock) {
            closed = false;
            BaseContentView page = getPageById(id);
            if (page != null && page.isShown()) {
                page.hide();
                closed = true;
            }
        }
        return closed;
    }

    private Dialog createDialog(int id) {
        Dialog dialog;
        switch (id) {
            case R.id.dialog_change_city:
                {
                    View view = layoutInflater.inflate(R.layout.alert_change_city, null, false);
                    dialog = DialogUtil.createDialog(this, getString(R.string.change_city_title), null, view, null, null, null);
                    View content = dialog.findViewById(R.id.alert_content_layout);
                    content.setBackgroundDrawable(null);
                    content.setPadding(0, 0, 0, 0);
                    Button button = (Button) view.findViewById(R.id.alert_positive_btn);
                    Button button1 = (Button) view.findViewById(R.id.alert_negative_btn);
                    CityChangeClickListener listener = new CityChangeClickListener(this, dialog);
                    button.setOnClickListener(listener);
                    button1.setOnClickListener(listener);
                    break;
                }
            case R.id.dialog_location_settings:
                {
                    View view = layoutInflater.inflate(R.layout.alert_setting_location, null, false);
                    dialog = DialogUtil.createDialog(this, getString(R.string.location_settings_title), null, view, getString(R.string.open_settings),
                            getString(R.string.not_now), new SphinxDialogOkListener(this));
                    ((CheckBox) dialog.findViewById(R.id.dont_remind_chb))
                            .setOnCheckedChangeListener(new LocationTipCheckListener(this));
                    break;
                }
            case R.id.dialog_first_start_location:
                {
                    View view = layoutInflater.inflate(R.layout.alert_setting_location, null, false);
                    dialog = DialogUtil.createDialog(this, getString(R.string.location_settings_title), null, view, getString(R.string.open_settings),
                            getString(R.string.not_now), new SphinxDialogClickListener(this));
                    ((CheckBox) dialog.findViewById(R.id.dont_remind_chb))
                            .setOnCheckedChangeListener(new LocationTipCheckListenerAlt(this));
                    break;
                }
            case R.id.dialog_first_start_no_location:
                dialog = DialogUtil.createDialog(this, appContext.getString(R.string.notice_title),
                        appContext.getString(R.string.first_start_no_location_msg), null, appContext.getString(R.string.btn_confirm),
                        appContext.getString(R.string.btn_cancel), new NegativeClickListener(this));
                break;
            case R.id.dialog_progress:
                // The progress dialog cannot be cancelled by back or by a touch outside it.
                dialog = new ProgressDialog(this);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                ((ProgressDialog) dialog).setMessage(getString(R.string.please_wait));
                dialog.setOnDismissListener(new SphinxDismissListener(this));
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Location modes as used here: 0 is searching (animated icon), 1 is located but not followed,
     * 2 follows and shows the bubble, and 3 adds the screen overlay and hides the top content
     * view. Each mode has its own icon and label.
     */
    private void setLocationMode(int mode) {
        locationLayer.mode = mode;
        ScreenOverlay screenOverlay = mapView.getScreenOverlay();
        if (locationLayer.mode == 0) {
            screenOverlay.setVisible(false);
            if (!releaseLocationSelection(ContentType.MY_LOCATION)) {
                mapView.refreshMap();
            }
            if (getPageStackSize() > 0) {
                contentTopView.setVisibility(View.VISIBLE);
            }
            locationIcon.setImageResource(R.drawable.progress_location);
            locationText.setText(R.string.location_mode_locating);
            ((Animatable) locationIcon.getDrawable()).start();
        } else {
            Drawable drawable = locationIcon.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            locationIcon.setImageDrawable(null);
            int iconRes;
            int textRes;
            if (locationLayer.mode == 2) {
                screenOverlay.setVisible(false);
                if (getPageStackSize() > 0) {
                    contentTopView.setVisibility(View.VISIBLE);
                }
                // 365 lies outside the valid 0–359 range and marks that no heading is held. The
                // map rotation is reset to north in modes 1 and 2 but left as is in mode 3.
                lastAzimuth = 365.0F;
                mapView.setMapRotation(0.0F);
                iconRes = R.drawable.ic_location_navigation;
                textRes = R.string.location_mode_follow;
                showPoiOverlay(locationLayer);
            } else if (locationLayer.mode == 3) {
                // In mode 3 the bubble is released and the top content view is hidden while pages
                // are open.
                screenOverlay.setVisible(true);
                if (!releaseLocationSelection(ContentType.MY_LOCATION)) {
                    mapView.refreshMap();
                }
                if (getPageStackSize() > 0) {
                    contentTopView.setVisibility(View.INVISIBLE);
                }
                lastAzimuth = 365.0F;
                iconRes = R.drawable.ic_location_rotation;
                textRes = R.string.location_mode_compass;
            } else {
                screenOverlay.setVisible(false);
                if (getPageStackSize() > 0) {
                    contentTopView.setVisibility(View.VISIBLE);
                }
                iconRes = R.drawable.ic_location_normal;
                textRes = R.string.location_mode_normal;
                lastAzimuth = 365.0F;
                mapView.setMapRotation(0.0F);
            }
            locationIcon.setImageResource(iconRes);
            locationText.setText(textRes);
        }
    }

    static MapEngine.CityInfo clearStartCity(Sphinx sphinx) {
        sphinx.startCity = null;
        return null;
    }

    public final SelectListFragment getSelectListFragment() {
        SelectListFragment selectListFragment;
        synchronized (lock) {
            if (this.selectListFragment == null) {
                SelectListFragment fragment = new SelectListFragment(this);
                fragment.setId(R.id.page_select_list);
                fragment.initialize((Bundle) null);
                this.selectListFragment = fragment;
            }
            selectListFragment = this.selectListFragment;
        }
        return selectListFragment;
    }

    public final CommonFragment getCommonFragment() {
        CommonFragment commonFragment;
        synchronized (lock) {
            if (this.commonFragment == null) {
                CommonFragment fragment = new CommonFragment(this);
                fragment.setId(R.id.page_common);
                fragment.initialize((Bundle) null);
                this.commonFragment = fragment;
            }
            commonFragment = this.commonFragment;
        }
        return commonFragment;
    }

    public final PoiDetailFragment getPoiDetailFragment() {
        PoiDetailFragment poiDetailFragment;
        synchronized (lock) {
            if (this.poiDetailFragment == null) {
                PoiDetailFragment fragment = new PoiDetailFragment(this);
                fragment.setId(R.id.page_poi_detail);
                fragment.initialize((Bundle) null);
                this.poiDetailFragment = fragment;
            }
            poiDetailFragment = this.poiDetailFragment;
        }
        return poiDetailFragment;
    }

    public final PoiListFragment getPoiListFragment() {
        PoiListFragment poiList;
        synchronized (lock) {
            if (this.poiList == null) {
                PoiListFragment fragment = new PoiListFragment(this);
                fragment.setId(R.id.page_poi_list);
                fragment.initialize((Bundle) null);
                this.poiList = fragment;
            }
            poiList = this.poiList;
        }
        return poiList;
    }

    public final PoiListFragment getPoiListFragmentAlt() {
        PoiListFragment poiListAlt;
        synchronized (lock) {
            if (this.poiListAlt == null) {
                PoiListFragment fragment = new PoiListFragment(this);
                fragment.setId(R.id.page_poi_list_alt);
                fragment.initialize((Bundle) null);
                this.poiListAlt = fragment;
            }
            poiListAlt = this.poiListAlt;
        }
        return poiListAlt;
    }

    public final PoiSearchFragment getPoiSearchFragment() {
        PoiSearchFragment poiSearchFragment;
        synchronized (lock) {
            if (this.poiSearchFragment == null) {
                PoiSearchFragment fragment = new PoiSearchFragment(this);
                fragment.setId(R.id.page_poi_search);
                fragment.initialize((Bundle) null);
                this.poiSearchFragment = fragment;
            }
            poiSearchFragment = this.poiSearchFragment;
        }
        return poiSearchFragment;
    }

    public final PoiNearbySearchFragment getPoiNearbySearchFragment() {
        PoiNearbySearchFragment poiNearbySearchFragment;
        synchronized (lock) {
            if (this.poiNearbySearchFragment == null) {
                PoiNearbySearchFragment fragment = new PoiNearbySearchFragment(this);
                fragment.setId(R.id.page_poi_search2);
                fragment.initialize((Bundle) null);
                this.poiNearbySearchFragment = fragment;
            }
            poiNearbySearchFragment = this.poiNearbySearchFragment;
        }
        return poiNearbySearchFragment;
    }

    public final RouteResultFragment getRouteResultFragment() {
        RouteResultFragment routeResultFragment;
        synchronized (lock) {
            if (this.routeResultFragment == null) {
                RouteResultFragment fragment = new RouteResultFragment(this);
                fragment.setId(R.id.page_route_result);
                fragment.initialize((Bundle) null);
                this.routeResultFragment = fragment;
            }
            routeResultFragment = this.routeResultFragment;
        }
        return routeResultFragment;
    }

    public final TrafficResultPanel getTrafficResultPanel() {
        TrafficResultPanel trafficResultPanel;
        synchronized (lock) {
            if (this.trafficResultPanel == null) {
                TrafficResultPanel panel = new TrafficResultPanel(this);
                panel.setId(R.id.page_traffic_result_panel);
                panel.initialize((Bundle) null);
                this.trafficResultPanel = panel;
            }
            trafficResultPanel = this.trafficResultPanel;
        }
        return trafficResultPanel;
    }

    public final TrafficResultFragment getTrafficResultFragment() {
        TrafficResultFragment trafficResultFragment;
        synchronized (lock) {
            if (this.trafficResultFragment == null) {
                TrafficResultFragment fragment = new TrafficResultFragment(this);
                fragment.setId(R.id.page_traffic_result);
                fragment.initialize((Bundle) null);
                this.trafficResultFragment = fragment;
            }
            trafficResultFragment = this.trafficResultFragment;
        }
        return trafficResultFragment;
    }

    public final TrafficSuggestFragment getTrafficSuggestFragment() {
        TrafficSuggestFragment trafficSuggestFragment;
        synchronized (lock) {
            if (this.trafficSuggestFragment == null) {
                TrafficSuggestFragment fragment = new TrafficSuggestFragment(this);
                fragment.setId(R.id.page_traffic_suggest);
                fragment.initialize((Bundle) null);
                this.trafficSuggestFragment = fragment;
            }
            trafficSuggestFragment = this.trafficSuggestFragment;
        }
        return trafficSuggestFragment;
    }

    public final RouteListPanel getRouteListPanel() {
        RouteListPanel routeListPanel;
        synchronized (lock) {
            if (this.routeListPanel == null) {
                RouteListPanel panel = new RouteListPanel(this);
                panel.setId(R.id.page_route_list_panel);
                panel.initialize((Bundle) null);
                this.routeListPanel = panel;
            }
            routeListPanel = this.routeListPanel;
        }
        return routeListPanel;
    }

    public final RouteSearchFragment getRouteSearchFragment() {
        RouteSearchFragment routeSearchFragment;
        synchronized (lock) {
            if (this.routeSearchFragment == null) {
                RouteSearchFragment fragment = new RouteSearchFragment(this);
                fragment.setId(R.id.page_route_search);
                fragment.initialize((Bundle) null);
                this.routeSearchFragment = fragment;
            }
            routeSearchFragment = this.routeSearchFragment;
        }
        return routeSearchFragment;
    }

    public final SubwayMapFragment getSubwayMapFragment() {
        SubwayMapFragment subwayMapFragment;
        synchronized (lock) {
            if (this.subwayMapFragment == null) {
                SubwayMapFragment fragment = new SubwayMapFragment(this);
                fragment.setId(R.id.page_subway_map);
                fragment.initialize((Bundle) null);
                this.subwayMapFragment = fragment;
            }
            subwayMapFragment = this.subwayMapFragment;
        }
        return subwayMapFragment;
    }

    public final UserCommentsFragment getUserCommentsFragment() {
        UserCommentsFragment userCommentsFragment;
        synchronized (lock) {
            if (this.userCommentsFragment == null) {
                UserCommentsFragment fragment = new UserCommentsFragment(this);
                fragment.setId(R.id.page_user_comments);
                fragment.initialize((Bundle) null);
                this.userCommentsFragment = fragment;
            }
            userCommentsFragment = this.userCommentsFragment;
        }
        return userCommentsFragment;
    }

    public final DiscoverFragment getDiscoverFragment() {
        DiscoverFragment discoverFragment;
        synchronized (lock) {
            if (this.discoverFragment == null) {
                DiscoverFragment fragment = new DiscoverFragment(this);
                fragment.setId(R.id.page_discover);
                fragment.initialize((Bundle) null);
                this.discoverFragment = fragment;
            }
            discoverFragment = this.discoverFragment;
        }
        return discoverFragment;
    }

    public final DiscoverPagerFragment getDiscoverPagerFragment() {
        DiscoverPagerFragment discoverPagerFragment;
        synchronized (lock) {
            if (this.discoverPagerFragment == null) {
                DiscoverPagerFragment fragment = new DiscoverPagerFragment(this);
                fragment.setId(R.id.page_discover_pager);
                fragment.initialize((Bundle) null);
                this.discoverPagerFragment = fragment;
            }
            discoverPagerFragment = this.discoverPagerFragment;
        }
        return discoverPagerFragment;
    }

    public final DiscoverListFragment getDiscoverListFragment() {
        DiscoverListFragment discoverListFragment;
        synchronized (lock) {
            if (this.discoverListFragment == null) {
                DiscoverListFragment fragment = new DiscoverListFragment(this);
                fragment.setId(R.id.page_discover_list);
                fragment.initialize((Bundle) null);
                this.discoverListFragment = fragment;
            }
            discoverListFragment = this.discoverListFragment;
        }
        return discoverListFragment;
    }

    public final YanchuPagerView getYanchuPagerView() {
        YanchuPagerView yanchuPagerView;
        synchronized (lock) {
            if (this.yanchuPagerView == null) {
                YanchuPagerView view = new YanchuPagerView(this);
                view.setId(R.id.page_yanchu_pager);
                view.initialize((Bundle) null);
                this.yanchuPagerView = view;
            }
            yanchuPagerView = this.yanchuPagerView;
        }
        return yanchuPagerView;
    }

    public final ZhanlanPagerView getZhanlanPagerView() {
        ZhanlanPagerView zhanlanPagerView;
        synchronized (lock) {
            if (this.zhanlanPagerView == null) {
                ZhanlanPagerView view = new ZhanlanPagerView(this);
                view.setId(R.id.page_zhanlan_pager);
                view.initialize((Bundle) null);
                this.zhanlanPagerView = view;
            }
            zhanlanPagerView = this.zhanlanPagerView;
        }
        return zhanlanPagerView;
    }

    public final DianyingDiscoverFragment getDianyingDiscoverFragment() {
        DianyingDiscoverFragment dianyingDiscoverFragment;
        synchronized (lock) {
            if (this.dianyingDiscoverFragment == null) {
                DianyingDiscoverFragment fragment = new DianyingDiscoverFragment(this);
                fragment.setId(R.id.page_dianying_discover);
                fragment.initialize((Bundle) null);
                this.dianyingDiscoverFragment = fragment;
            }
            dianyingDiscoverFragment = this.dianyingDiscoverFragment;
        }
        return dianyingDiscoverFragment;
    }

    public final DiscoverHomeFragment getDiscoverHomeFragment() {
        DiscoverHomeFragment discoverHomeFragment;
        synchronized (lock) {
            if (this.discoverHomeFragment == null) {
                DiscoverHomeFragment fragment = new DiscoverHomeFragment(this);
                fragment.setId(R.id.page_discover2);
                fragment.initialize((Bundle) null);
                this.discoverHomeFragment = fragment;
            }
            discoverHomeFragment = this.discoverHomeFragment;
        }
        return discoverHomeFragment;
    }

    public final HotelFilterPage getHotelFilterPage() {
        HotelFilterPage hotelFilterPage;
        synchronized (lock) {
            if (this.hotelFilterPage == null) {
                HotelFilterPage page = new HotelFilterPage(this);
                page.setId(R.id.page_hotel_filter);
                page.initialize((Bundle) null);
                this.hotelFilterPage = page;
            }
            hotelFilterPage = this.hotelFilterPage;
        }
        return hotelFilterPage;
    }

    public final HotelSearchPage getHotelSearchPage() {
        HotelSearchPage hotelSearchPage;
        synchronized (lock) {
            if (this.hotelSearchPage == null) {
                HotelSearchPage page = new HotelSearchPage(this);
                page.setId(R.id.page_hotel_search);
                page.initialize((Bundle) null);
                this.hotelSearchPage = page;
            }
            hotelSearchPage = this.hotelSearchPage;
        }
        return hotelSearchPage;
    }

    public final HotelBookingPage getHotelBookingPage() {
        HotelBookingPage hotelBookingPage;
        synchronized (lock) {
            if (this.hotelBookingPage == null) {
                HotelBookingPage page = new HotelBookingPage(this);
                page.setId(R.id.page_hotel_booking);
                page.initialize((Bundle) null);
                this.hotelBookingPage = page;
            }
            hotelBookingPage = this.hotelBookingPage;
        }
        return hotelBookingPage;
    }

    public final HotelOrderView getHotelResultsPage() {
        HotelOrderView hotelResultsPage;
        synchronized (lock) {
            if (this.hotelResultsPage == null) {
                HotelOrderView page = new HotelOrderView(this);
                page.setId(R.id.page_hotel_results);
                page.initialize((Bundle) null);
                this.hotelResultsPage = page;
            }
            hotelResultsPage = this.hotelResultsPage;
        }
        return hotelResultsPage;
    }

    public final int getLaunchMode() {
        return launchMode;
    }

    @Override
    public final ShareTask executeTasksWithFlag(List list, boolean cancelable) {
        ShareTask task = super.executeTasksWithFlag(list, cancelable);
        // The task and its queries are attached to the page that will show the result, which then
        // receives its post-execute and cancel callbacks.
        if (task != null) {
            BaseContentView page = getPageById(task.getFirstItem().getTargetViewId());
            if (page != null) {
                page.setListener(task);
                page.setItems(list);
            }
        }
        return task;
    }

    /**
     * Shares the activity monitor with setCityIdBinding and onDestroy, so suggestion data is not
     * prepared and released at the same time.
     */
    public final void setCityId(int cityId) {
        synchronized (this) {
            setCityIdBinding(cityId);
            SuggestProvider.prepare(appContext, cityId, 0);
            SuggestProvider.prepare(this, cityId, 2);
        }
    }

    public final void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTaskCancelled(ShareTask task) {
        BaseContentView page = getPageById(task.getFirstItem().getTargetViewId());
        if (page != null) {
            page.clearListener(task);
        }
    }

    public final void setMapMode(MapMode mapMode) {
        this.mapMode = mapMode;
        if (mapView != null) {
            mapView.setMapMode(mapMode);
        }
    }

    public final void changeCity(MapEngine.CityInfo cityInfo) {
        applyCityAndShow(cityInfo, true);
    }

    public final void loadMapData(MapDataRequest request, Position position, SaveCallback callback) {
        mapView.loadMapData(this, request, position, callback);
    }

    public final void replacePageView(BaseContentView page) {
        synchronized (lock) {
            pageContainer.removeAllViews();
            pageContainer.addView(page);
        }
    }

    public final void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    /**
     * Replaces the POI result layer with one marker per item and focuses the item at focusIndex.
     * An empty or null list only clears the map. Poi, PoiInfo2, Zhanlan, Yanchu and Dianying
     * items get markers.
     */
    public final void showMapItems(List list, int focusIndex) {
        try {
            mapView.setOverlayRefresh(false);
            clearMap();
            mapView.deleteContent(ContentType.POI_RESULT);
            mapView.getInfoWindow().setVisible(false);
            if (list == null || list.isEmpty()) {
                mapView.refreshMap();
                return;
            }
            ContentType content = new ContentType(ContentType.POI_RESULT);
            Resources resources = getResources();
            Sprite normalIcon = Sprite.load(resources, R.drawable.btn_bubble_b_normal, 5);
            Sprite otherIcon = Sprite.load(resources, R.drawable.btn_bubble_a_normal, 5);
            ArrayList positions = new ArrayList<>();
            Overlay focusedOverlay = null;
            Position focusedPosition = null;
            for (int index = 0; index < list.size(); index++) {
                Style style = new Style(AnchorMode.SCREEN, CoordinateMode.SCREEN);
                Object data = list.get(index);
                Overlay overlay;
                if (data instanceof Poi) {
                    Poi poi = (Poi) data;
                    positions.add(poi.getLocation());
                    // POIs with result type 2 use the second icon; all other markers use the
                    // normal icon.
                    overlay = new Overlay(poi.getLocation(), poi.getTypeCode() == 2 ? otherIcon : normalIcon,
                            poi.getName(), style);
                    overlay.setData(poi);
                    overlay.setZoomLevelDefault();
                    if (focusIndex == index) {
                        overlay.selected = true;
                        focusedPosition = poi.getLocation();
                        focusedOverlay = overlay;
                    } else {
                        overlay.selected = false;
                    }
                    overlay.addListener(EventType.CLICK, new PoiResultListener(this));
                } else if (!(data instanceof Dianying) && !(data instanceof Zhanlan) && !(data instanceof Yanchu)) {
                    if (data instanceof PoiInfo2) {
                        PoiInfo2 discoverItem = (PoiInfo2) data;
                        Poi poi = discoverItem.createDetail();
                        positions.add(poi.getLocation());
                        overlay = new Overlay(poi.getLocation(), normalIcon, discoverItem.getLabel(), style);
                        overlay.setData(discoverItem);
                        overlay.setZoomLevelDefault();
                        if (focusIndex == index) {
                            overlay.selected = true;
                            focusedPosition = poi.getLocation();
                            focusedOverlay = overlay;
                        } else {
                            overlay.selected = false;
                        }
                        overlay.addListener(EventType.CLICK, new SearchResultListener(this));
                    } else {
                        overlay = null;
                    }
                } else {
                    Poi poi;
                    if (data instanceof Zhanlan) {
                        poi = ((Zhanlan) data).getPoi();
                    } else if (data instanceof Yanchu) {
                        poi = ((Yanchu) data).getPoi();
                    } else {
                        poi = ((Dianying) data).getYingxun().getDetailAt(8);
                    }
                    positions.add(poi.getLocation());
                    overlay = new Overlay(poi.getLocation(), normalIcon, poi.getName(), style);
                    overlay.setData(data);
                    overlay.setZoomLevelDefault();
                    if (focusIndex == index) {
                        overlay.selected = true;
                        focusedPosition = poi.getLocation();
                        focusedOverlay = overlay;
                    } else {
                        overlay.selected = false;
                    }
                    overlay.addListener(EventType.CLICK, new RouteResultListener(this));
                }
                content.addOverlay(overlay);
            }
            mapView.addContent(content);
            if (focusedOverlay != null) {
                showPoiOverlay(focusedOverlay);
            }
            // Several items are fitted on screen around the focused one and the map hint is shown.
            // A single item is shown at zoom 15.
            if (list.size() > 1) {
                content.autoFit = true;
                int zoomLevel = Projection.getFitZoomLevel(AppState.displayMetrics.widthPixels,
                        AppState.displayMetrics.heightPixels, otherIcon.getSize().y, positions, focusedPosition);
                mapView.setZoomLevel(zoomLevel);
                mapView.panToPosition(focusedPosition);
                mapHintView.setVisibility(View.VISIBLE);
            } else {
                mapHintView.setVisibility(View.INVISIBLE);
                mapView.setZoomLevel(15);
                mapView.panToPosition(focusedPosition);
            }
        } catch (MapException e) {
        }
        // Runs even after a MapException, so the location layer never keeps focus after a result
        // list is shown.
        mapView.setContentFocus(ContentType.MY_LOCATION, false);
    }

    public final void updateRouteSearchState(boolean state) {
        if (getCurrentPageId() == R.id.page_route_search) {
            getRouteSearchFragment().onTouchMap(state);
        }
    }

    public final void clearPageStack(int[] keepIds) {
        synchronized (lock) {
            // While this is true, goBack returns without acting. Any goBack reached while pages
            // are being dismissed here therefore cannot pop the stack a second time.
            clearingPages = true;
            // Walks from the top down so that removing entry i leaves the indices still to visit
            // unchanged. With a null keepIds every entry is removed and dismissed.
            for (int i = pageStack.size() - 1; i >= 0; i--) {
                int pageId = (Integer) pageStack.get(i);
                boolean keep = false;
                if (keepIds != null) {
                    for (int keepId : keepIds) {
                        if (keepId == pageId) {
                            keep = true;
                            break;
                        }
                    }
                }
                if (!keep) {
                    pageStack.remove(i);
                    BaseContentView page = getPageById(pageId);
                    if (page != null) {
                        page.hide();
                    }
                }
            }
            clearingPages = false;
        }
    }

    public final boolean openPage(int id, Intent intent) {
        boolean opened = false;
        synchronized (lock) {
            if (intent == null) {
                intent = new Intent();
            }
            // Every intent carries whether UserCenterFragment is in the stack, so pages and
            // activities can tell they came from it.
            intent.putExtra(BaseActivity.EXTRA_FROM_USER_HOME, isPageInStack(R.id.page_user_center));
            // Activity targets use their page id as the request code, which is how
            // onActivityResult tells the results apart.
            if (R.id.page_hint == id) {
                intent.setClass(this, HintActivity.class);
                startActivityForResult(intent, R.id.page_hint);
                opened = true;
            } else if (R.id.page_about_us == id) {
                intent.setClass(this, AboutUsActivity.class);
                startActivityForResult(intent, R.id.page_about_us);
                opened = true;
            } else if (R.id.page_app_recommend == id) {
                intent.setClass(this, AppRecommendActivity.class);
                startActivityForResult(intent, R.id.page_app_recommend);
                opened = true;
            } else if (R.id.page_poi_report_error == id) {
                intent.setClass(this, POIReportErrorActivity.class);
                startActivityForResult(intent, R.id.page_poi_report_error);
                opened = true;
            } else if (R.id.page_traffic_report_error == id) {
                intent.setClass(this, TrafficReportErrorActivity.class);
                startActivityForResult(intent, R.id.page_traffic_report_error);
                opened = true;
            } else if (R.id.page_traffic_compass == id) {
                intent.setClass(this, TrafficCompassActivity.class);
                startActivityForResult(intent, R.id.page_traffic_compass);
                opened = true;
            } else if (R.id.page_satisfy_rate == id) {
                intent.setClass(this, SatisfyRateActivity.class);
                startActivityForResult(intent, R.id.page_satisfy_rate);
                opened = true;
            } else if (R.id.page_feedback == id) {
                intent.setClass(this, FeedbackActivity.class);
                startActivityForResult(intent, R.id.page_feedback);
                opened = true;
            } else if (R.id.page_change_city == id) {
                intent.setClass(this, ChangeCityActivity.class);
                startActivityForResult(intent, R.id.page_change_city);
                opened = true;
            } else if (R.id.page_setting == id) {
                intent.setClass(this, SettingActivity.class);
                startActivityForResult(intent, R.id.page_setting);
                opened = true;
            } else if (R.id.page_edit_comment == id) {
                intent.setClass(this, EditCommentActivity.class);
                startActivityForResult(intent, R.id.page_edit_comment);
                opened = true;
            } else if (R.id.page_comment_list == id) {
                intent.setClass(this, CommentListActivity.class);
                startActivityForResult(intent, R.id.page_comment_list);
                opened = true;
            } else if (R.id.page_map_download == id) {
                // The cities visited since the last time are handed to MapDownloadActivity, then
                // the list starts empty again.
                ArrayList<Integer> cityIds = new ArrayList<>();
                List viewedCities = this.viewedCities;
                for (MapEngine.CityInfo cityInfo : (List<MapEngine.CityInfo>) viewedCities) {
                    cityIds.add(Integer.valueOf(cityInfo.getId()));
                }
                viewedCities.clear();
                intent.putIntegerArrayListExtra("viewed_city_id_list", cityIds);
                intent.setClass(this, MapDownloadActivity.class);
                startActivityForResult(intent, R.id.page_map_download);
                opened = true;
            } else if (R.id.page_user_login_regist == id) {
                intent.setClass(this, UserLoginRegistActivity.class);
                startActivityForResult(intent, R.id.page_user_login_regist);
                opened = true;
            } else if (R.id.page_browser == id) {
                intent.setClass(this, BrowserActivity.class);
                startActivityForResult(intent, R.id.page_browser);
                opened = true;
            } else if (R.id.page_add_merchant == id) {
                intent.setClass(this, AddMerchantActivity.class);
                startActivityForResult(intent, R.id.page_add_merchant);
                opened = true;
            } else if (R.id.page_user_update_phone == id) {
                intent.setClass(this, UserUpdatePhoneActivity.class);
                startActivityForResult(intent, R.id.page_user_update_phone);
                opened = true;
            } else if (R.id.page_user_update_nick_name == id) {
                intent.setClass(this, UserUpdateNickNameActivity.class);
                startActivityForResult(intent, R.id.page_user_update_nick_name);
                opened = true;
            } else if (R.id.page_user_update_password == id) {
                intent.setClass(this, UserUpdatePasswordActivity.class);
                startActivityForResult(intent, R.id.page_user_update_password);
                opened = true;
            } else if (R.id.page_location_settings == id) {
                intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                startActivityForResult(intent, R.id.page_location_settings);
                opened = true;
            } else if (R.id.page_hotel_intro == id) {
                intent.setClass(this, HotelIntroActivity.class);
                startActivityForResult(intent, R.id.page_hotel_intro);
                opened = true;
            } else if (R.id.page_take_screenshot == id) {
                intent.setClass(this, TakeScreenshotActivity.class);
                startActivityForResult(intent, R.id.page_take_screenshot);
                opened = true;
            } else if (R.id.page_dish == id) {
                intent.setClass(this, DishActivity.class);
                startActivityForResult(intent, R.id.page_dish);
                opened = true;
            } else if (R.id.page_view_image == id) {
                intent.setClass(this, ViewImageActivity.class);
                startActivityForResult(intent, R.id.page_view_image);
                opened = true;
            } else {
                // Opening the current page again only resumes it; switching pauses the current
                // page before the new one is shown. Returns false when getPageById has no page for
                // id.
                navigating = true;
                int currentId = getCurrentPageId();
                BaseContentView page = getPageById(id);
                if (currentId != id) {
                    if (page != null) {
                        BaseContentView currentPage = getPageById(currentId);
                        if (currentPage != null) {
                            currentPage.dismissPopup();
                        }
                        page.show();
                        opened = true;
                    }
                } else if (page != null) {
                    page.attachToBar();
                    opened = true;
                }
                navigating = false;
            }
        }
        return opened;
    }

    /**
     * Fills the single info window with a row layout chosen by the overlay's data, then anchors
     * and shows it. It returns false for a null overlay or position, when blocked by measure mode,
     * or when the position cannot be set.
     */
    public final boolean showPoiOverlay(Overlay poiInfo) {
        boolean shown;
        if (poiInfo != null && poiInfo.getPosition() != null) {
            // In measure-distance mode, only overlays whose data is MapMode.MEASURE_DISTANCE get a
            // bubble.
            if (mapMode.equals(MapMode.MEASURE_DISTANCE) && !MapMode.MEASURE_DISTANCE.equals(poiInfo.getData())) {
                shown = false;
            } else {
                TextBubble info = mapView.getInfoWindow();
                info.setOverlay(poiInfo);
                try {
                    info.setPosition(poiInfo.getPosition());
                } catch (MapException e) {
                    info.setOverlay((Overlay) null);
                    return false;
                }
                Object data = poiInfo.getData();
                if (data instanceof Poi) {
                    Poi poi = (Poi) data;
                    int type = poi.getTypeCode();
                    // POI source types 6–11 get the name-and-address row, 13 the row with start
                    // and end buttons, 14 the hotel row, 12 and 1 the plain text row of the
                    // overlay title, and any other type the rating row.
                    if (type != 6 && type != 8 && type != 10 && type != 11 && type != 7 && type != 9) {
                        if (type == 13) {
                            trafficRowView = (LinearLayout) layoutInflater.inflate(R.layout.info_window_long_click, null);
                            TextView textView = (TextView) trafficRowView.findViewById(R.id.name_txv);
                            ImageButton startButton = (ImageButton) trafficRowView.findViewById(R.id.set_start_btn);
                            ImageButton endButton = (ImageButton) trafficRowView.findViewById(R.id.set_end_btn);
                            textView.setText(poi.getName());
                            limitViewWidth(textView, AppState.displayMetrics.widthPixels
                                    - (int) (AppState.displayMetrics.density * 128.0F));
                            ((ViewGroup) trafficRowView.findViewById(R.id.body_layout)).setOnTouchListener(touchListener);
                            // The touch listeners are shared fields, so each bubble overwrites the
                            // POI and action tag of the previous one. Only the bubble shown last
                            // has live buttons.
                            itemTouchStart.label = "FBBK";
                            itemTouchStart.item = poi;
                            itemTouchStart.index = 1;
                            startButton.setOnTouchListener(itemTouchStart);
                            itemTouchEnd.label = "FBBL";
                            itemTouchEnd.item = poi;
                            itemTouchEnd.index = 2;
                            endButton.setOnTouchListener(itemTouchEnd);
                            info.setViewGroup(trafficRowView);
                        } else if (poi.getTypeCode() == 14) {
                            hotelRowView = (LinearLayout) layoutInflater.inflate(R.layout.info_window_hotel, null);
                            ImageView poiIcon = (ImageView) hotelRowView.findViewById(R.id.picture_imv);
                            TextView poiName = (TextView) hotelRowView.findViewById(R.id.name_txv);
                            TextView tuijian = (TextView) hotelRowView.findViewById(R.id.recommend_txv);
                            TextView extraText = (TextView) hotelRowView.findViewById(R.id.price_txv);
                            ImageButton showMoreBtn = (ImageButton) hotelRowView.findViewById(R.id.show_more_btn);
                            Hotel hotel = poi.getHotel();
                            poiName.setText(poi.getName());
                            extraText.setText(poi.getDescription());
                            limitViewWidth(poiName, AppState.displayMetrics.widthPixels
                                    - (int) (AppState.displayMetrics.density * 188.0F));
                            TKDrawable tkDrawable = hotel.getThumbnail();
                            if (tkDrawable != null) {
                                Drawable drawable1 = tkDrawable.loadDrawable(activity, postRunnable,
                                        getSelectListFragment().toString());
                                Drawable drawable2 = hotel.getCachedDrawable();
                                if (drawable1 != null && drawable2 == null) {
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable1;
                                    // 必须重新实例化一张图片，直接引用图片会产生以下错误：
                                    // "Can't draw with recycled bitmap"
                                    BitmapDrawable bitmapDrawable2 = new BitmapDrawable(bitmapDrawable.getBitmap());
                                    hotel.setCachedDrawable(bitmapDrawable2);
                                    drawable2 = bitmapDrawable2;
                                }
                                if (drawable2 == null) {
                                    poiIcon.setBackgroundResource(R.drawable.bg_picture);
                                } else {
                                    poiIcon.setBackgroundDrawable(drawable2);
                                }
                            } else {
                                poiIcon.setBackgroundResource(R.drawable.bg_picture_none);
                            }
                            if (hotel.getReserveFlag() > 0L) {
                                tuijian.setVisibility(View.GONE);
                            } else {
                                tuijian.setVisibility(View.VISIBLE);
                            }
                            ((ViewGroup) hotelRowView.findViewById(R.id.body_layout)).setOnTouchListener(touchListener);
                            sharedItemTouchListener.item = poi;
                            sharedItemTouchListener.label = "FBBJ";
                            showMoreBtn.setOnTouchListener(sharedItemTouchListener);
                            info.setViewGroup(hotelRowView);
                        } else if (type != 12 && type != 1) {
                            ratingRowView = (LinearLayout) layoutInflater.inflate(R.layout.info_window_poi, null);
                            TextView poiName = (TextView) ratingRowView.findViewById(R.id.name_txv);
                            RatingBar poiRating = (RatingBar) ratingRowView.findViewById(R.id.rating_rtb);
                            TextView extraText = (TextView) ratingRowView.findViewById(R.id.price_txv);
                            ImageButton showMoreBtn = (ImageButton) ratingRowView.findViewById(R.id.show_more_btn);
                            poiName.setText(poi.getName());
                            // The grade is halved for the rating bar, e.g. grade 7 shows 3.5
                            // stars.
                            poiRating.setRating(poi.getScore() / 2.0F);
                            long perCapita = poi.getDistance();
                            if (perCapita > -1L) {
                                extraText.setText(appContext.getString(R.string.per_capita_format, Long.valueOf(perCapita)));
                            } else {
                                extraText.setText("");
                            }
                            limitViewWidth(poiName, AppState.displayMetrics.widthPixels
                                    - (int) (AppState.displayMetrics.density * 96.0F));
                            ((ViewGroup) ratingRowView.findViewById(R.id.body_layout)).setOnTouchListener(touchListener);
                            sharedItemTouchListener.item = poi;
                            sharedItemTouchListener.label = "FBBJ";
                            showMoreBtn.setOnTouchListener(sharedItemTouchListener);
                            info.setViewGroup(ratingRowView);
                        } else {
                            showTextRow(poiInfo.getName());
                            info.setViewGroup(textRowView);
                        }
                    } else {
                        simpleRowView = (LinearLayout) layoutInflater.inflate(R.layout.info_window_tuangou_detail, null);
                        TextView poiName = (TextView) simpleRowView.findViewById(R.id.name_txv);
                        TextView poiAddress = (TextView) simpleRowView.findViewById(R.id.address_txv);
                        ImageButton showMoreBtn = (ImageButton) simpleRowView.findViewById(R.id.show_more_btn);
                        poiName.setText(poi.getName());
                        poiAddress.setText(poi.getAddress());
                        int width = AppState.displayMetrics.widthPixels - (int) (AppState.displayMetrics.density * 96.0F);
                        limitViewWidth(poiName, width);
                        limitViewWidth(poiAddress, width);
                        ((ViewGroup) simpleRowView.findViewById(R.id.body_layout)).setOnTouchListener(touchListener);
                        sharedItemTouchListener.item = poi;
                        sharedItemTouchListener.label = "FBBJ";
                        showMoreBtn.setOnTouchListener(sharedItemTouchListener);
                        info.setViewGroup(simpleRowView);
                    }
                } else if (!(data instanceof Zhanlan) && !(data instanceof Yanchu)) {
                    if (data instanceof PoiInfo2) {
                        PoiInfo2 discoverItem = (PoiInfo2) data;
                        Poi poi = discoverItem.createDetail();
                        TKDrawable tkDrawable = discoverItem.getThumbnail();
                        String text = discoverItem.getDescription();
                        shopRowView = (LinearLayout) layoutInflater.inflate(R.layout.info_window_tuangou_list, null);
                        ImageView poiIcon = (ImageView) shopRowView.findViewById(R.id.icon_imv);
                        TextView poiName = (TextView) shopRowView.findViewById(R.id.name_txv);
                        TextView extraText = (TextView) shopRowView.findViewById(R.id.price_txv);
                        ImageButton showMoreBtn = (ImageButton) shopRowView.findViewById(R.id.show_more_btn);
                        poiName.setText(discoverItem.getLabel());
                        extraText.setText(text);
                        limitViewWidth(poiName, AppState.displayMetrics.widthPixels
                                - (int) (AppState.displayMetrics.density * 186.0F));
                        if (tkDrawable != null) {
                            Drawable drawable1 = tkDrawable.loadDrawable(activity, postRunnable,
                                    getSelectListFragment().toString());
                            if (drawable1 != null) {
                                Rect bounds = drawable1.getBounds();
                                if (bounds != null && (bounds.width() != poiIcon.getWidth()
                                        || bounds.height() != poiIcon.getHeight())) {
                                    poiIcon.setBackgroundDrawable(null);
                                }
                                poiIcon.setBackgroundDrawable(drawable1);
                            } else {
                                poiIcon.setBackgroundResource(R.drawable.bg_picture);
                            }
                        } else {
                            poiIcon.setBackgroundResource(R.drawable.bg_picture);
                        }
                        ((ViewGroup) shopRowView.findViewById(R.id.body_layout)).setOnTouchListener(touchListener);
                        sharedItemTouchListener.item = poi;
                        sharedItemTouchListener.label = "FBBJ";
                        showMoreBtn.setOnTouchListener(sharedItemTouchListener);
                        info.setViewGroup(shopRowView);
                    } else {
                        showTextRow(poiInfo.getName());
                        info.setViewGroup(textRowView);
                    }
                } else {
                    String name;
                    TKDrawable photo;
                    Poi poi;
                    long score;
                    if (data instanceof Zhanlan) {
                        Zhanlan zhanlan = (Zhanlan) data;
                        name = zhanlan.getName();
                        poi = zhanlan.getPoi();
                        photo = zhanlan.getPicture();
                        score = zhanlan.getRating();
                    } else {
                        Yanchu yanchu = (Yanchu) data;
                        name = yanchu.getName();
                        poi = yanchu.getPoi();
                        photo = yanchu.getPicture();
                        score = yanchu.getRating();
                    }
                    eventRowView = (LinearLayout) layoutInflater.inflate(R.layout.info_window_yanchu_list, null);
                    ImageView poiIcon = (ImageView) eventRowView.findViewById(R.id.icon_imv);
                    TextView poiName = (TextView) eventRowView.findViewById(R.id.name_txv);
                    RatingBar poiRating = (RatingBar) eventRowView.findViewById(R.id.rating_rtb);
                    ImageButton showMoreBtn = (ImageButton) eventRowView.findViewById(R.id.show_more_btn);
                    poiName.setText(name);
                    poiRating.setProgress((int) score);
                    limitViewWidth(poiName, AppState.displayMetrics.widthPixels
                            - (int) (AppState.displayMetrics.density * 148.0F));
                    if (photo != null) {
                        Drawable drawable1 = photo.loadDrawable(activity, postRunnable,
                                getSelectListFragment().toString());
                        if (drawable1 != null) {
                            Rect bounds = drawable1.getBounds();
                            if (bounds != null && (bounds.width() != poiIcon.getWidth()
                                    || bounds.height() != poiIcon.getHeight())) {
                                poiIcon.setBackgroundDrawable(null);
                            }
                            poiIcon.setBackgroundDrawable(drawable1);
                        } else {
                            poiIcon.setBackgroundResource(R.drawable.bg_picture);
                        }
                    } else {
                        poiIcon.setBackgroundResource(R.drawable.bg_picture);
                    }
                    ((ViewGroup) eventRowView.findViewById(R.id.body_layout)).setOnTouchListener(touchListener);
                    sharedItemTouchListener.item = poi;
                    sharedItemTouchListener.label = "FBBJ";
                    showMoreBtn.setOnTouchListener(sharedItemTouchListener);
                    info.setViewGroup(eventRowView);
                }
                // The bubble is shifted left by half the icon width, e.g. an icon offset of (10,
                // 40) with a width of 30 gives (−5, 40).
                info.setAnchorAndSettings(new ScreenPoint(poiInfo.getLayer().getAnchor().x - poiInfo.getLayer().getSize().x / 2,
                        poiInfo.getLayer().getAnchor().y), poiInfo.getStyle());
                info.setVisible(true);
                mapView.refreshMap();
                shown = true;
            }
        } else {
            shown = false;
        }
        return shown;
    }

    public final HotelSettings getHotelSettings() {
        HotelSettings hotelSettings;
        synchronized (lock) {
            if (this.hotelSettings == null) {
                HotelSettings settings = new HotelSettings(this);
                settings.setId(R.id.page_hotel_settings);
                settings.initialize((Bundle) null);
                this.hotelSettings = settings;
            }
            hotelSettings = this.hotelSettings;
        }
        return hotelSettings;
    }

    public final HotelOrderDetailFragment getHotelOrderDetailFragment() {
        HotelOrderDetailFragment hotelOrderDetailFragment;
        synchronized (lock) {
            if (this.hotelOrderDetailFragment == null) {
                HotelOrderDetailFragment fragment = new HotelOrderDetailFragment(this);
                fragment.setId(R.id.page_hotel_order_detail);
                fragment.initialize((Bundle) null);
                this.hotelOrderDetailFragment = fragment;
            }
            hotelOrderDetailFragment = this.hotelOrderDetailFragment;
        }
        return hotelOrderDetailFragment;
    }

    public final HotelPagerFragment getHotelPagerFragment() {
        HotelPagerFragment hotelPagerFragment;
        synchronized (lock) {
            if (this.hotelPagerFragment == null) {
                HotelPagerFragment fragment = new HotelPagerFragment(this);
                fragment.setId(R.id.page_hotel_pager);
                fragment.initialize((Bundle) null);
                this.hotelPagerFragment = fragment;
            }
            hotelPagerFragment = this.hotelPagerFragment;
        }
        return hotelPagerFragment;
    }

    public final PoiInfoFragment getPoiInfoFragment() {
        PoiInfoFragment poiInfoFragment;
        synchronized (lock) {
            if (this.poiInfoFragment == null) {
                PoiInfoFragment fragment = new PoiInfoFragment(this);
                fragment.setId(R.id.page_poi_info);
                fragment.initialize((Bundle) null);
                this.poiInfoFragment = fragment;
            }
            poiInfoFragment = this.poiInfoFragment;
        }
        return poiInfoFragment;
    }

    public final MeasureDistanceFragment getMeasureDistanceFragment() {
        MeasureDistanceFragment measureDistanceFragment;
        synchronized (lock) {
            if (this.measureDistanceFragment == null) {
                MeasureDistanceFragment fragment = new MeasureDistanceFragment(this);
                fragment.setId(R.id.page_measure_distance);
                fragment.initialize((Bundle) null);
                this.measureDistanceFragment = fragment;
            }
            measureDistanceFragment = this.measureDistanceFragment;
        }
        return measureDistanceFragment;
    }

    /**
     * Re-applies the last known position. Mode 0 becomes 2 at zoom 15, modes 2 and 3 pan to the
     * fix, mode 1 leaves the view where it is, and no fix resets the mode.
     */
    public final void updateLocation() {
        Position lastPosition = this.lastPosition;
        if (lastPosition != null) {
            if (locationLayer.mode == 0) {
                setLocationMode(2);
                mapView.setZoomLevel(15);
                mapView.panToPosition(lastPosition);
                clearAutoFit();
            } else if (2 == locationLayer.mode || 3 == locationLayer.mode) {
                mapView.panToPosition(lastPosition);
            }
        } else {
            resetLocationMode();
        }
        updateMyLocation(lastPosition);
    }

    /**
     * Without a fix, this enters searching mode and arms a single 20 s timeout. With a fix, it
     * cycles modes: 0 or 1 goes to 2 and zooms to at least 15, 2 goes to 3 only when a compass
     * exists, and 3 goes back to 2.
     */
    public final void startLocating() {
        Position position = locationLayer.getPosition();
        if (position == null) {
            setLocationMode(0);
            showToast(R.string.locating_toast, 3000);
            pendingLocationToast = true;
            // The earlier timeout is removed first, so repeated taps keep only one pending 20 s
            // timeout.
            handler.removeCallbacks(locationTimeoutRunnable);
            handler.postDelayed(locationTimeoutRunnable, 20000L);
        } else {
            try {
                if (locationLayer.mode != 0 && locationLayer.mode != 1) {
                    if (locationLayer.mode == 2 && hasSensor) {
                        setLocationMode(3);
                        mapView.moveToPosition(position);
                    } else if (locationLayer.mode == 3) {
                        setLocationMode(2);
                        mapView.moveToPosition(position);
                    }
                } else {
                    showToast(getString(R.string.location_accuracy_toast, RouteTextFormatter.formatDistance(this, (int) lastPosition.getAccuracy())), 3000);
                    setLocationMode(2);
                    if ((int) mapView.getZoomLevel() < 15) {
                        mapView.setZoomLevel(15);
                    }
                    mapView.panToPosition(position);
                    clearAutoFit();
                }
                mapView.setContentFocus(ContentType.MY_LOCATION, true);
            } catch (MapException e) {
            }
        }
    }

    /**
     * Modes 0 and 1 are kept; any following mode drops to 1. The heading and map rotation are
     * cleared in every case.
     */
    public final void resetLocationMode() {
        if (locationLayer.mode != 0 && locationLayer.mode != 1) {
            setLocationMode(1);
        }
        lastAzimuth = 365.0F;
        mapView.setMapRotation(0.0F);
    }

    /**
     * Turns the zoom buttons off at the ends of the map's zoom range, as MapView does for its own
     * zoom controls.
     */
    final void updateZoomControls() {
        int level = Math.round(mapView.getZoomLevel());
        zoomInButton.setEnabled(level < MapConfig.maxZoom);
        zoomOutButton.setEnabled(level > MapConfig.zoomStep);
    }

    /**
     * Shows the location view and the map tools button again, which pages hide while a point is
     * picked on the map or a distance is measured.
     */
    public final void resetMapTools() {
        locationView.setVisibility(View.VISIBLE);
        locateButton.setVisibility(View.VISIBLE);
    }

    /**
     * A page that lays a panel over the bottom of the map sets its height here: the panel
     * container, which takes the touches under the panel, gets that height and is shown.
     */
    public final void setPanelHeight(int height) {
        panelContainer.getLayoutParams().height = height;
        panelContainer.requestLayout();
        showMapPanel();
    }

    public final void showMapHint() {
        mapHintView.setVisibility(View.VISIBLE);
    }

    public final View getMapHintView() {
        return mapHintView;
    }

    /** 获得定位的位置视图 */
    public final View getLocationView() {
        return locationView;
    }

    /** 获得定位按钮 */
    public final View getLocateButton() {
        return locateButton;
    }

    /** 获得地图工具提示视图 */
    public final View getMapToolsImage() {
        return mapToolsImage;
    }

    public final Bundle getExtraBundle() {
        return extraBundle;
    }

    public final void setCityIdBinding(int cityId) {
        synchronized (this) {
            MapEngine.getInstance().switchCity(this, cityId);
            SuggestProvider.prepare(this, cityId, 1);
        }
    }

    @Override
    public final void onTaskFinished(ShareTask task) {
        BaseContentView page = getPageById(task.getFirstItem().getTargetViewId());
        if (page != null) {
            page.unsetListener(task);
        }
        List list = task.getItems();
        for (int i = list.size() - 1; i >= 0; i--) {
            ResponseData query = (ResponseData) list.get(i);
            // A config reply stores the bootstrap model and preloads its splash image. The notice
            // state is marked as seen only while MoreFragment is on top.
            if (query instanceof ConfigRequest) {
                HomeData bootstrapModel = ((ConfigRequest) query).getAuth();
                if (bootstrapModel != null) {
                    AppState.userInfo = bootstrapModel;
                    List superViews = bootstrapModel.getSuperViews();
                    TKDrawable drawable = LauncherActivity.createSplashDrawable(activity, superViews);
                    if (drawable != null) {
                        drawable.loadDrawable(activity, null, "SUPER_VIEW_TOKEN");
                    }
                }
                if (getCurrentPageId() == R.id.page_more) {
                    getMoreFragment().updateNotice(true);
                } else {
                    getMoreFragment().updateNotice(false);
                }
            } else if (query instanceof NoticeQuery) {
                FilterData response = query.getResponse();
                if (response instanceof NoticeResponse) {
                    NoticeResponse noticeResponse = (NoticeResponse) response;
                    if (noticeResponse != null) {
                        getMoreFragment().setNoticeResponse(noticeResponse);
                    }
                }
            } else if (query instanceof ReportRequest && query.getResponse() != null
                    && getErrorStringId(query) == R.string.err_success && !query.hasParameter("display")) {
                // Only a successful app-list report without the "display" parameter records the
                // upload time that shouldUploadAppList measures from. The "display" report queued
                // in onCreate does not reset the seven-day wait.
                Preferences.putString(activity, "prefs_last_upload_applist",
                        String.valueOf(DateUtil.getCurrentTimeMillis(activity)));
            }
        }
    }

    /**
     * Shown only for a normal launch and only until the key is stored in preferences.
     */
    public final boolean showHint(String key, int layoutResId) {
        boolean shown = false;
        if (Preferences.getString(appContext, key) == null) {
            String[] keys = {key};
            int[] layoutResIds = {layoutResId};
            if (launchMode <= 0 && Preferences.getString(appContext, keys[0]) == null) {
                Intent intent = new Intent();
                intent.putExtra("extra_key_list", keys);
                intent.putExtra("extra_layout_res_id_list", layoutResIds);
                shown = openPage(R.id.page_hint, intent);
            }
        }
        return shown;
    }

    final void clearAutoFit() {
        ContentType content = mapView.getCurrentContent();
        if (content != null) {
            content.autoFit = false;
        }
    }

    public final void setTopPadding(int padding) {
        topHintView.setPadding(0, padding, 0, 0);
        contentTopView.setPadding(0, padding, 0, 0);
    }

    public final MapMode getMapMode() {
        return mapMode;
    }

    /**
     * Only for a normal launch (launchMode ≤ 0) or a launch with extra_weixin (7), and only while
     * pages are open. While a hint covers the screen, the id is parked in pendingDialogId; a later
     * call overwrites an earlier parked id.
     */
    public final boolean showTipDialog(int id) {
        boolean shown = false;
        if (launchMode <= 0 || launchMode == 7) {
            if (hintContainer.getVisibility() == View.VISIBLE) {
                pendingDialogId = id;
            } else if (getPageStackSize() > 0 && (id != R.id.dialog_first_start_no_location || !createDialog(R.id.dialog_first_start_no_location).isShowing())
                    && (id != R.id.dialog_first_start_location && id != R.id.dialog_location_settings
                            || !createDialog(R.id.dialog_first_start_location).isShowing() && !createDialog(R.id.dialog_location_settings).isShowing())
                    && (id != R.id.dialog_change_city || !createDialog(R.id.dialog_change_city).isShowing())) {
                showDialog(id);
                shown = true;
            }
        }
        return shown;
    }

    public final MapView getMapView() {
        return mapView;
    }

    public final boolean pushPage(int id) {
        boolean pushed;
        synchronized (lock) {
            pushed = false;
            // The top page is never pushed twice in a row, and the empty-stack id is never pushed.
            if (getCurrentPageId() != id && id != R.id.page_none) {
                pageStack.add(Integer.valueOf(id));
                pushed = true;
            }
        }
        return pushed;
    }

    public final MapEngine getMapEngine() {
        return mapEngine;
    }

    public final boolean isPageInStack(int id) {
        boolean contains;
        synchronized (lock) {
            contains = pageStack.contains(id);
        }
        return contains;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Removes every entry of id from the stack without dismissing any page.
     */
    public final boolean removePage(int id) {
        boolean removed;
        synchronized (lock) {
            removed = false;
            for (int i = pageStack.size() - 1; i >= 0; i--) {
                if (((Integer) pageStack.get(i)).intValue() == id) {
                    pageStack.remove(i);
                    removed = true;
                }
            }
        }
        return removed;
    }

    public final Poi getCurrentPoi() {
        return createCurrentPoi(false);
    }

    public final boolean goBack(int id) {
        boolean resumed = false;
        synchronized (lock) {
            // Acts only when id is the top of the stack and is not the empty-stack id. Calls for
            // any other page, or during clearPageStack, are ignored and return false.
            if (!clearingPages && (id != R.id.page_none && id == getCurrentPageId())) {
                navigating = true;
                int size = this.pageStack.size();
                if (size > 0 && getCurrentPageId() == id) {
                    pageStack.remove(size - 1);
                    // When the SelectListFragment lies under the page just left, and that page is
                    // a POI detail or one of the discover detail pages, every SelectListFragment
                    // entry is removed too. Back then returns to the page below the list.
                    if (getCurrentPageId() == R.id.page_select_list) {
                        if (id == R.id.page_poi_detail || id == R.id.page_discover_pager || id == R.id.page_dianying_discover || id == R.id.page_yanchu_pager
                                || id == R.id.page_zhanlan_pager) {
                            removePage(R.id.page_select_list);
                        }
                    } else if (getCurrentPageId() == R.id.page_poi_detail) {
                        // Leaving HotelOrderDetailFragment onto the POI detail page trims the
                        // stack back to the first detail entry.
                        if (id == R.id.page_hotel_order_detail) {
                            popToPage(R.id.page_poi_detail);
                        }
                    } else if (getCurrentPageId() == R.id.page_hotel_settings) {
                        // Leaving HotelOrderDetailFragment onto HotelSettings trims back to
                        // HotelSettings, unless a HotelBookingPage is still in the stack.
                        if (id == R.id.page_hotel_order_detail && !isPageInStack(R.id.page_hotel_booking)) {
                            popToPage(R.id.page_hotel_settings);
                        }
                    } else if (getCurrentPageId() == R.id.page_poi_category
                            && (id == R.id.page_poi_list || id == R.id.page_poi_list_alt || id == R.id.page_hotel_filter)) {
                        // Returning to the PoiCategoryPage from either result list or the hotel
                        // filter drops the temporary city and binds the engine to the current city
                        // again.
                        AppState.setCityOverride((MapEngine.CityInfo) null);
                        setCityIdBinding(AppState.getCity().getId());
                    }
                    BaseContentView page = getPageById(getCurrentPageId());
                    if (page != null) {
                        page.attachToBar();
                        resumed = true;
                    } else {
                        // The stack is empty, so there is no page to resume. If the container does
                        // not hold exactly one of the four main pages, the stack is reset to the
                        // PoiCategoryPage.
                        boolean isMainPage = true;
                        if (pageContainer.getChildCount() == 1) {
                            View child = pageContainer.getChildAt(0);
                            if (!(child instanceof PoiCategoryPage) && !(child instanceof RouteSearchFragment)
                                    && !(child instanceof DiscoverHomeFragment) && !(child instanceof MoreFragment)) {
                                isMainPage = false;
                            }
                        } else {
                            isMainPage = false;
                        }
                        if (!isMainPage) {
                            clearPageStack((int[]) null);
                            openPage(R.id.page_poi_category, null);
                        }
                    }
                } else {
                    boolean isMainPage = true;
                    if (pageContainer.getChildCount() == 1) {
                        View child = pageContainer.getChildAt(0);
                        if (!(child instanceof PoiCategoryPage) && !(child instanceof RouteSearchFragment)
                                && !(child instanceof DiscoverHomeFragment) && !(child instanceof MoreFragment)) {
                            isMainPage = false;
                        }
                    } else {
                        isMainPage = false;
                    }
                    if (!isMainPage) {
                        clearPageStack((int[]) null);
                        openPage(R.id.page_poi_category, null);
                    }
                }
                navigating = false;
            }
        }
        return resumed;
    }

    /**
     * Records each city the map enters for the map download page, and passes the city to the route
     * search page when it is on top.
     */
    public final void onMapCityChanged() {
        MapEngine.CityInfo cityInfo = MapEngine.getCityInfo(mapView.getCenterCityId());
        if (cityInfo != null && !viewedCities.contains(cityInfo)) {
            viewedCities.add(cityInfo);
        }
        if (getCurrentPageId() == R.id.page_route_search) {
            getRouteSearchFragment().setCityInfo(cityInfo);
        }
    }

    /**
     * Returns false without touching the stack when id is not in it. Otherwise it returns true
     * only if the page for id exists and was resumed.
     */
    public final boolean popToPage(int id) {
        boolean resumed = false;
        synchronized (lock) {
            if (!isPageInStack(id)) {
                resumed = false;
            } else {
                int[] keepIds = null;
                // keepIds is every entry from the bottom of the stack up to the first occurrence
                // of id, inclusive. Example: [A, B, C, D] popped to B keeps {A, B} and dismisses C
                // and D.
                int index = pageStack.indexOf(id);
                int size = pageStack.size();
                if (index >= 0 && index < size) {
                    keepIds = new int[index + 1];
                    for (int i = 0; i <= index; i++) {
                        keepIds[i] = (Integer) pageStack.get(i);
                    }
                }
                clearPageStack(keepIds);
                BaseContentView page = getPageById(id);
                if (page != null) {
                    page.attachToBar();
                    resumed = true;
                }
                // Collapses neighbouring duplicate entries of id. A later copy of id that was
                // above it in the stack also matches keepIds, so it survives clearPageStack.
                // Example: [A, B, C, B] popped to B keeps A and B, giving [A, B, B], and this loop
                // reduces it to [A, B].
                for (int i = pageStack.size() - 1; i > 0; i--) {
                    if (((Integer) pageStack.get(i)).intValue() == id
                            && ((Integer) pageStack.get(i)).equals(pageStack.get(i - 1))) {
                        pageStack.remove(i);
                    }
                }
            }
        }
        return resumed;
    }

    public final void clearMap() {
        try {
            mapView.clearMap();
        } catch (MapException e) {
        }
        mapHintView.setVisibility(View.INVISIBLE);
    }

    public final boolean openPage(int id) {
        return openPage(id, null);
    }

    public final ViewGroup getOverlayContainer() {
        return overlayContainer;
    }

    public final BaseContentView getPageById(int id) {
        BaseContentView page = null;
        switch (id) {
            case R.id.page_select_list:
                page = getSelectListFragment();
                break;
            case R.id.page_common:
                page = getCommonFragment();
                break;
            case R.id.page_poi_category:
                page = getPoiPage();
                break;
            case R.id.page_poi_search:
                page = getPoiSearchFragment();
                break;
            case R.id.page_poi_list:
                page = getPoiListFragment();
                break;
            case R.id.page_poi_list_alt:
                page = getPoiListFragmentAlt();
                break;
            case R.id.page_poi_detail:
                page = getPoiDetailFragment();
                break;
            case R.id.page_poi_search2:
                page = getPoiNearbySearchFragment();
                break;
            case R.id.page_poi_info:
                page = getPoiInfoFragment();
                break;
            case R.id.page_hotel_pager:
                page = getHotelPagerFragment();
                break;
            case R.id.page_more:
                page = getMoreFragment();
                break;
            case R.id.page_favorite:
                page = getFavoriteFragment();
                break;
            case R.id.page_more_extra:
                page = getMoreExtraFragment();
                break;
            case R.id.page_favorite2:
                page = getFavoriteFragment2();
                break;
            case R.id.page_merchant:
                page = getMerchantFragment();
                break;
            case R.id.page_discover2:
                page = getDiscoverHomeFragment();
                break;
            case R.id.page_discover:
                page = getDiscoverFragment();
                break;
            case R.id.page_discover_pager:
                page = getDiscoverPagerFragment();
                break;
            case R.id.page_discover_list:
                page = getDiscoverListFragment();
                break;
            case R.id.page_dianying_discover:
                page = getDianyingDiscoverFragment();
                break;
            case R.id.page_yanchu_pager:
                page = getYanchuPagerView();
                break;
            case R.id.page_zhanlan_pager:
                page = getZhanlanPagerView();
                break;
            case R.id.page_route_search:
                page = getRouteSearchFragment();
                break;
            case R.id.page_station_list:
                page = getStationListFragment();
                break;
            case R.id.page_traffic_result_panel:
                page = getTrafficResultPanel();
                break;
            case R.id.page_route_result:
                page = getRouteResultFragment();
                break;
            case R.id.page_traffic_result:
                page = getTrafficResultFragment();
                break;
            case R.id.page_traffic_suggest:
                page = getTrafficSuggestFragment();
                break;
            case R.id.page_route_list_panel:
                page = getRouteListPanel();
                break;
            case R.id.page_subway_map:
                page = getSubwayMapFragment();
                break;
            case R.id.page_user_center:
                page = getUserCenterFragment();
                break;
            case R.id.page_user_comments:
                page = getUserCommentsFragment();
                break;
            case R.id.page_hotel_filter:
                page = getHotelFilterPage();
                break;
            case R.id.page_hotel_search:
                page = getHotelSearchPage();
                break;
            case R.id.page_hotel_booking:
                page = getHotelBookingPage();
                break;
            case R.id.page_hotel_results:
                page = getHotelResultsPage();
                break;
            case R.id.page_hotel_order_detail:
                page = getHotelOrderDetailFragment();
                break;
            case R.id.page_hotel_settings:
                page = getHotelSettings();
                break;
            case R.id.page_measure_distance:
                page = getMeasureDistanceFragment();
                break;
            default:
                break;
        }
        return page;
    }

    public final void hideMapPanel() {
        panelContainer.setVisibility(View.GONE);
    }

    public final void showMapPanel() {
        panelContainer.setVisibility(View.VISIBLE);
    }

    public final int getTopContainerHeight() {
        return minimumHeight;
    }

    public final int getMinimumPadding() {
        return minimumPadding;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        activityStarted = true;
        skipNextIntent = false;
        if (R.id.page_app_recommend != requestCode) {
            if (R.id.page_change_city == requestCode) {
                if (intent != null && -1 == resultCode) {
                    cityChanged = true;
                    MapEngine.CityInfo cityInfo = (MapEngine.CityInfo) intent.getParcelableExtra("cityinfo");
                    // The city chosen from ChangeCityActivity can apply only to the hotel filter,
                    // leaving the app's current city unchanged.
                    if (intent.getBooleanExtra("only_change_hotel_city", false)) {
                        getHotelFilterPage().onCityChanged(cityInfo);
                    } else {
                        applyCityAndShow(cityInfo, true);
                    }
                }
            } else if (R.id.page_location_settings != requestCode) {
                if (R.id.page_setting == requestCode) {
                    if (TextUtils.isEmpty(Preferences.getString(appContext, "acquire_wakelock"))) {
                        // An empty "acquire_wakelock" preference means the wake lock should be
                        // held. The isHeld checks keep acquire and release paired.
                        if (!wakeLock.isHeld()) {
                            wakeLock.acquire();
                        }
                    } else if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } else if (R.id.page_map_download != requestCode) {
                    if (R.id.page_user_login_regist == requestCode) {
                        if (intent != null) {
                            handleIntent(intent);
                            // The login result is handled here. Setting the flag after the call
                            // makes the next handleIntent call do nothing, so the same result is
                            // not applied twice.
                            skipNextIntent = true;
                        }
                    } else if (R.id.page_edit_comment == requestCode) {
                        if (resultCode == 0 && intent != null && intent.getBooleanExtra("refresh_poi_detail", false)) {
                            // 更新poi点评列表及详情评分。
                            getPoiDetailFragment().updateReviewSection();
                            getPoiDetailFragment().updateDetails();
                        }
                    } else if (R.id.page_hint != requestCode && R.id.page_dish == requestCode) {
                        getPoiDetailFragment().refreshDish();
                    }
                }
            }
        }
        // Request code 15 schedules NoLocationToastTask to run 30 s later.
        if (15 == requestCode) {
            handler.postDelayed(new NoLocationToastTask(this), 30000L);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ResponseData.foregroundFlag = "0";
        handler = new SphinxMessageHandler(this);
        MoreFragment.cachedData = null;
        appContext = getBaseContext();
        sensorManager = (SensorManager) getSystemService("sensor");
        // Type 3 is the orientation sensor. Without it, hasSensor stays false and the compass
        // location mode is never entered.
        compassSensor = sensorManager.getDefaultSensor(3);
        int widthPixels = AppState.displayMetrics.widthPixels;
        int heightPixels = AppState.displayMetrics.heightPixels;
        Label.initPaint();
        mapEngine = MapEngine.getInstance();
        MapEngine.CityInfo defaultCityInfo = MapEngine.getCityInfo(MapEngine.CITY_ID_DEFAULT);
        // Without the fallback city the activity cannot show a map, so it finishes at once.
        if (!defaultCityInfo.isAvailable()) {
            DialogUtil.showMessage(activity, getString(R.string.map_data_unavailable));
            finish();
        } else {
            try {
                setContentView(R.layout.sphinx);
                mainContainer = (ViewGroup) findViewById(R.id.main_container);
                topContainer = (ViewGroup) findViewById(R.id.top_container);
                pageContainer = (ViewGroup) findViewById(R.id.body_layout);
                bottomContainer = (ViewGroup) findViewById(R.id.bottom_container);
                overlayContainer = (ViewGroup) findViewById(R.id.overlay_container);
                zoomContainer = (LinearLayout) findViewById(R.id.zoom_container);
                mapView = (MapView) findViewById(R.id.map_view);
                mapHintView = findViewById(R.id.map_hint_view);
                zoomInButton = (ImageButton) findViewById(R.id.zoom_in_btn);
                zoomOutButton = (ImageButton) findViewById(R.id.zoom_out_btn);
                locationView = findViewById(R.id.location_view);
                locationIcon = (ImageButton) findViewById(R.id.location_btn);
                locationText = (TextView) findViewById(R.id.location_txv);
                topHintView = (TextView) findViewById(R.id.top_hint_txv);
                contentTopView = findViewById(R.id.content_top_view);
                panelContainer = (ViewGroup) findViewById(R.id.panel_container);
                hintContainer = (ViewGroup) findViewById(R.id.hint_container);
                locateButton = (ImageButton) findViewById(R.id.map_tools_btn);
                mapToolsImage = (ImageView) findViewById(R.id.map_tools_imv);
                panelContainer.setOnTouchListener(new ConsumeTouchListener(this));
                hintContainer.setOnTouchListener(new MapTouchListener(this));
                locateButton.setOnClickListener(new ToolsButtonClickListener(this));
                mapView.attach(this);
                mapView.setOverlayRefresh(true);
                if (compassSensor != null) {
                    hasSensor = true;
                }
                Resources resources = getResources();
                Sprite searchingSprite = Sprite.load(resources, hasSensor ? R.drawable.icon_orientation1 : R.drawable.ic_bubble_my_location, 4);
                Sprite searchingSprite2 = Sprite.load(resources, hasSensor ? R.drawable.icon_orientation2 : R.drawable.ic_bubble_my_location2, 4);
                Sprite locationSprite = Sprite.load(resources, R.drawable.ic_face_to_normal, 4);
                Sprite locationDirSprite = Sprite.load(resources, R.drawable.ic_face_to_focused, 4);
                Style locationStyle = new Style(AnchorMode.MAP, CoordinateMode.MAP);
                locationLayer = new AnimatedItem(searchingSprite, searchingSprite2, locationSprite, locationDirSprite,
                        locationStyle);
                locationContent = new ContentType(ContentType.MY_LOCATION);
                locationContent.addOverlay(locationLayer);
                mapView.addContent(locationContent);
                MapEngine.CityInfo startInfo = AppState.getLastCity(getApplicationContext());
                if (startInfo == null || !startInfo.isAvailable()) {
                    startInfo = defaultCityInfo;
                }
                if (AppState.userSettings != null) {
                    statsManager.logArgs("FABG");
                }
                statsManager.logArgs("FABF", startInfo.getName());
                startCity = startInfo;
                // The start city is applied without moving the map; only the last saved city or
                // the fallback city is used.
                applyCityAndShow(startInfo, false);
                Intent intentStart = getIntent();
                firstStart = intentStart.getBooleanExtra("AppFirstStart", false);
                appUpgrade = intentStart.getBooleanExtra("AppUpgrade", false);
                // Must run before initMapViews: showHint, showTipDialog and showHomeLocationHint
                // check launchMode, and initMapViews then handles the link for real.
                handleLaunchIntent(true);
                initMapViews();
                new Thread(new SplashStartupTask(this)).start();
                handler.postDelayed(new SubwayPromptTask(this), 20000L);
                locationListener = new LocationUpdateListener(this, locationRunnable);
                zoomContainer.setVisibility(View.INVISIBLE);
                ZoomControls zoomControls = mapView.getZoomControls();
                zoomControls.setZoomInListener(new ZoomInClickListener(this));
                zoomControls.setZoomOutListener(new ZoomOutClickListener(this));
                zoomContainer.addView(zoomControls);
                zoomInButton.setOnClickListener(new ZoomInClickListener(this));
                zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
                locationView.setOnClickListener(new SphinxClickListener(this));
                mapView.addListener(MapViewEvent.READY, new MapReadyListener(this));
                mapView.addListener(MapViewEvent.FEEDBACK, new MapFeedbackListener(this));
                SphinxMessageRunnable messageRunnable = new SphinxMessageRunnable(this);
                mapView.addListener(MapViewEvent.STATUS, new MapStatusListener(this, messageRunnable));
                mapView.addListener(MapViewEvent.ERROR, new MapErrorListener(this));
                mapView.addListener(MapViewEvent.CALLBACK, new MapCallbackListener(this));
                mapView.addListener(EventType.CLICK, new MapPointSelectListener(this));
                mapView.getInfoWindow().addListener(EventType.CLICK, new MapResetListener(this));
                mapView.addListener(MapViewEvent.CENTER, new MapCenterListener(this));
                mapView.addListener(MapViewEvent.SCALE, new MapScaleListener(this));
                mapView.addListener(MapViewEvent.LONG_CLICK, new MapLongClickListener(this));
                ScreenOverlay screenOverlay = mapView.getScreenOverlay();
                if (screenOverlay != null) {
                    screenOverlay.setVisible(false);
                }
            } catch (Exception exception) {
                // Any failure while building views finishes the activity and returns before any
                // request is queued.
                DialogUtil.showMessage(activity, getString(R.string.map_data_unavailable));
                finish();
                return;
            }
            Preferences.putString(appContext, "prefs_version_name", Preferences.clientVersion);
            initShareHelpers(false, false);
            List list = new ArrayList<>();
            ConfigRequest configRequest = new ConfigRequest(this);
            if (intent != null && intent.getBooleanExtra("extra_weixin", false)) {
                configRequest.addParameter("dsrc", "weixin");
            }
            // "firstlogin" is "0" on first start and "1" after an upgrade; otherwise it is not
            // sent.
            if (firstStart) {
                configRequest.addParameter("firstlogin", "0");
            } else if (appUpgrade) {
                configRequest.addParameter("firstlogin", "1");
            }
            list.add(configRequest);
            try {
                // Locked on the shared path string so the file is read under the same lock object
                // as any other user of that path. The first character of the stored list is
                // dropped before sending.
                synchronized (AppState.startupLogKey) {
                    File sourceFile = new File(AppState.startupLogKey);
                    if (sourceFile.exists() && sourceFile.isFile() && sourceFile.length() > 0L) {
                        String appList = DialogUtil.readString(new FileInputStream(sourceFile));
                        if (appList != null && appList.length() > 0) {
                            ReportRequest reportRequest = new ReportRequest(activity);
                            reportRequest.addParameter("display", appList.substring(1));
                            list.add(reportRequest);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
            } catch (Exception e) {
            }
            executeTasksWithFlag(list, true);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return createDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        LauncherActivity.launchedActivityName = null;
        DiskCache.getInstance().close();
        ImageLoader.getInstance().release();
        locationProvider.releaseCaches();
        ShareManager.getInstance(this).release();
        synchronized (this) {
            SuggestProvider.release();
        }
        if (DiscoverListFragment.recycledChildViews != null) {
            DiscoverListFragment.recycledChildViews.clear();
        }
        if (DiscoverListFragment.recycledRowViews != null) {
            DiscoverListFragment.recycledRowViews.clear();
        }
        statsManager.close();
        stopService(new Intent(this, MapStatsService.class));
        stopService(new Intent(this, MapDownloadService.class));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (mapView != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    {
                        statsManager.logArgs("ZA");
                        BaseContentView page = getPageById(getCurrentPageId());
                        // A page that consumes back wins. Back is ignored while the bottom bar is
                        // hidden, then an open hint is closed before any page.
                        if (page != null && page.onKeyDown(keyCode, event) || bottomContainer == null
                                || bottomContainer.getVisibility() != View.VISIBLE) {
                            break;
                        }
                        if (hintContainer.getVisibility() == View.VISIBLE) {
                            hideHint();
                            break;
                        }
                        if (!closeTopPage()) {
                            DialogUtil.showConfirmDialog(this, appContext.getString(R.string.notice_title),
                                    appContext.getString(R.string.exit_confirm), new SphinxExitDialogListener(this));
                        }
                        break;
                    }
                case KeyEvent.KEYCODE_MENU:
                    ActivityHelper.onMenuKeyDown(layoutInflater, this);
                    break;
                // SEARCH is swallowed.
                case KeyEvent.KEYCODE_SEARCH:
                    break;
                default:
                    handled = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return handled;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        BaseContentView page = getPageById(getCurrentPageId());
        return page != null && page.onMenuItemSelected(featureId, item) ? true : super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!handleLaunchIntent(false) && intent != null) {
            // A return from EditCommentActivity only posts a refresh; other non-link intents go to
            // handleIntent.
            if (intent.getIntExtra(BaseActivity.EXTRA_SOURCE_VIEW_ID, R.id.page_none) == R.id.page_edit_comment) {
                handler.post(refreshRunnable);
            } else {
                handleIntent(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onPause() {
        statsManager.onPause();
        paused = true;
        BufferedLog.uploadAll(activity, statsManager, locationProvider.getGpsCache(),
                locationProvider.getNetworkCache());
        if (hasSensor) {
            sensorManager.unregisterListener(compassListener);
        }
        BaseContentView page = getPageById(getCurrentPageId());
        if (page != null) {
            page.dismissPopup();
        }
        if (titleBarView != null) {
            titleBarView.pause();
        }
        if (mapView != null && mapEngine != null) {
            Position position = mapView.getCenterPosition();
            MapEngine.CityInfo cityInfo = AppState.getCityOrDefault(false);
            // Map centre and zoom are saved only while the centre lies in the current city, so the
            // next start reopens there.
            if (cityInfo != null && MapEngine.getCityId(position) == cityInfo.getId()) {
                int zoom = (int) mapView.getZoomLevel();
                Preferences.putString(appContext, "prefs_last_lon", String.valueOf(position.getLongitude()));
                Preferences.putString(appContext, "prefs_last_lat", String.valueOf(position.getLatitude()));
                Preferences.putString(appContext, "prefs_last_zoom_level", String.valueOf(zoom));
            }
        }
        // Pairs with registerReceiver in onResume; cityChangeReceiver is paired the same way in
        // onStart and onStop.
        unregisterReceiver(sphinxReceiver);
        System.gc();
        stopService(new Intent(this, SuggestLexiconService.class));
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == R.id.dialog_change_city) {
            String gotoCityName = AppState.getCityOrDefault(false).getName();
            MapEngine.CityInfo locationCityInfo = AppState.currentCity;
            String designationCityName;
            // Without a located city, both buttons name the current city.
            if (locationCityInfo != null) {
                designationCityName = locationCityInfo.getName();
            } else {
                designationCityName = gotoCityName;
            }
            View designationCityLayout = dialog.findViewById(R.id.alert_root_layout);
            ((TextView) designationCityLayout.findViewById(R.id.alert_title_txv))
                    .setText(getString(R.string.located_in_city_msg, designationCityName));
            Button gotoDesignationCityButton = (Button) designationCityLayout.findViewById(R.id.alert_positive_btn);
            Button gotoCurrentCityButton = (Button) designationCityLayout.findViewById(R.id.alert_negative_btn);
            gotoDesignationCityButton.setText(getString(R.string.go_to_city_btn, designationCityName));
            gotoCurrentCityButton.setText(getString(R.string.stay_in_city_btn, gotoCityName));
            statsManager.logArgs("ZB", getString(R.string.change_city_title));
        } else if (id != R.id.dialog_first_start_no_location && id != R.id.dialog_first_start_location) {
            if (id == R.id.dialog_location_settings) {
                statsManager.logArgs("ZB", getString(R.string.location_settings_stats_title));
            }
        } else {
            TextView titleView = (TextView) dialog.findViewById(R.id.alert_title_txv);
            statsManager.logArgs("ZB", titleView.getText());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if ((bundle != null ? bundle.getIntegerArrayList("uistack") : null) != null) {
            initMapViews();
        }
    }

    @Override
    protected void onResume() {
        Position position = null;
        super.onResume();
        paused = false;
        statsManager.onResume();
        mapView.resume();
        if (poiPage != null && !mapView.isDrawing()) {
            mapView.refreshMap();
        }
        hideMapPanel();
        // When the map reports itself cleared, the route search page is dropped and rebuilt by its
        // getter on next use.
        if (mapView.isCleared()) {
            routeSearchFragment = null;
        }
        if (hasSensor) {
            // onPause unregisters the listener.
            sensorManager.registerListener(compassListener, compassSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        AppState.setNetworkAvailable(DialogUtil.isNetworkAvailable(this));
        Preferences.loadConfig(this);
        IntentFilter intentFilter = new IntentFilter("action.com.mirora.stats.current.download.city.complate");
        registerReceiver(sphinxReceiver, intentFilter);
        // Readies the current city's suggestion words in the background; onPause stops it.
        startService(new Intent(this, SuggestLexiconService.class).putExtra("city_id", AppState.getCity().getId()));
        if (!activityStarted && discoverHomeFragment != null) {
            getDiscoverHomeFragment().clearLastQuery();
        }
        BaseContentView page = getPageById(getCurrentPageId());
        if (page != null) {
            page.attachToBar();
        }
        // Returning from an activity this class started skips the first-start and city checks
        // once. The flag is set by startActivity, startActivityForResult and onActivityResult.
        if (activityStarted) {
            activityStarted = false;
        } else {
            cityChanged = false;
            int pageId = getCurrentPageId();
            int stackSize = getPageStackSize();
            // On first start, a known location opens its city at zoom 15. Otherwise one of the two
            // first-start location dialogs is shown, depending on whether location is enabled.
            if (firstStart) {
                firstStart = false;
                MapEngine.CityInfo locationCityInfo = AppState.currentCity;
                if (locationCityInfo != null) {
                    position = locationCityInfo.getPosition();
                }
                if (position != null) {
                    MapEngine.CityInfo cityInfo = MapEngine.getCityInfo(MapEngine.getCityId(position));
                    if (cityInfo != null) {
                        cityInfo.setPosition(position);
                        cityInfo.setZoom(15);
                        applyCityAndShow(cityInfo, true);
                    }
                } else if (DialogUtil.isLocationProviderEnabled(appContext)) {
                    showTipDialog(R.id.dialog_first_start_no_location);
                } else {
                    showTipDialog(R.id.dialog_first_start_location);
                }
            } else if (stackSize == 1
                    && (pageId == R.id.page_poi_category || pageId == R.id.page_discover2
                            || pageId == R.id.page_route_search && getRouteSearchFragment().isNormalState() || pageId == R.id.page_more)
                    && AppState.currentCity != null) {
                // Marks the city check as started before comparing cities; the location tip is not
                // offered on this path.
                AppState.cityRevision = 1;
                checkCityChange(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only the page ids are saved. On restore their presence triggers initMapViews, which
        // starts again from the PoiCategoryPage.
        bundle.putIntegerArrayList("uistack", pageStack);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ResponseData.foregroundFlag = "0";
        zoomContainer.setVisibility(View.VISIBLE);
        IntentFilter intentFilter = new IntentFilter("action.com.mirora.remove.city.map.data");
        registerReceiver(cityChangeReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // "1" marks the app as in the background for requests; onCreate and onStart set it back to
        // "0".
        ResponseData.foregroundFlag = "1";
        if (mapView != null) {
            mapView.pause();
        }
        MapEngine.releaseCache();
        System.gc();
        statsManager.onStop();
        unregisterReceiver(cityChangeReceiver);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        if (mapView != null) {
            mapView.moveBy((int) motionEvent.getX() * AppState.displayMetrics.widthPixels,
                    (int) motionEvent.getY() * AppState.displayMetrics.heightPixels);
        }
        return true;
    }

    /** 根据情况获得适合搜索的页面Id号。 */
    public final int getSearchPageId() {
        // Two result lists are used in turn so that a new search can stack over an earlier one. If
        // PoiListFragment is free it is used, else the alternate list; when both are in the stack
        // the empty-stack id is returned, which getPageById maps to null.
        return isPageInStack(R.id.page_poi_list) ? !isPageInStack(R.id.page_poi_list_alt) ? R.id.page_poi_list_alt : R.id.page_none : R.id.page_poi_list;
    }

    /**
     * An empty stack reports the PoiCategoryPage as first.
     */
    public final int getFirstPageId() {
        int pageId;
        synchronized (lock) {
            if (pageStack.size() > 0) {
                pageId = (Integer) pageStack.get(0);
            } else {
                pageId = R.id.page_poi_category;
            }
        }
        return pageId;
    }

    public final boolean insertHomePage() {
        boolean inserted = false;
        synchronized (lock) {
            // Compares with the top of the stack, not the bottom, before inserting the
            // PoiCategoryPage at the bottom.
            if (getCurrentPageId() != R.id.page_poi_category) {
                pageStack.add(0, Integer.valueOf(R.id.page_poi_category));
                inserted = true;
            }
        }
        return inserted;
    }

    /**
     * An empty stack yields R.id.page_none, which getPageById maps to no page and pushPage and goBack
     * refuse.
     */
    public final int getCurrentPageId() {
        int current;
        synchronized (lock) {
            int size = this.pageStack.size();
            if (size > 0) {
                current = (Integer) this.pageStack.get(size - 1);
            } else {
                current = R.id.page_none;
            }
        }
        return current;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        activityStarted = true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        activityStarted = true;
    }

    public final boolean showHomeLocationHint() {
        boolean allowed = false;
        if (launchMode <= 0) {
            MapEngine.CityInfo locationCityInfo = AppState.currentCity;
            if (locationCityInfo != null && locationCityInfo.getId() == AppState.getCityOrDefault(false).getId()
                    && Preferences.getString(this, "prefs_hint_poi_home_location") == null
                    && hintContainer.getVisibility() != View.VISIBLE) {
                // The preference is set before the hint is shown, so it appears once. The method
                // returns true for any normal launch even if nothing was shown.
                Preferences.putString(activity, "prefs_hint_poi_home_location", "1");
                hintContainer.removeAllViews();
                hintContainer.setVisibility(View.VISIBLE);
                layoutInflater.inflate(R.layout.hint_poi_home_location, hintContainer, true);
            }
            allowed = true;
        }
        return allowed;
    }

    final void hideHint() {
        hintContainer.removeAllViews();
        hintContainer.setVisibility(View.GONE);
        // The parked dialog is shown once the hint is gone, then the slot is emptied.
        if (pendingDialogId != -1) {
            showTipDialog(pendingDialogId);
            pendingDialogId = -1;
        }
    }

    public final TitleBar getTitleBar() {
        TitleBar titleBarView;
        synchronized (lock) {
            // The title bar adds itself to the top container on first use, so this must not run
            // before onCreate has found the containers.
            if (this.titleBarView == null) {
                TitleBar titleBar = new TitleBar(this);
                titleBar.setId(R.id.page_title_bar);
                titleBar.initialize((Bundle) null);
                topContainer.addView(titleBar);
                this.titleBarView = titleBar;
            }
            titleBarView = this.titleBarView;
        }
        return titleBarView;
    }

    public final PageNavigator getPageNavigator() {
        PageNavigator pageNavigator;
        synchronized (lock) {
            if (this.pageNavigator == null) {
                PageNavigator navigator = new PageNavigator(this);
                navigator.setId(R.id.page_navigator);
                navigator.initialize((Bundle) null);
                bottomContainer.addView(navigator);
                this.pageNavigator = navigator;
            }
            pageNavigator = this.pageNavigator;
        }
        return pageNavigator;
    }

    public final PoiCategoryPage getPoiPage() {
        PoiCategoryPage poiPage;
        synchronized (lock) {
            if (this.poiPage == null) {
                PoiCategoryPage page = new PoiCategoryPage(this);
                page.setId(R.id.page_poi_category);
                page.initialize((Bundle) null);
                this.poiPage = page;
            }
            poiPage = this.poiPage;
        }
        return poiPage;
    }

    public final MerchantFragment getMerchantFragment() {
        MerchantFragment merchantFragment;
        synchronized (lock) {
            if (this.merchantFragment == null) {
                MerchantFragment fragment = new MerchantFragment(this);
                fragment.setId(R.id.page_merchant);
                fragment.initialize((Bundle) null);
                this.merchantFragment = fragment;
            }
            merchantFragment = this.merchantFragment;
        }
        return merchantFragment;
    }

    public final MoreFragment getMoreFragment() {
        MoreFragment moreFragment;
        synchronized (lock) {
            if (this.moreFragment == null) {
                MoreFragment fragment = new MoreFragment(this);
                fragment.setId(R.id.page_more);
                fragment.initialize((Bundle) null);
                this.moreFragment = fragment;
            }
            moreFragment = this.moreFragment;
        }
        return moreFragment;
    }
}
