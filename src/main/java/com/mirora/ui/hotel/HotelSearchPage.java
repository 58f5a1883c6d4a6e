/*
 * A hotel keyword search screen on a two-page ViewPager. Page 0 holds a filter list built from the
 * callback's filter nodes. Page 1 stacks a suggestion list and a hotel result list, and only one
 * of them is visible at a time. A search sends the keyword as a DataQuery, and unsetListener reads
 * the finished query: it either selects a matching type-17 filter node or lists the returned
 * hotels. setCallback must run before use, since most paths call the callback.
 */
package com.mirora.ui.hotel;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.android.widget.TKEditText;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterData;
import com.mirora.model.FilterNode;
import com.mirora.model.ListHolder;
import com.mirora.model.PlaceItem;
import com.mirora.model.RecordWithId;
import com.mirora.provider.SuggestProvider;
import com.mirora.ui.BaseContentView;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterCallback;
import com.mirora.widget.FilterListView;
import com.mirora.widget.SuggestListManager;

import java.util.ArrayList;
import java.util.List;

public final class HotelSearchPage extends BaseContentView
  implements FilterCallback, View.OnClickListener {
  private static final byte PAGE_KEY = 0;
  /**
   * Pager index of the page holding the suggestion and hotel lists. PAGE_KEY (0) is the filter
   * page.
   */
  static final byte PAGE_RESULT = 1;
  HotelSearchCallback callback;
  List hotelItems = new ArrayList();
  private HotelListAdapter hotelListAdapter;
  ViewGroup indicatorContainer;
  /**
   * Pager pages in order: the filter view first, then the frame holding both lists.
   * PagerPagesAdapter reads this list.
   */
  List pages = new ArrayList();
  /**
   * Current search text and optional location, updated by typing and by picked suggestions.
   * doSearch reads its text.
   */
  PlaceItem query = new PlaceItem();
  private RecordWithId queryResult;
  ListView resultList = null;
  private final TextWatcher textWatcher = new SearchTextWatcher(this);
  private FilterListView filterView = null;
  private Button searchButton = null;
  SuggestListManager searchController;
  TKEditText searchEdit = null;
  /**
   * Shows hotel results through hotelListAdapter. It shares one frame with resultList, and
   * visibility switches between the two.
   */
  ListView historyList = null;
  private String titleText;
  ViewPager viewPager;

  public HotelSearchPage(Sphinx paramSphinx)
  {
    super(paramSphinx);
  }
  
  final void doSearch()
  {
    // This reads query.text, not the edit box, so the text watcher and suggestion listeners must
    // keep the two in step.
    String str = this.query.text.trim();
    // Blank or all-space text shows a toast and sends nothing.
    if (TextUtils.isEmpty(str)) {
    	this.activity.showToast(R.string.empty_text, Toast.LENGTH_SHORT);
    	return;
    }
    
    this.activity.removeLoading(this.searchEdit.getEditText());
    SuggestProvider.saveHistory(this.activity, new PlaceItem(1, str, null), AppState.getCity().getId(), 1);
    DataQuery dataQuery = new DataQuery(this.context);
    int cityId = AppState.getCity().getId();
    dataQuery.addParameter("dty", "5");
    dataQuery.addParameter("i", "0");
    dataQuery.addParameter("k", str);        
    dataQuery.setup(cityId, getId(), getId(), this.activity.getString(R.string.query_hotel_please_wait), false, false, null);
    this.activity.executeRequest(dataQuery);
  }
  
  public final View createView(LayoutInflater layoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.contentView = this.inflater.inflate(R.layout.hotel_search_page, paramViewGroup, false);
    this.contentView.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
    this.viewPager = ((ViewPager)this.contentView.findViewById(R.id.pager));
    
    this.searchButton = ((Button)this.contentView.findViewById(R.id.search_btn));
    this.searchEdit = ((TKEditText)this.contentView.findViewById(R.id.keyword_et));
    filterView = new FilterListView(activity);
    filterView.findViewById(R.id.filter_node_list).setPadding(0, 0, 0, 0);
    // The order here must match PAGE_KEY and PAGE_RESULT, so the filter view goes in first.
    pages.add(filterView);
    resultList = DialogUtil.createListView(activity);
    historyList = DialogUtil.createListView(activity);
    hotelListAdapter = new HotelListAdapter(this, activity, hotelItems);
    historyList.setAdapter(hotelListAdapter);
    FrameLayout layout = new FrameLayout(activity);
    layout.addView(resultList);
    // historyList is added last, so it sits above resultList in the frame.
    layout.addView(historyList);
    pages.add(layout);
    this.viewPager.setAdapter(new PagerPagesAdapter(this));
    indicatorContainer = (ViewGroup)contentView.findViewById(R.id.page_indicator_container);    
    DialogUtil.initPageIndicator(activity, indicatorContainer, pages.size());
    this.viewPager.setOnPageChangeListener(new PagePositionListener(this));    
    
    searchButton.setOnClickListener(this);
    this.searchEdit.addTextWatcher(textWatcher);
    this.searchEdit.setOnTouchListener(new SearchEditTouchListener(this));
    this.searchEdit.setEditorActionListener(new SearchActionListener(this));
    this.resultList.setOnItemClickListener(new SuggestionClickListener(this));
    this.resultList.setOnTouchListener(new ResultListTouchListener(this));
    this.historyList.setOnItemClickListener(new FilterItemClickListener(this));
    SearchHistoryListener localSearchHistoryListner = new SearchHistoryListener(this);
    // setFilters replaces any input filters the box had, leaving only a length limit of
    // Integer.MAX_VALUE, which in effect allows any length.
    this.searchEdit.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
    searchController = new SuggestListManager(activity, resultList, searchEdit, localSearchHistoryListner, 1);
    searchButton.setBackgroundResource(R.drawable.selectable_background_mirora_transparent_with_border);
    return contentView;
  }
  
  public final void initialize(Bundle paramBundle)
  {
    super.initialize(paramBundle);
    // This prefix begins every stats key this page and its listeners log. For example, the search
    // button logs "GBBB".
    this.statsTag = "GB";
  }
  
  public final void setCallback(HotelSearchCallback paramHotelSearchCallback)
  {
    this.callback = paramHotelSearchCallback;
  }
  
  public final void onTextSelected(String paramString)
  {
    this.callback.setLoadingState(true);
    hide();
  }
  
  public final void unsetListener(ShareTask paramShareTask)
  {
    super.unsetListener(paramShareTask);
    boolean result = false;
    // Reads the response of the DataQuery carried by the finished task. result becomes true only
    // if a node was selected or hotels were listed.
    FilterData resultData = ((DataQuery) paramShareTask.getFirstItem()).getResponse();
    // Only a response with code 200 that is a RecordWithId is used. Anything else falls through to
    // the toasts.
    if ((resultData != null) && (resultData.getResponseCode() == 200) && (resultData instanceof RecordWithId)) {
      this.queryResult = ((RecordWithId)resultData);

      ListHolder resultHolder = this.queryResult.getList();
      List resultItems = null;
      FilterNode targetNode = null;
      
      if (resultHolder != null) {
        resultItems = resultHolder.getItems();
      }

      // With no items, the record's id is matched against the type-17 filter node's children and
      // then each child's own children, stopping at the first match.
      if ((resultItems == null) || (resultItems.isEmpty()))
      {
        long resultId = this.queryResult.getId();
        List types = this.callback.getHotelItems();
        
        if (types != null) {
          search:
	        for (int i=0,size=types.size(); i<size; i++) {
	        	FilterNode bizType = (FilterNode) types.get(i);
	        	if (bizType.getType() != 17) {
	        		continue;
	        	}
	        	List bizTypes = bizType.getChildren();
	        	for (int j=0,jSize=bizTypes.size(); j<jSize; j++) {
	        		FilterNode child = (FilterNode) bizTypes.get(j);
	    			if (child.getFilter().getId() == resultId) {
	    				FilterListView.selectItem(bizType, child);
	    				targetNode = child;
	    				break search;
	    			}
	    			List children = child.getChildren();
	    			for (int k=0,kSize=children.size(); k<kSize; k++) {
	    				FilterNode nearby = (FilterNode) children.get(k);
	    				if (nearby.getFilter().getId() == resultId) {
	    					FilterListView.selectItem(bizType, nearby);
	    					targetNode = nearby;
	    					break search;
	    				}
	    			}
	        	}
	        	// only the first biz type node is searched
	        	break;
	        }
        }
        
        // A match is saved to history, shows loading and hides the page, which makes the callback
        // reload.
        if (targetNode != null) {
        	result = true;
	        SuggestProvider.saveHistory(this.activity, new PlaceItem(1, targetNode.getFilter().getName(), null), AppState.getCity().getId(), 1);
	        this.callback.setLoadingState(true);
	        hide();
        }
      } 
      
      // The returned hotels replace earlier results. The hotel list is shown in place of
      // suggestions, scrolled to its top, on the result page.
      if ((resultItems != null) && (resultItems.size() > 0)) {      
        hotelItems.clear();
        hotelItems.addAll(resultItems);
        resultList.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        hotelListAdapter.notifyDataSetChanged();
        historyList.setSelectionFromTop(0, 0);
        viewPager.setCurrentItem(PAGE_RESULT);
        result = true;
      }
    }
    
    // A response that arrived but gave nothing usable, such as a 200 with no items and no matching
    // node, shows hotel_list_notice. A null response shows query_failure.
    if (!result) {
    	if (resultData != null) {
    		Toast.makeText(this.activity, R.string.hotel_list_notice, Toast.LENGTH_LONG).show();
    	} else {
    		Toast.makeText(this.activity, R.string.query_failure, Toast.LENGTH_LONG).show();
    	}
	}
	
  }
  
  public final void setTitleText(String paramString)
  {
    this.titleText = paramString;
  }
  
  public final void showFilters(List filterNodes) {    
    this.filterView.setDataWithOptions(filterNodes, (byte) 17, this, false, false, this.statsTag);
  }
  
  public final void hide()
  {
    // The callback reloads after the base hide, and the search box is emptied for the next visit.
    super.hide();
    this.callback.reloadData();
    this.searchEdit.setText(null);
  }
  
  public final void dismissPopup()
  {
    super.dismissPopup();
    this.searchEdit.getEditText().clearFocus();
  }
  
  public final void attachToBar()
  {
    super.attachToBar();
    this.titleView.setText(this.titleText);
    // INVISIBLE hides the right button but keeps its space in the bar.
    this.rightButton.setVisibility(View.INVISIBLE);    
  }
    
  public final void onClear()
  {
  }
  
  public final void onClick(View paramView)
  {
	  switch(paramView.getId()) {
	  case R.id.search_btn: 
		  this.stats.logArgs(this.statsTag + "BB");
	      // This checks the raw text, so text made only of spaces passes here and is caught by
	      // doSearch after trimming.
	      if (TextUtils.isEmpty(searchEdit.getText().toString())) {
	          activity.showToast(R.string.empty_text, Toast.LENGTH_SHORT);
	      } else {
	    	  doSearch();
	      }
	      break;
	  default:
		  break;
	  }
  }

	/**
	 * Resets for a new search: it clears the query and box, returns to the filter page with
	 * suggestions showing, and reloads the filter nodes from the callback.
	 */
	public final void showHomePage() {
		resultList.setSelectionFromTop(0, 0);
		query = new PlaceItem();
		searchEdit.setText(null);
		searchEdit.clearFocus();
		viewPager.setCurrentItem(PAGE_KEY);
		viewPager.requestFocus();
	    resultList.setVisibility(View.VISIBLE);
	    historyList.setVisibility(View.GONE);
	    filterView.setDataWithOptions(callback.getHotelItems(), (byte) 17, this, false, false, statsTag);
	}
}
