/*
 * Runs the offline-map download screen: a grouped list of downloaded or queued cities, a province
 * picker and a city search. onCreate builds a static catalog of cities from MapEngine once per
 * process. Each resume registers four broadcast receivers and asks MapStatsService for the
 * download list. onCityListLoaded fills selectedCities, which the static addCity and removeCity
 * keep grouped under header entries with ids 1000, 2000 and 3000. Download requests go to
 * MapDownloadService as intents. On pause, the visible cities are written to a preference string
 * before the receivers are unregistered.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.widget.TKEditText;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.service.MapDownloadService;
import com.mirora.service.MapStatsService;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.IconTextAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapDownloadActivity extends BaseActivity implements OnClickListener {
    /**
     * Shared comparator that addCity uses to re-sort the whole DownloadCity list, and a province
     * group's children, after each insertion.
     */
    public static Comparator cityOrder = new DownloadCityComparator();

    /**
     * Lazily builds the header entry for section 1000, with sortOrder 1000. The label comes from
     * the context given on the first call only. The instance is cached in a static field, so every
     * caller gets the same object and removeCity can find it in any list.
     */
    private static DownloadCity getDefaultCity(Context context) {
        if (defaultCityEntry == null) {
            CityInfo cityInfo = new CityInfo();
            cityInfo.setId(1000);
            cityInfo.setName(context.getString(R.string.map_default_city_title));
            defaultCityEntry = new DownloadCity(cityInfo);
            defaultCityEntry.cityInfo.sortOrder = 1000;
        }
        return defaultCityEntry;
    }

    /**
     * Process-wide header caches, filled on first use by the three getters and never reset in the
     * shown code.
     */
    private static DownloadCity defaultCityEntry = null;
    private static DownloadCity nearbyCityEntry = null;

    /**
     * Same lazy, cached pattern as getDefaultCity, for the section 2000 header that addCity uses
     * for cities more than half downloaded but still below 98 percent.
     */
    private static DownloadCity getNearbyCity(Context context) {
        if (nearbyCityEntry == null) {
            CityInfo cityInfo = new CityInfo();
            cityInfo.setId(2000);
            cityInfo.setName(context.getString(R.string.map_nearby_city_title));
            nearbyCityEntry = new DownloadCity(cityInfo);
            nearbyCityEntry.cityInfo.sortOrder = 2000;
        }
        return nearbyCityEntry;
    }

    private static DownloadCity otherCityEntry = null;
    /**
     * Same pattern for the section 3000 header, under which addCity places cities at or above 98
     * percent progress and their province groups.
     */
    private static DownloadCity getOtherCity(Context context) {
        if (otherCityEntry == null) {
            CityInfo cityInfo = new CityInfo();
            cityInfo.setId(3000);
            cityInfo.setName(context.getString(R.string.map_other_city_title));
            otherCityEntry = new DownloadCity(cityInfo);
            otherCityEntry.cityInfo.sortOrder = 3000;
        }
        return otherCityEntry;
    }

    // 视图某些功能组件
    TKEditText searchEditText;
    /**
     * Loaded from resources in onCreate; bindCityView switches each row between these two colours.
     */
    int normalTextColor;
    int selectedTextColor;
    private LinearLayout panelLayout;
    private View defaultPanel;
    private View listPanel;
    private ExpandableListView groupedCityList;
    private View expandPanel;
    private ExpandableListView expandCityList;
    private View searchPanel;
    private ListView searchResultList;
    private View cancelView;
    private TextView wifiStatusText;
    private Button actionButton;

    // 功能组件支撑
    private DownloadCityExpandableAdapter groupAdapter;
    private MapCityExpandableAdapter expandAdapter;
    private MapCityArrayAdapter searchAdapter;
    String currentCityName;

    ProgressDialog progressDialog = null;

    // 离线包的显示的三种状态
    static final int DEFAULT = 0;
    /**
     * The three values choose which panels setViewState shows: the empty default panel, the
     * grouped list of selected cities, or the province picker with search.
     */
    static final int PICK_TAB = 1;
    static final int SEARCH = 2;
    // 状态标志
    int viewState = MapDownloadActivity.DEFAULT;

    // 城市数据更新的监听器
    private BroadcastReceiver cityListCompleteReceiver = new CityListReceiver(this);

    /**
     * Like the other three receivers, this one is registered in onResume and unregistered in
     * onPause, so it only gets broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver existMapListReceiver = new DownloadedCitiesReceiver(this);

    private BroadcastReceiver downloadProgressReceiver = new DownloadProgressReceiver(this);

    private BroadcastReceiver cityCompleteReceiver = new DownloadCityUpdateReceiver(this);

    /**
     * Used only while onCreate builds cityList, after each entry's sortOrder has been set from its
     * id.
     */
    private Comparator sortOrderComparator = new CityInfoComparator(this);

    /**
     * Static, so it is built once per process and later instances of this activity reuse it.
     * filterCities searches it, and onCityListLoaded swaps its entry at index 1 for the current
     * city.
     */
    static List<CityInfo> cityList = null;
    MapEngine mapEngine;
    /**
     * Top-level download list: header entries with ids 1000, 2000 and 3000, province group
     * entries, and plain city entries, ordered by addCity and searched by findCity.
     */
    List<DownloadCity> selectedCities = new ArrayList<DownloadCity>();
    List<CityInfo> searchCities = new ArrayList<CityInfo>();
    /**
     * Set after onCityListLoaded. saveDownloadedCities writes preferences only when this is true
     * and clears it, so a pause before the list loads writes nothing.
     */
    boolean dataChanged = false;

    OnClickListener expandClickListener = new BatchDownloadClickListener(this);

    OnClickListener addClickListener = new AddPendingClickListener(this);

    OnClickListener removeClickListener = new RemoveAllClickListener(this);

    @Override
    protected final void initViews() {
        super.initViews();
        
        defaultPanel = findViewById(R.id.default_panel);
        panelLayout = (LinearLayout) findViewById(R.id.select_panel);
        listPanel = findViewById(R.id.list_panel);
        expandPanel = findViewById(R.id.expand_panel);
        groupedCityList = (ExpandableListView) findViewById(R.id.grouped_city_list);

        searchPanel = (RelativeLayout) findViewById(R.id.search_panel);
        searchEditText = (TKEditText) findViewById(R.id.filter_edittext);
        searchEditText.logPrefix = logTag;
        expandCityList = (ExpandableListView) findViewById(R.id.expand_city_list);
        searchResultList = (ListView) findViewById(R.id.search_result_listview);
        cancelView = findViewById(R.id.dialog_layout);
        wifiStatusText = (TextView) findViewById(R.id.dialog_text1);
        actionButton = (Button) findViewById(R.id.action_button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews so the search box gets this prefix. onClick also prefixes its stats
        // keys with it.
        logTag = "CC";
        setContentView(R.layout.map_download);

        initViews();

        initListeners();
        
        final Resources resources = context.getResources();
        normalTextColor = resources.getColor(R.color.list_item_normal_text);
        selectedTextColor = resources.getColor(R.color.list_item_selected_text);

        titleView.setText(R.string.more_option_map);
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);

        // groupAdapter, searchAdapter and expandAdapter all receive this activity, and
        // notifyAllAdapters refreshes all three after any change to the shared lists.
        groupAdapter = new DownloadCityExpandableAdapter(this);
        groupedCityList.setAdapter(groupAdapter);
        groupedCityList.setGroupIndicator(null);
        currentCityName = context.getString(R.string.current_city);

        searchAdapter = new MapCityArrayAdapter(this, context, searchCities);
        searchResultList.setAdapter(searchAdapter);

        mapEngine = MapEngine.getInstance();


        // The catalog is walked from the last entry to the first. Each entry is copied with
        // copy(), and sortOrder is set from its id so the sorts below order by id.
        if (cityList == null) {
            cityList = new ArrayList();
            List cities = MapEngine.getCityList(context);
            for (int i = cities.size() - 1; i >= 0; i--) {
                CityInfo city = ((CityInfo) cities.get(i)).copy();
                city.sortOrder = city.getId();
                List children = city.getChildren();

                // Cities with more than one child get an extra group entry at the front that holds
                // all of those children. Its placement at index 0 is only meaningful if
                // sortOrderComparator keeps it first on later sorts.
                if (children.size() > 1) {
                    // Children get sortOrder from their ids as well, so the sorts on the children
                    // list order them by id.
                    for (int j = children.size() - 1; j >= 0; j--) {
                        CityInfo child = (CityInfo) children.get(j);
                        child.sortOrder = child.getId();
                    }
                    // Synthetic province-type entry that holds every original child. It is placed
                    // at index 0 of the same children list.
                    CityInfo cloneCity = new CityInfo();
                    cloneCity.setName(context.getString(R.string.map_city_for_city));
                    cloneCity.setType(CityInfo.TYPE_PROVINCE);
                    cloneCity.getChildren().addAll(children);
                    Collections.sort(children, sortOrderComparator);
                    children.add(0, cloneCity);
                }
                Collections.sort(children, sortOrderComparator);
                cityList.add(city);
            }

            // The pseudo entries are added only after this sort, at fixed indexes. Inserting at
            // index 7 needs the list to already hold at least seven entries at that point,
            // otherwise add throws IndexOutOfBoundsException.
            Collections.sort(cityList, sortOrderComparator);

            // 增加“默认城市”入口
            CityInfo defaultCity = new CityInfo();
            defaultCity.setName(context.getString(R.string.map_top_city));
            defaultCity.setId(1000);
            CityInfo nearbyCity = new CityInfo();
            nearbyCity.setName(context.getString(R.string.map_nearby_city));
            nearbyCity.setId(2000);
            CityInfo otherCity = new CityInfo();
            otherCity.setName(context.getString(R.string.map_other_city));
            otherCity.setId(3000);
            cityList.add(0, defaultCity);
            cityList.add(1, nearbyCity);
            cityList.add(2, nearbyCity);
            cityList.add(7, otherCity);

            // 增加我的城市特殊入口
            CityInfo cloneCity = MapEngine.getCityInfo(MapEngine.NATIONWIDE_ID);
            // Two nationwide entries go in at index 2. One is a copy re-id'd to 1000; the other is
            // the looked-up entry, retyped as a city and given a copy of itself as its only child.
            // The copy is inserted last, so it ends up just before the retyped entry.
            CityInfo clone = cloneCity.copy();
            clone.setId(1000);
            cloneCity.setType(CityInfo.TYPE_CITY);
            CityInfo c = cloneCity.copy();
            cloneCity.getChildren().add(c);
            cityList.add(2, cloneCity);
            cityList.add(2, clone);
        } 

        expandAdapter = new MapCityExpandableAdapter(this);
        expandCityList.setAdapter(expandAdapter);
        expandCityList.setGroupIndicator(null);

    }

    /**
     * Builds an explicit intent for MapDownloadService. The city extra is added only when cityInfo
     * is non-null, so a null city sends just the operation code. In this code, addDownloadCity
     * calls it with "add".
     */
    final void sendOperation(final CityInfo cityInfo, final String operationCode) {
        Intent intent = new Intent(context, MapDownloadService.class);
        if (cityInfo != null) {

            intent.putExtra("extra_city_info", cityInfo);
        }
        intent.putExtra("extra_operation_code", operationCode);
        startService(intent);
    }

    /**
     * The three adapters read selectedCities and searchCities, so any change to either list must
     * refresh all of them for the rows to stay consistent.
     */
    final void notifyAllAdapters() {
        groupAdapter.notifyDataSetChanged();
        expandAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Copies sizes from fromCity into toCity and marks toCity as updated. Only a status change
     * re-places toCity through addCity, with func set to true. For example, a change to
     * STATUS_COMPLETED moves it under header 1000, while a size-only update leaves its position
     * alone. Adapters are refreshed either way.
     */
    final void updateCity(final DownloadCity fromCity, final DownloadCity toCity) {
        toCity.updated = true;
        toCity.totalSize = fromCity.totalSize;
        toCity.downloadedSize = fromCity.downloadedSize;
        int status = fromCity.status;
        if (status != toCity.status) {
            toCity.status = status;
            addCity(context, selectedCities, toCity, true);
        }

        notifyAllAdapters();
    }

    /**
     * Saving comes first so pending changes are written before startCityListDownload reloads the
     * list.
     */
    protected final void onRefresh() {
        saveDownloadedCities();
        startCityListDownload();
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        panelLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        groupedCityList.setOnGroupCollapseListener(new CityGroupCollapseListener(this));
        groupedCityList.setOnGroupExpandListener(new CityGroupExpandListener(this));
        groupedCityList.setOnChildClickListener(new CityChildClickListener(this));
        // 地图省选择列表监听器
        expandCityList.setOnGroupCollapseListener(new ProvinceGroupCollapseListener(this));
        expandCityList.setOnGroupExpandListener(new ProvinceGroupExpandListener(this));
        expandCityList.setOnChildClickListener(new ProvinceChildClickListener(this));
        expandCityList.setOnTouchListener(new SearchTouchListener(this));
        // 城市搜索列表监听器
        searchResultList.setOnItemClickListener(new SearchResultClickListener(this));
        // 关键字过滤框监听器
        searchEditText.addTextWatcher(new SearchTextWatcher(this));
        searchEditText.setEditorActionListener(new SearchEditorActionListener(this));
        searchEditText.setOnTouchListener(new SearchBoxTouchListener(this));
        searchResultList.setOnTouchListener(new PanelTouchListener(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                statsManager.logArgs("ZA");
                goBack();
                retval = true;
                break;
            default:
                retval = super.onKeyDown(keyCode, event);
            break;
        }
        return retval;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                statsManager.logArgs(logTag + "ZA");
                goBack();
                break;
            case R.id.select_panel:
                statsManager.logArgs(logTag + "BA");
                setViewState(SEARCH);
                break;
            case R.id.action_button:
                statsManager.logArgs(logTag + "BI");
                cancelView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * From search mode, returns to the grouped list if any city is selected and to the default
     * panel otherwise. In any other state, the activity finishes.
     */
    private void goBack() {
        showLoadingIndicatorAlt();
        if (SEARCH == viewState) {
            if (selectedCities.isEmpty()) {
                setViewState(DEFAULT);
            } else {
                setViewState(PICK_TAB);
            }
        } else {
            finish();
        }
    }

    /**
     * Scans top-level entries from the last to the first. For each one it checks the entry itself,
     * then its direct children, comparing with CityInfo.equals. It returns the first match, or
     * null. Children of children are never examined.
     */
    public static DownloadCity findCity(List citys, CityInfo selected) {
        DownloadCity v = null;
        for (int i = citys.size() - 1; i >= 0; i--) {
            DownloadCity c = (DownloadCity) citys.get(i);
            if (selected.equals(c.cityInfo)) {
                return c;
            }
            List list = c.children;
            // v is reset to null on every miss, so after this loop it is non-null only when a
            // child matched.
            for (int j = list.size() - 1; j >= 0; j--) {
                v = (DownloadCity) list.get(j);
                if (selected.equals(v.cityInfo)) {
                    break;
                } else {
                    v = null;
                }
            }
            if (v != null) {
                return v;
            }
        }
        return v;
    }

    /**
     * A new entry replaces any existing one only when none exists or the status differs; addCity
     * removes the old one first because DownloadCity equality compares cityInfo alone. Only
     * WAITING and PROCESSING send "add" to the service, so PENDING entries stay local.
     */
    private void addDownloadCity(CityInfo cityInfo, boolean dataChanged, int status) {
        DownloadCity city = findCity(selectedCities, cityInfo);
        if (city == null || city.status != status) {
            city = new DownloadCity(cityInfo);
            city.status = status;
            MapStatsService.applyStats(city, null);
            addCity(context, selectedCities, city, dataChanged);
            if (status == DownloadCity.STATUS_WAITING
                    || status == DownloadCity.STATUS_PROCESSING) {
                sendOperation(cityInfo, "add");
            }

        }
    }

    // 刷新一个城市条目的名称、颜色与状态
    void bindCityView(View view, CityInfo cityInfo, boolean indent) {
        // For a group or header entry, the row is marked added when every child is already in
        // selectedCities. An entry with no children passes that check, because the loop never runs
        // and allAdded stays true.
        String name = cityInfo.getName();
        TextView nameText = (TextView) view.findViewById(R.id.city_name_txv);
        TextView statusText = (TextView) view.findViewById(R.id.download_status_txv);
        if (cityInfo.getType() != CityInfo.TYPE_CITY) {
            nameText.setText((indent ? "    " : "") + name);
            boolean allAdded = true;
            for (Object child : cityInfo.getChildren()) {
                if (findCity(selectedCities, (CityInfo) child) == null) {
                    allAdded = false;
                    break;
                }
            }
            if (allAdded) {
                nameText.setTextColor(selectedTextColor);
                view.setBackgroundResource(R.color.gray_light);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.city_added);
                return;
            }
            nameText.setTextColor(normalTextColor);
            view.setBackgroundResource(R.drawable.list_selector_background_gray_light);
            statusText.setVisibility(View.GONE);
            return;
        }
        // For a city row, the nationwide id shows the whole-country label. A selected city is
        // highlighted and shows the added status. An unselected city is still highlighted, without
        // status, when its name equals currentCityName.
        nameText.setText((indent ? "    " : "")
                + (cityInfo.getId() == MapEngine.NATIONWIDE_ID ? getString(R.string.whole_country) : name));
        if (findCity(selectedCities, cityInfo) != null) {
            nameText.setTextColor(selectedTextColor);
            view.setBackgroundResource(R.color.gray_light);
            statusText.setText(R.string.city_added);
            statusText.setVisibility(View.VISIBLE);
        } else {
            if (currentCityName.equals(cityInfo.getName())) {
                nameText.setTextColor(selectedTextColor);
                view.setBackgroundResource(R.color.gray_light);
            } else {
                nameText.setTextColor(normalTextColor);
                view.setBackgroundResource(R.drawable.list_selector_background_gray_light);
            }
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * A city already in the list is not added again, but the toast still shows. When downloads are
     * unavailable, it shows the warning and returns before any adapter refresh.
     */
    void downloadCity(CityInfo cityInfo) {
        if (findCity(selectedCities, cityInfo) == null) {
            if (!mapEngine.isDownloadAvailable()) {
                Toast.makeText(context, R.string.download_unavailable, Toast.LENGTH_LONG).show();
                return;
            }
            addDownloadCity(cityInfo, true, DownloadCity.STATUS_WAITING);
        }
        notifyAllAdapters();
        Toast.makeText(context, R.string.added_to_download_list, Toast.LENGTH_LONG).show();
    }

    void showCityOperationDialog(DownloadCity city) {
        // Provinces and the three headers get no dialog. Otherwise the menu is: pause for WAITING
        // or PROCESSING, download for PENDING, update for COMPLETED, and nothing extra for
        // SUSPENDED; delete is always last. For example, a SUSPENDED city gets a one-item menu.
        // The same operations list goes to the listener so it can map each click to its text.
        CityInfo cityInfo = city.cityInfo;
        if (cityInfo.getType() != CityInfo.TYPE_PROVINCE
                && cityInfo.getId() != 1000
                && cityInfo.getId() != 2000
                && cityInfo.getId() != 3000) {
            String name = cityInfo.getName();
            List operations = new ArrayList();
            int status = city.status;
            if (status != DownloadCity.STATUS_PROCESSING && status != DownloadCity.STATUS_WAITING) {
                if (status == DownloadCity.STATUS_PENDING) {
                    operations.add(context.getString(R.string.city_operation_download));
                } else if (status == DownloadCity.STATUS_COMPLETED) {
                    operations.add(context.getString(R.string.city_operation_update));
                }
            } else {
                operations.add(context.getString(R.string.city_operation_pause));
            }
            operations.add(context.getString(R.string.city_operation_delete));
            IconTextAdapter adapter = new IconTextAdapter(context, operations);
            View view = getLayoutInflater().inflate(R.layout.alert_listview, null, false);
            ListView listView = (ListView) view.findViewById(R.id.alert_list_lsv);
            listView.setAdapter(adapter);
            Dialog dialog = DialogUtil.createDialog(context, view);
            ((TextView) view.findViewById(R.id.header_txv)).setText(R.string.city_operation_title);
            ((Button) view.findViewById(R.id.confirm_btn)).setVisibility(View.GONE);
            setCurrentDialog(dialog);
            dialog.show();
            listView.setOnItemClickListener(new CityActionMenuListener(this, operations, city, name, dialog));
        }
    }

    void onCityListLoaded(List downloadCities) {
        // Dismisses the spinner that startCityListDownload showed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        CityInfo currentCity = AppState.getCity();
        if (currentCity != null) {
            // Index 1 of cityList holds the nearby pseudo entry that onCreate inserted, until a
            // current city replaces it. The current city's children are then reset to a single
            // copy of itself.
            if (currentCity.getId() != ((CityInfo) cityList.get(1)).getId()) {
                cityList.remove(1);
                if (currentCity.getChildren().size() > 0) {
                    currentCity.getChildren().clear();
                }
                CityInfo copy = currentCity.copy();
                currentCity.getChildren().add(copy);
                cityList.add(1, currentCity);
            }
        } else {
            finish();
        }
        // The loaded list replaces selectedCities as-is; it is not passed through addCity, so its
        // grouping is whatever the caller supplies.
        selectedCities.clear();
        selectedCities.addAll(downloadCities);
        if (intent != null) {
            // Viewed ids are compared against getId. Missing ones are
            // added as pending and are not sent to the download service.
            ArrayList<Integer> viewedCityIds = intent.getIntegerArrayListExtra("viewed_city_id_list");
            if (viewedCityIds != null) {
                for (int i = viewedCityIds.size() - 1; i >= 0; i--) {
                    int cityId = viewedCityIds.get(i).intValue();
                    boolean found = false;
                    for (int j = 0, n = selectedCities.size(); j < n; j++) {
                        if (((DownloadCity) selectedCities.get(j)).cityInfo.getId() == cityId) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        addDownloadCity(MapEngine.getCityInfo(cityId), false, DownloadCity.STATUS_PENDING);
                        notifyAllAdapters();
                    }
                }
            }
        }
        // With downloads unavailable, WAITING and PROCESSING entries fall back to PENDING. The
        // scan runs from the end and stops at the 3000 header, so only entries after it are reset.
        // For example, in [1000, A, 2000, B, 3000, C] only C changes.
        if (!mapEngine.isDownloadAvailable()) {
            for (int i = selectedCities.size() - 1; i >= 0; i--) {
                DownloadCity city = (DownloadCity) selectedCities.get(i);
                if (city.status == DownloadCity.STATUS_WAITING || city.status == DownloadCity.STATUS_PROCESSING) {
                    city.status = DownloadCity.STATUS_PENDING;
                }
                if (city.cityInfo.getId() == 3000) {
                    break;
                }
            }
        }
        // Cities queued in MapDownloadService.pendingCities are marked WAITING. Ids are matched
        // against top-level entries only. The loop runs over a copy of that list.
        List waitingCities = new ArrayList();
        waitingCities.addAll(MapDownloadService.pendingCities);
        for (int i = waitingCities.size() - 1; i >= 0; i--) {
            CityInfo waitingCity = (CityInfo) waitingCities.get(i);
            for (int j = selectedCities.size() - 1; j >= 0; j--) {
                DownloadCity city = (DownloadCity) selectedCities.get(j);
                if (city.cityInfo.getId() == waitingCity.getId()) {
                    city.status = DownloadCity.STATUS_WAITING;
                    break;
                }
            }
        }
        if (selectedCities.isEmpty()) {
            Toast.makeText(context, R.string.no_city_selected, Toast.LENGTH_LONG).show();
            setViewState(DEFAULT);
        } else {
            setViewState(PICK_TAB);
        }
        notifyAllAdapters();
        dataChanged = true;
    }

    /**
     * Walks the list from the end. A city already WAITING only gets its stats refreshed, and any
     * other city is added as WAITING. If downloads become unavailable partway, it returns after
     * the toast; cities added earlier in the walk stay in the list, but adapters are not
     * refreshed.
     */
    void downloadCities(List cityInfos) {
        for (int i = cityInfos.size() - 1; i >= 0; i--) {
            CityInfo cityInfo = (CityInfo) cityInfos.get(i);
            DownloadCity city = findCity(selectedCities, cityInfo);
            if (city != null && city.status == DownloadCity.STATUS_WAITING) {
                MapStatsService.applyStats(city, null);
            } else {
                if (!mapEngine.isDownloadAvailable()) {
                    Toast.makeText(context, R.string.download_unavailable, Toast.LENGTH_LONG).show();
                    return;
                }
                addDownloadCity(cityInfo, true, DownloadCity.STATUS_WAITING);
            }
        }
        notifyAllAdapters();
        Toast.makeText(context, R.string.added_to_download_list, Toast.LENGTH_LONG).show();
    }

    public static void removeCity(Context context, List cities, DownloadCity city) {
        // Removes the city from the top level if present. Otherwise it removes it from the first
        // group, scanning from the end, whose children contain it, and drops that group if it is
        // left empty. Matching uses DownloadCity.equals.
        boolean removed = false;
        if (!cities.contains(city)) {
            for (int i = cities.size() - 1; i >= 0; i--) {
                DownloadCity c = (DownloadCity) cities.get(i);
                List list = c.children;
                if (list.contains(city)) {
                    list.remove(city);
                    removed = true;
                    if (list.isEmpty()) {
                        cities.remove(i);
                    }
                    break;
                }
            }
        } else {
            cities.remove(city);
            removed = true;
        }

        if (removed) {
            // -1：没有该分组标题，0：分组标题下没有城市，1：分组标题下有城市
            int defaultState = -1;
            int nearbyState = -1;
            int othersState = -1;
            int currentHeader = -1;

            // One pass tracks which header was seen last. Any non-header entry, including a
            // province group, turns that header's state from 0 to 1. Headers left at 0 have no
            // entry before the next header and are removed. For example, [1000, 2000, X] loses
            // 1000 and keeps 2000.
            for (int i = 0, n = cities.size(); i < n; i++) {
                CityInfo cityInfo = ((DownloadCity) cities.get(i)).cityInfo;
                if (cityInfo.getId() == 1000) {
                    currentHeader = 1000;
                    defaultState = 0;
                } else if (cityInfo.getId() == 2000) {
                    nearbyState = 0;
                    currentHeader = 2000;
                } else if (cityInfo.getId() == 3000) {
                    currentHeader = 3000;
                    othersState = 0;
                } else {

                    if (currentHeader == 1000 && defaultState == 0) {
                        defaultState = 1;
                    }
                    if (currentHeader == 2000 && nearbyState == 0) {
                        nearbyState = 1;
                    }
                    if (currentHeader == 3000 && othersState == 0) {
                        othersState = 1;
                    }
                }
            }

            if (defaultState == 0) {
                cities.remove(getDefaultCity(context));
            }

            if (nearbyState == 0) {
                cities.remove(getNearbyCity(context));
            }

            if (othersState == 0) {
                cities.remove(getOtherCity(context));
            }
        }
    }

    /**
     * The city is always removed first, so calling this again moves it. Level is the id plus one,
     * with negative ids mapped to 1; for example, id 5 gives level 6. The sections below apply
     * only when func is true or progress exceeds 0.5. Otherwise the city stays removed: 40 of 100
     * bytes with func false gives progress 0.4, so the city just disappears from the list.
     */
    public static void addCity(Context context, List cities, DownloadCity newCity, boolean func) {

        removeCity(context, cities, newCity);

        CityInfo selectedCityInfo = newCity.cityInfo;
        int level = selectedCityInfo.getId();
        level = (level < 0) ? 1 : level + 1;
        String m = context.getString(R.string.area_download_china_key);
        String n = context.getString(R.string.area_download_key);
        String key = selectedCityInfo.getKey();
        // Entries whose key equals either area-download string return here, after removal, so they
        // are dropped from the list and no sort follows.
        if (n.equals(key) || m.equals(key)) {
            return;
        }

        float now = newCity.getProgress();
        // Completed cities go under header 1000, with sortOrder level + 1000 (id 5 gives 1006).
        // The header is put at index 0 unless the list already starts with it, and the city goes
        // at index 1; the final sort then sets their order.
        if ((func || now > 0.5f) && newCity.status == DownloadCity.STATUS_COMPLETED) {
            level = level + 1000;
            selectedCityInfo.sortOrder = level;
            boolean atTop = false;

            if (cities.size() > 0) {
                DownloadCity v = (DownloadCity) cities.get(0);
                CityInfo cityInfo = v.cityInfo;
                
                if (cityInfo.getId() == 1000) {
                    atTop = true;
                } else {
                    atTop = false;
                }
            }
            if (!atTop) {
                cities.add(0, getDefaultCity(context));
            }
            cities.add(1, newCity);
            
        } else if ((func || now > 0.5f)) {
            // 下载过半的城市被放在这里
            if (now < 0.98f) {
                // Cities between half and 98 percent go under header 2000, with sortOrder level +
                // 2000.
                level = level + 2000;
                selectedCityInfo.sortOrder = level;
                int n1 = cities.size();
                boolean withNearby = false;
                int nearbyIndex = 0;
                int i;
                // When the scan ends, i is the index of the 3000 header or the list size. A
                // missing 2000 header is inserted there, followed by the city. Otherwise the city
                // goes right after the existing 2000 header.
                for (i = 0; i < n1; i++) {
                    DownloadCity downloadCity = (DownloadCity) cities.get(i);
                    if (downloadCity.cityInfo.getId() == 2000) {
                        withNearby = true;
                        nearbyIndex = i;
                        continue;
                    } else if (downloadCity.cityInfo.getId() == 3000) {
                        break;
                    }
                }
                if (!withNearby) {
                    cities.add(i, getNearbyCity(context));
                    cities.add(i + 1, newCity);
                } else {
                    cities.add(nearbyIndex + 1, newCity);
                }

            } else if (now >= 0.98f) {
                // 下载完成的城市被放在这里
                selectedCityInfo.sortOrder = level + 3000;
                
                DownloadCity sd = null;
                boolean withOthers = false;
                int size = cities.size();
                // After the 3000 header is seen, this looks for the first province group whose
                // name equals the city's key. The new city joins that group if no top-level
                // placement applies.
                for (int i = 0; i < size; i++) {
                    DownloadCity c = (DownloadCity) cities.get(i);
                    if (c.cityInfo.getId() == 3000) {
                        withOthers = true;
                    } else if (withOthers && c.cityInfo.getType() == CityInfo.TYPE_PROVINCE
                            && key.equals(c.cityInfo.getName())) {
                        sd = c;
                        break;
                    }
                }
                // A missing 3000 header is appended at the end, before the city or group that
                // follows.
                if (!withOthers) {
                    DownloadCity other = getOtherCity(context);
                    cities.add(cities.size(), other);
                }
                
                // Level 1 covers ids that are 0 or negative. level - 1 is the city's own id, so a
                // city whose id passes isLevelValid is appended at the top level.
                if (level == 1 || MapEngine.isLevelValid(level - 1)) {
                    cities.add(cities.size(), newCity);
                } else if (sd != null) {
                    sd.children.add(newCity);
                    Collections.sort(sd.children, cityOrder);
                } else {
                    // When no matching group exists, a province group named after the key is
                    // built. Its id comes from the last child key's city id when that city is
                    // valid, and otherwise stays at level. Its sortOrder is 3100 plus that id. If
                    // the last child key maps to no city, the method returns with the new city
                    // removed and no sort.
                    List cityGroup = MapEngine.getChildKeys(key);
                    if (cityGroup.size() > 0) {
                        int newLevel = MapEngine.getCityId((String) cityGroup.get(cityGroup.size() - 1));
                        CityInfo departmentCity = MapEngine.getCityInfo(newLevel);
                        if (departmentCity == null) {
                            return;
                        }
                        if (departmentCity.isValid()) {
                            // 子城市
                            level = departmentCity.getId();
                        }
                    }
                    CityInfo departmentCity = new CityInfo();
                    departmentCity.setName(key);
                    departmentCity.setId(level);
                    departmentCity.setType(CityInfo.TYPE_PROVINCE);
                    DownloadCity cloneEntry = new DownloadCity(departmentCity);
                    cloneEntry.cityInfo.sortOrder = 3100 + level;
                    cloneEntry.children.add(newCity);
                    cities.add(cities.size(), cloneEntry);
                }
            }
        }
        
        // Every path that reaches here re-sorts the whole list with cityOrder, so the index-based
        // inserts above only need to put entries in the right section.
        Collections.sort(cities, cityOrder);
    }

    /**
     * Does nothing while the search panel is hidden. Otherwise ChangeCityActivity.applyFilter
     * refills searchCities from cityList, and the result list is refreshed and scrolled to the
     * top.
     */
    void filterCities(final String query) {
        if (searchPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        ChangeCityActivity.applyFilter(cityList, searchCities, query, currentCityName, expandCityList, searchResultList);

        searchAdapter.notifyDataSetChanged();
        searchResultList.setSelectionFromTop(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        saveDownloadedCities();

        unregisterReceiver(cityListCompleteReceiver);
        unregisterReceiver(downloadProgressReceiver);
        unregisterReceiver(cityCompleteReceiver);
        unregisterReceiver(existMapListReceiver);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // 监听器
        final IntentFilter downloadListIntentFilter = new IntentFilter(
                "action.com.mirora.stats.download.city.list.complate");
        registerReceiver(cityListCompleteReceiver, downloadListIntentFilter);

        final IntentFilter downloadProgressFilter = new IntentFilter(
                "action.com.mirora.map.download.progress");
        registerReceiver(downloadProgressReceiver, downloadProgressFilter);

        IntentFilter onCityProgressFilter = new IntentFilter(
                "action.com.mirora.stats.download.city.complate");
        registerReceiver(cityCompleteReceiver, onCityProgressFilter);
        

        IntentFilter existMapIntentFilter = new IntentFilter(
                "action.com.mirora.stats.download.city.list.for.exist.map.complate");
        registerReceiver(existMapListReceiver, existMapIntentFilter);

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            wifiStatusText.setText(R.string.wifi_enable);
        } else {
            wifiStatusText.setText(R.string.wifi_disable);
        }
        startCityListDownload();
    }

    void setViewState(int state) {
        // Every state clears the search text. Only search mode shows the province picker and calls
        // filterCities with an empty query; that call returns early unless the search panel is
        // visible.
        viewState = state;
        if (viewState == DEFAULT) {
            titleView.setText(R.string.more_option_map);
            panelLayout.setVisibility(View.VISIBLE);
            defaultPanel.setVisibility(View.VISIBLE);
            listPanel.setVisibility(View.GONE);
            expandPanel.setVisibility(View.GONE);
            searchEditText.setText("");
            showLoadingIndicatorAlt();
            actionButton.requestFocus();
        } else if (viewState == PICK_TAB) {
            titleView.setText(R.string.more_option_map);
            panelLayout.setVisibility(View.VISIBLE);
            defaultPanel.setVisibility(View.GONE);
            listPanel.setVisibility(View.VISIBLE);
            expandPanel.setVisibility(View.GONE);
            searchEditText.setText("");
            showLoadingIndicatorAlt();
            groupedCityList.requestFocus();
        } else {
            titleView.setText(R.string.search);
            panelLayout.setVisibility(View.GONE);
            defaultPanel.setVisibility(View.GONE);
            listPanel.setVisibility(View.GONE);
            expandPanel.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            filterCities("");
            showLoadingIndicatorAlt();
            expandCityList.requestFocus();
        }
    }

    /**
     * Writes each real city as "name,totalSize,downloadedSize,status" and joins the records with
     * ";". For example, CityA at 5242880 total, 1048576 downloaded, PROCESSING gives
     * "CityA,5242880,1048576,1". Headers and non-city entries are skipped.
     */
    private void saveDownloadedCities() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!dataChanged) {
            return;
        }
        dataChanged = false;

        StringBuilder recodeBuilder = new StringBuilder();
        int cityLevel;
        ArrayList citys = getVisibleCities();
        int n = citys.size();

        DownloadCity c;
        CityInfo city;
        for (int i = 0; i < n; i++) {
            c = (DownloadCity) citys.get(i);
            city = c.cityInfo;

            cityLevel = city.getId();
            if (city.getType() != CityInfo.TYPE_CITY
                    || cityLevel == 1000
                    || cityLevel == 2000
                    || cityLevel == 3000) {
                continue;
            }
            if (recodeBuilder.length() > 0) {
                recodeBuilder.append(";");
            }
            recodeBuilder.append(city.getName());
            recodeBuilder.append(",");
            recodeBuilder.append(c.totalSize);
            recodeBuilder.append(",");
            recodeBuilder.append(c.downloadedSize);
            recodeBuilder.append(",");
            recodeBuilder.append(c.status);

            // MoreFragment.pendingCity is cleared when the same id is saved here with a status
            // other than COMPLETED.
            DownloadCity v = MoreFragment.pendingCity;
            if (v != null && v.cityInfo != null) {
                if (v.cityInfo.getId() == city.getId()
                        && c.status != DownloadCity.STATUS_COMPLETED) {
                    MoreFragment.pendingCity = null;
                }
            }
        }

        Preferences.putString(context, "map_download_citys_v2", recodeBuilder.toString());
    }

    /**
     * Builds a new indeterminate, cancelable ProgressDialog on every call, so a cancel is routed
     * through CancelFinishListener. It then asks MapStatsService for the download city list.
     */
    private void startCityListDownload() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.fetching_data));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new CancelFinishListener(this));
        progressDialog.show();

        Intent intent = new Intent("action.com.mirora.stats.download.city.list");
        intent.setClass(context, MapStatsService.class);
        startService(intent);
    }

    /**
     * Flattens one level: real cities are kept, while headers and groups are replaced by their
     * direct children. Headers made by the getters have empty children, so they add nothing.
     */
    final ArrayList getVisibleCities() {
        ArrayList recordCities = new ArrayList();
        DownloadCity formerCity;
        CityInfo formerCityInfo;
        int cityLevel;
        for (int i = 0, n = selectedCities.size(); i < n; i++) {
            formerCity = (DownloadCity) selectedCities.get(i);
            formerCityInfo = formerCity.cityInfo;

            cityLevel = formerCityInfo.getId();
            if (formerCityInfo.getType() == CityInfo.TYPE_CITY
                    && cityLevel != 1000
                    && cityLevel != 2000
                    && cityLevel != 3000) {
                recordCities.add(formerCity);
            } else {
                recordCities.addAll(formerCity.children);
            }
        }
        return recordCities;
    }

    // 实体：描述一个离线包的所属城市，下载进度等元信息
    public static class DownloadCity implements Parcelable {
        /**
         * WAITING and PROCESSING are the states that send "add" and offer pause. PENDING is the
         * default for new entries and the fallback when downloads are unavailable. COMPLETED
         * offers update.
         */
        public static final int STATUS_WAITING = 0;

        public static final int STATUS_PROCESSING = 1;

        public static final int STATUS_PENDING = 2;

        public static final int STATUS_SUSPENDED = 3;

        public static final int STATUS_COMPLETED = 4;

        public CityInfo cityInfo;

        /**
         * Holds a province group's cities. Header entries keep it empty. findCity and
         * getVisibleCities look only one level into it.
         */
        public ArrayList<DownloadCity> children = new ArrayList<DownloadCity>();

        public int status = STATUS_PENDING;

        public int totalSize = 0;

        public int downloadedSize = 0;

        /**
         * Set by updateCity. It is neither copied by deepCopy nor written to a parcel.
         */
        public boolean updated = false;

        public DownloadCity(CityInfo cityInfo) {
            this.cityInfo = cityInfo;
            status = STATUS_PENDING;
        }

        /**
         * Copies recursively through copy() on each CityInfo and deepCopy on each child. updated
         * is not carried over, so a copy starts with false.
         */
        private DownloadCity deepCopy() {
            DownloadCity result = new DownloadCity(cityInfo.copy());
            result.totalSize = this.totalSize;
            result.downloadedSize = this.downloadedSize;
            result.status = this.status;
            if (this.children != null) {
                ArrayList<DownloadCity> childrenCopy = new ArrayList<DownloadCity>();
                for (int i = 0, n = this.children.size(); i < n; i++) {
                    childrenCopy.add(((DownloadCity)this.children.get(i)).deepCopy());
                }
                result.children = childrenCopy;
            }
            return result;
        }

        /**
         * Truncates rather than rounds to one decimal. For example, 1 of 3 gives 33.333334 and
         * returns "33.3", and 2 of 3 returns "66.6". Reaching or passing the total returns "100".
         * A tiny ratio that Float.toString prints in exponent form, such as 1 of 100000000
         * (1.0E-6), returns "0.0". Zero or negative sizes return "0".
         */
        public final String getPercentText() {
            if (downloadedSize > 0 && totalSize > 0) {
                float percent = downloadedSize * 100.0f / totalSize;

                if (downloadedSize >= totalSize || percent > 100.0) {
                    return "100";
                } else if (percent < 0) {
                    return "0";
                } else if (percent > 0 && percent < 100.1) {
                    String percentString = Float.toString(percent);
                    if (percentString.indexOf('E') >= 0) {
                        return "0.0";
                    }
                    return percentString.substring(0, percentString.indexOf(".") + 2);
                } else {
                    return "0";
                }
            }
            return "0";
        }

        public static final Parcelable.Creator CREATOR = new DownloadCityCreator();

        /**
         * Reads the fields in the same order writeToParcel writes them: cityInfo, totalSize,
         * downloadedSize, status, then the children array.
         */
        DownloadCity(Parcel in) {
            cityInfo = in.readParcelable(CityInfo.class.getClassLoader());
            totalSize = in.readInt();
            downloadedSize = in.readInt();
            status = in.readInt();

            Parcelable[] children = in.readParcelableArray(DownloadCity.class.getClassLoader());
            for (Parcelable city : children) {
                this.children.add((DownloadCity)city);
            }
        }

        /**
         * Converts bytes to MiB and truncates to one decimal, with a floor of 0.1. For example,
         * 1572864 gives "1.5", and 0 gives "0.1".
         */
        public final String getSizeText() {
            float size = totalSize * 1.0f / (1024 * 1024);
            if (size < 0.1f) {
                size = 0.1f;
            }
            String sizeString = Float.toString(size);
            return sizeString.substring(0, sizeString.indexOf(".") + 2);
        }

        /**
         * Returns downloadedSize / totalSize, or 0 when either is zero or negative. addCity
         * compares this against 0.5 and 0.98 to choose a section.
         */
        public final float getProgress() {
            if (downloadedSize > 0 && totalSize > 0) {
                return downloadedSize * 1.0f / totalSize;
            }
            return 0;
        }

        @Override
        public Object clone() {
            return deepCopy();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object object) {
            if (object != null && object instanceof DownloadCity) {
                CityInfo other = ((DownloadCity)object).cityInfo;
                if ((cityInfo == null && other == null)
                        || (cityInfo != null && cityInfo.equals(other))) {

                    return true;
                }

            }
            return false;
        }

        @Override
        public int hashCode() {
            return cityInfo.hashCode();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(cityInfo, flags);
            dest.writeInt(totalSize);
            dest.writeInt(downloadedSize);
            dest.writeInt(status);

            DownloadCity array[] = new DownloadCity[children.size()];
            array = (DownloadCity[])children.toArray(array);
            dest.writeParcelableArray(array, flags);
        }
    }
}
