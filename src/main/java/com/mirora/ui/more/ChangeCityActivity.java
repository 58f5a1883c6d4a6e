package com.mirora.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.android.widget.TKEditText;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 切换城市
 * <p>
 * Lists the cities in groups: the current city, the cities that stand on their own, and the
 * provinces with their cities. Typing in the search box lists the cities whose name or pinyin
 * matches instead. The chosen city goes back to the caller as "cityinfo" (RESULT_OK); the caller's
 * "only_change_hotel_city" extra comes back with it.
 */
public class ChangeCityActivity extends BaseActivity {

    /**
     * The groups of the list, in order. Groups whose sortOrder is 1, 10 or 100 are section
     * headers; the others hold their cities as children.
     */
    static List<CityInfo> cityGroups = new ArrayList<CityInfo>();

    String currentCityName;

    private TKEditText searchEditText;

    private ExpandableListView groupList;

    private ListView resultList;

    private List<CityInfo> searchCities = new ArrayList<CityInfo>();

    private CityListAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "CB";
        setContentView(R.layout.more_change_city);
        initViews();
        initListeners();

        titleView.setText(R.string.change_city_title);
        rightButton.setVisibility(View.GONE);

        CityInfo currentCity = AppState.getCity();
        currentCityName = currentCity != null ? currentCity.getName() : "";
        loadCityGroups(currentCity);

        groupList.setAdapter(new CityExpandableAdapter(this));
        groupList.setGroupIndicator(null);
        resultAdapter = new CityListAdapter(this, this, searchCities);
        resultList.setAdapter(resultAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchEditText = (TKEditText) findViewById(R.id.filter_edittext);
        searchEditText.logPrefix = logTag;
        searchEditText.setHint(getString(R.string.change_city_search_hint));
        groupList = (ExpandableListView) findViewById(R.id.expand_city_list);
        resultList = (ListView) findViewById(R.id.search_result_listview);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        groupList.setOnChildClickListener(new ChildClickListener(this));
        groupList.setOnGroupExpandListener(new GroupExpandListener(this));
        groupList.setOnGroupCollapseListener(new GroupCollapseListener(this));
        groupList.setOnTouchListener(new CityTouchListener(this));
        resultList.setOnItemClickListener(new CityItemClickListener(this));
        resultList.setOnTouchListener(new CityTouchDownListener(this));
        searchEditText.addTextWatcher(new ChangeCitySearchWatcher(this));
        searchEditText.setEditorActionListener(new ChangeCitySearchActionListener(this));
        searchEditText.setOnTouchListener(new CityTouchUpListener(this));
    }

    /**
     * Fills cityGroups from the engine's city list: the current city under its header, then the
     * cities outside any province, then the provinces.
     */
    private void loadCityGroups(CityInfo currentCity) {
        cityGroups.clear();
        if (currentCity != null && currentCity.isAvailable()) {
            cityGroups.add(createHeader(getString(R.string.current_city), 1));
            CityInfo current = currentCity.copy();
            current.getChildren().clear();
            current.getChildren().add(currentCity.copy());
            current.sortOrder = 2;
            cityGroups.add(current);
        }
        cityGroups.add(createHeader(getString(R.string.change_city_municipalities), 10));
        cityGroups.add(createHeader(getString(R.string.change_city_provinces), 100));
        List<CityInfo> cities = MapEngine.getCityList(this);
        for (int i = 0; i < cities.size(); i++) {
            CityInfo group = cities.get(i);
            // a city outside any province has itself as its only child
            group.sortOrder = (group.getType() == CityInfo.TYPE_CITY ? 10 : 100) + 1 + i;
            cityGroups.add(group);
        }
        Collections.sort(cityGroups, new ChangeCityOrderComparator(this));
    }

    private static CityInfo createHeader(String name, int sortOrder) {
        CityInfo header = new CityInfo();
        header.setName(name);
        header.setType(CityInfo.TYPE_PROVINCE);
        header.sortOrder = sortOrder;
        return header;
    }

    /**
     * Shows the cities matching the query in the result list, or the grouped list when the query
     * is empty.
     */
    final void filterCities(String query) {
        applyFilter(cityGroups, searchCities, query, currentCityName, groupList, resultList);
        resultAdapter.notifyDataSetChanged();
        resultList.setSelectionFromTop(0, 0);
    }

    /**
     * Puts into searchCities the cities among the groups' children whose name contains the query
     * or whose pinyin starts with it, ignoring case, each once; the current city comes first. An
     * empty query shows groupList and hides resultList, any other shows resultList instead.
     */
    static void applyFilter(List cityList, List searchCities, String query, String currentCityName,
            ExpandableListView groupList, ListView resultList) {
        searchCities.clear();
        if (TextUtils.isEmpty(query)) {
            groupList.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            return;
        }
        String key = query.toLowerCase(Locale.US);
        for (int i = 0; i < cityList.size(); i++) {
            List children = ((CityInfo) cityList.get(i)).getChildren();
            for (int j = 0; j < children.size(); j++) {
                CityInfo city = (CityInfo) children.get(j);
                if (city.getType() != CityInfo.TYPE_CITY || !city.isValid() || searchCities.contains(city)) {
                    continue;
                }
                String pinyin = city.getPinyin();
                if (city.getName().contains(query)
                        || (pinyin != null && pinyin.toLowerCase(Locale.US).startsWith(key))) {
                    if (city.getName().equals(currentCityName)) {
                        searchCities.add(0, city);
                    } else {
                        searchCities.add(city);
                    }
                }
            }
        }
        groupList.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the city to the caller and closes the screen.
     */
    final void selectCity(CityInfo cityInfo) {
        showLoadingIndicatorAlt();
        Intent data = new Intent();
        data.putExtra("cityinfo", MapEngine.getCityInfo(cityInfo.getId()));
        if (getIntent() != null) {
            data.putExtra("only_change_hotel_city", getIntent().getBooleanExtra("only_change_hotel_city", false));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
