/*
 * Search screen for places around one POI. A two-page pager holds category tags and typed-history
 * suggestions above a text input and a search button. Tag taps, the button, the keyboard search
 * action and suggestion picks all end in search(), which builds a DataQuery from the searched
 * POI's location and id, runs it and opens the result page. createView must run before setPoi,
 * which resets its views. attachToBar reads the name of the POI set there.
 */
package com.mirora.ui.poi;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.android.widget.TKEditText;
import com.mirora.map.MapEngine;
import com.mirora.model.DataQuery;
import com.mirora.model.PlaceItem;
import com.mirora.model.Poi;
import com.mirora.provider.SuggestProvider;
import com.mirora.ui.BaseContentView;
import com.mirora.util.DialogUtil;
import com.mirora.widget.IconTextAdapter;
import com.mirora.widget.ItemActionListener;
import com.mirora.widget.SuggestListManager;

import java.util.ArrayList;
import java.util.List;

public final class PoiNearbySearchFragment extends BaseContentView implements View.OnClickListener {

	/**
	 * The POI searched around. It starts as an empty Poi and is replaced by setPoi.
	 */
	private Poi searchModel = new Poi();

	/**
	 * Page order counts: index 0 is the tag list and 1 the history list. InputTouchListener jumps
	 * to 1, and the indicator is sized from this list.
	 */
	List pages = new ArrayList<ListView>();

	private ListView tagList = null;

    Button searchButton = null;

    TKEditText searchInput = null;

	// 关键字历史记录列表
    private ListView historyList = null;

    String[] tagNames = null;
    /**
     * Paired by index with tagNames in IconTextAdapter, so the icon order must follow the
     * search_list_tag array.
     */
    private final int[] iconIds = {
            R.drawable.ic_search_hotel,
            R.drawable.ic_search_restaurant,
            R.drawable.ic_search_bank,
            R.drawable.ic_search_gas_station,
            R.drawable.ic_search_parking,
            R.drawable.ic_search_toilet,
            R.drawable.ic_search_atm,
            R.drawable.ic_search_hospital,
            R.drawable.ic_search_scenic,
            R.drawable.ic_search_cinema,
            };
    private final TextWatcher textWatcher = new SearchTextWatcher(this);
    private TextView resultText;
	SuggestListManager suggestHelper;
	
	ViewPager pager;
	
	ViewGroup indicatorLayout;

	public PoiNearbySearchFragment(Sphinx sphinx) {
		super(sphinx);
	}

	/**
	 * 按关键字搜索
	 */
    final void search(String key, boolean isHand) {
        // Null, empty, and after the callers' trim(), whitespace-only keys end at the toast
        // without any query.
        if (!TextUtils.isEmpty(key)) {
            activity.removeLoading(searchInput.getEditText());
            
            DataQuery dataQuery = new DataQuery(context);
            Poi poi = searchModel;
            // City id from the POI's location. It keys both the saved history entry and the query
            // setup.
            int mapType = MapEngine.getCityId(poi.getLocation());
            dataQuery.addParameter("dty", "1");
            dataQuery.addParameter("subty", "0");
            dataQuery.addParameter("i", "0");
            dataQuery.addParameter("k", key);
            dataQuery.addParameter("poiid", poi.getUuid());
            // x carries longitude and y latitude. Both are left out when the POI has no position.
            Position position = poi.getLocation();
            if (position != null) {
                dataQuery.addParameter("x", String.valueOf(position.getLongitude()));
                dataQuery.addParameter("y", String.valueOf(position.getLatitude()));
            }

            // Typed searches are saved to history as type 1 entries. Tag searches are not saved
            // and are marked info=tagsearch instead.
            if (isHand) {
                // 把手输入存为历史记录
                SuggestProvider.saveHistory(context, new PlaceItem(1, key), mapType, 0);
            } else {
                dataQuery.addParameter("info", "tagsearch");
            }
            dataQuery.addParameter("ext", "busline");
            dataQuery.setup(mapType, this.getId(), activity.getSearchPageId(), null, false, false, poi);
            activity.executeRequest(dataQuery);
            // The result page is looked up by the query's target view id and cast to
            // PoiListFragment. A tag search sets a null keyword there.
            PoiListFragment f = (PoiListFragment)(activity.getPageById(dataQuery.getTargetViewId()));
            f.setKeyword((!isHand) ? null : key);
            activity.openPage(dataQuery.getTargetViewId());
        } else {
            activity.showToast(R.string.search_empty_input, Toast.LENGTH_SHORT);
        }
    }
    
	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's own inflater field, not the method's inflater parameter.
        contentView = this.inflater.inflate(R.layout.search, container, false);
        resultText = (TextView)contentView.findViewById(R.id.result_text);
        pager = (ViewPager)contentView.findViewById(R.id.pager);
        searchButton = (Button)contentView.findViewById(R.id.search_button);
        searchInput = (TKEditText)contentView.findViewById(R.id.search_input);
        
        tagList = DialogUtil.createListView(activity);
		pages.add(tagList);
		
        historyList = DialogUtil.createListView(activity);
        pages.add(historyList);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        
        indicatorLayout = (ViewGroup)contentView.findViewById(R.id.pager_indicator);
        // One indicator dot per page, so two dots for the two lists added above.
        DialogUtil.initPageIndicator(activity, indicatorLayout, pages.size());
        
        PagerPageListener pageListener = new PagerPageListener(this);
        pager.setOnPageChangeListener(pageListener); 
		
        AdapterView.OnItemClickListener tagTextClickListener = new TagItemClickListener(this);
        tagList.setOnItemClickListener(tagTextClickListener);
        searchButton.setOnClickListener(this);
        searchInput.addTextWatcher(textWatcher);
        searchInput.setOnTouchListener(new InputTouchListener(this));
        searchInput.setEditorActionListener(new EditorActionListener(this));
        AdapterView.OnItemClickListener suggestionClickListener = new SuggestionClickListener(this);
        historyList.setOnItemClickListener(suggestionClickListener);
        historyList.setOnTouchListener(new ListTouchListener(this));
        
        resultText.setVisibility(View.VISIBLE);

        tagNames = context.getResources().getStringArray(R.array.search_list_tag);
        tagList.setAdapter(new IconTextAdapter(context, tagNames, iconIds));
        
        ItemActionListener actionListener = new ResultClickListener(this);
        // Drives the history list from the input's text. ResultClickListener copies a chosen entry
        // back into the input.
        suggestHelper = new SuggestListManager(
                activity, historyList, searchInput, actionListener, 
                0);
		return contentView;
	}

	@Override
	public final void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);

		// Prefix for every stats key the listeners log, e.g. "AGBA" for a tag tap.
		statsTag = "AG";
	}

	/**
	 * Resets the screen for a new POI: both lists scroll to the top, the input is cleared, and the
	 * tag page is shown. The button is disabled to match the empty input.
	 */
	public void setPoi(Poi poi) {
		tagList.setSelectionFromTop(0, 0);
		historyList.setSelectionFromTop(0, 0);
		searchInput.setText(null);
		searchInput.clearFocus();
		pager.setCurrentItem(0);
		searchButton.setEnabled(false);
		// Moves focus to the pager, so the cleared input does not keep it.
		pager.requestFocus();
		this.searchModel = poi;
	}

    @Override
    public final void dismissPopup() {
        super.dismissPopup();
        searchInput.getEditText().clearFocus();
    }

	@Override
	public final void attachToBar() {
	    super.attachToBar();
		titleView.setText(activity.getString(R.string.title_search_gallery));
		String name = searchModel.getName();
		String text = activity.getString(R.string.search_result_text, name);
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		// The black spans cover the text before offset 2 and after the name. The name keeps the
		// TextView's color. With name "Cafe", endIndex is 6, so characters 0-1 and 6 to the end
		// are black.
		int startIndex = 2;
		int endIndex = startIndex + name.length();
		int color = activity.getResources().getColor(R.color.black);
		sb.setSpan(new ForegroundColorSpan(color), 0, startIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(color), endIndex, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		resultText.setText(sb);
		
		rightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_button:
			// Logs the trimmed input as "AGBB", then searches the same trimmed text as typed
			// input.
			stats.logArgs(statsTag + "BB", searchInput.getText().toString().trim());
            search(searchInput.getText().toString().trim(), true);
			break;
		}
	}
}
