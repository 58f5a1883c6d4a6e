/*
 * The POI search input page. It wires an edit text, a search button and a suggestion list, and
 * turns a keyword into a POI query that opens the result list page. search() checks the trimmed
 * text and saves it to history. It then builds the query from the POI page around the selected or
 * current POI, executes it, sets the keyword on the target list page and opens that page. The text
 * watcher, touch listeners and suggestion listeners all call back into this fragment's fields, so
 * createView must run before any of them fire.
 */
package com.mirora.ui.poi;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.widget.TKEditText;
import com.mirora.model.DataQuery;
import com.mirora.model.PlaceItem;
import com.mirora.model.Poi;
import com.mirora.provider.SuggestProvider;
import com.mirora.ui.BaseContentView;
import com.mirora.widget.ItemActionListener;
import com.mirora.widget.SuggestListManager;

public final class PoiSearchFragment extends BaseContentView implements View.OnClickListener{

	Button searchButton = null;
	
    /**
     * Shared with the listeners. Its trimmed text is the keyword, and search clears it after use.
     */
    TKEditText searchEditText = null;

    ListView suggestionList = null;
    
    /**
     * Built at the end of createView. The text watcher calls its search on every text change, so
     * it must exist before the edit text receives any text.
     */
    SuggestListManager suggestManager;

    final private TextWatcher textWatcher = new PoiSearchTextWatcher(this);

    public PoiSearchFragment(Sphinx activity) {
        super(activity);
    }
    
    final void search() {
        // The trimmed keyword is captured here, before the edit text is cleared further down.
        String keyword = searchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            activity.removeLoading(searchEditText.getEditText());
            
            int cityId = AppState.getCity().getId();
            
            // Saved as history type 1, the type that PoiSuggestionItemClickListener logs as a
            // history entry when it is picked.
            PlaceItem placeItem = new PlaceItem(1, keyword);
            SuggestProvider.saveHistory(activity, placeItem,cityId,0);
            searchEditText.setText((CharSequence) null);

            stats.logArgs(statsTag + "BA", keyword);

            Poi startPoi = activity.getCurrentPoi();
            Poi selectedPoi = activity.getPoiPage().getSelectedPoi();
            
            // A POI selected on the POI page wins, and the activity's current POI is used only
            // when none is selected.
            Poi centerPoi = selectedPoi == null ? startPoi : selectedPoi;
            // The keyword and "ext"="busline" are added before setup, and the target view id is
            // known only after setup.
            DataQuery dataquery = activity.getPoiPage().buildQuery(-1);
            dataquery.addParameter("k", keyword);
            dataquery.addParameter("ext", "busline");
            dataquery.setup(cityId, getId(), activity.getSearchPageId(), null, false, false,centerPoi);
            activity.executeRequest(dataquery);
            // The list page is looked up by the query's target id, given the keyword, and then
            // opened.
            PoiListFragment poiListFragment = (PoiListFragment) activity.getPageById(dataquery.getTargetViewId());
            poiListFragment.setKeyword(keyword);
            activity.openPage(dataquery.getTargetViewId());
        }else{
            // The button is already disabled for blank text, but the keyboard path can still reach
            // here, for example with "   ".
            activity.showToast(R.string.search_keyword_empty, Toast.LENGTH_SHORT);
        }
    }

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = this.inflater.inflate(R.layout.poi_input_search, container, false);
		
        searchButton = (Button) contentView.findViewById(R.id.search_btn);
        searchEditText = (TKEditText) contentView.findViewById(R.id.search_edittxt);
        searchEditText.logPrefix = statsTag;
        suggestionList = (ListView) contentView.findViewById(R.id.suggestion_list);
        
        searchEditText.setEditorActionListener(new PoiSearchEditorActionListener(this));
        searchButton.setOnClickListener(this);
        searchEditText.addTextWatcher(textWatcher);
        
        // Touch listeners on the edit text and on the list switch focus and call the activity's
        // loading methods on touch down.
        searchEditText.setOnTouchListener(new PoiSearchTouchListener(this));
        
        suggestionList.setOnItemClickListener(new PoiSuggestionItemClickListener(this));
        suggestionList.setOnTouchListener(new PoiSearchListTouchListener(this));

        ItemActionListener suggestionClick = new PoiSuggestionClickListener(this);
        suggestManager = new SuggestListManager(activity, suggestionList, searchEditText, suggestionClick,0);
		return contentView;
	}

	@Override
	public final void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// Set after super.initialize. Every stats key here is this tag plus a suffix, so a search
		// is logged as "ABBA".
		statsTag = "AB";
	}
	
	@Override
    public final void dismissPopup() {
        super.dismissPopup();
        searchEditText.clearFocus();
    }
	
	@Override
    public final void attachToBar() {
		super.attachToBar();
        titleView.setText(R.string.poi_search_title);
        // INVISIBLE rather than GONE, so the button keeps its space in the bar.
        rightButton.setVisibility(View.INVISIBLE);
        // Focus is requested after the activity's showLoading call on the edit text.
        activity.showLoading(searchEditText.getEditText());
        searchEditText.getEditText().requestFocus();
    }
	
	public final void clearInput() {
		searchEditText.setText((CharSequence) null);
		// The watcher also disables the button when the text empties, and this call sets it
		// explicitly.
		searchButton.setEnabled(false);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId())
        {
        case R.id.search_btn:
        	search();
            break;
        }
		
	}
}
