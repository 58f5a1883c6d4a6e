/*
 * The movie section of a POI detail page. selectTab queries the POI's movies. onTaskFinished
 * stores the returned list as the POI's features and calls DianyingSectionUpdater to fill
 * allItems, displayedItems and the adapter. A tap on a movie row triggers the two DiscoverRequests
 * of DianyingOrderClickListener. Their results return through onTaskFinished, which joins the
 * movie with its showing data and opens the movie discover page.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.DataQuery;
import com.mirora.model.Dianying;
import com.mirora.model.DianyingList;
import com.mirora.model.DianyingListResponse;
import com.mirora.model.DianyingResponse;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.FilterData;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.model.YingxunResponse;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public final class DianyingSectionView extends com.mirora.ui.poi.BasePoiCommentSection
{

    public DianyingSectionView(PoiDetailFragment fragmentbase, LayoutInflater layoutinflater)
    {
        super(fragmentbase, layoutinflater);
        titleText.setText(R.string.movie_title);
        subtitleText.setVisibility(View.GONE);
        moreText.setText(R.string.movie_more);
        // The updater and the row adapter share this section's lists and views. The adapter adds
        // its rows to itemContainer.
        rowHolder = new DianyingSectionUpdater(this, parent.middleLayout, rootView);
        adapter = new DianyingItemBinder(this, activity, itemContainer);
        // Field initializers run before this statement, so moreClickListener is already set here.
        moreButton.setOnClickListener(moreClickListener);
    }

    /**
     * Requests dty 4 data for this POI and shows the fragment's loading view until the result
     * arrives.
     */
    @Override
    public final void selectTab(int i)
    {
		// poiModel must be non-null, since its uuid becomes the poiid parameter.
		Poi autocompletedata = poiModel;

      	DataQuery dataQuery = new DataQuery(activity);
        dataQuery.addParameter("dty", "4");
        dataQuery.addParameter("poiid", autocompletedata.getUuid());
        dataQuery.addParameter("i", "0");
        dataQuery.addParameter("nf", "00010304070920");
        String strPic = Projection.toHexString((byte) 4) + ":" + AppState.getTileSizeKey(3) + "_[0]";
		dataQuery.addParameter("pic", strPic);
		dataQuery.setup(AppState.getCity().getId(), parent.getId(), parent.getId(), null, false, false, autocompletedata);

      	this.load(dataQuery);
        
        parent.showLoading();
    }

    /**
     * Styles the first i rows. The last one gets the bottom style f only when the more button is
     * hidden, and every other row gets style h. For example, with 3 rows and the button visible,
     * all three get h; after expanding to 5, row 4 gets f.
     */
    final void updateBackgrounds(int i)
    {
        for (int j = 0; j < i; j++)
        {
            View view = itemContainer.getChildAt(j);
            if (j == i - 1 && moreButton.getVisibility() == View.GONE)
                view.setBackgroundResource(R.drawable.selector_white_style_f);
            else
                view.setBackgroundResource(R.drawable.selector_white_style_h);
        }

    }

    /**
     * hideLoading runs even when poiModel is null. The first response that handleResponse reports sets
     * the fragment dirty and skips all later responses.
     */
    @Override
    public final void onTaskFinished(ShareTask sharetask)
    {
    	parent.hideLoading();
        if (poiModel == null) {
        	return;
        }
                
        List<ResponseData> responseDataList = sharetask.getItems();
        int requestId = parent.getId();

        // The movie from a dty 4 response is kept across loop iterations, so a later dty 3
        // response can attach its showing data to it.
        Dianying dianying = null;
        for(ResponseData responseData : responseDataList){
        	if (BaseActivity.handleResponseError(responseData, activity, activity.isPageInStack(R.id.page_user_center), requestId, requestId, requestId, null)){
    		 	parent.dirty = true;
    		 	return;
        	}
        	
        	String type = responseData.getParameter("dty");
        	FilterData filterdata = responseData.getResponse(); 
        	
        	if (responseData instanceof DataQuery) {
        		
        		// When this returns true, the rest of the batch is not handled.
        		if (BaseActivity.handleResultByMode(responseData, activity, null, false, this, false)) {
        			return;
        		}
        		
        		// A DataQuery response is cast to DianyingListResponse. When its list is null, the
        		// features and the display stay as they were.
        		DianyingListResponse dianyinglistresponse = (DianyingListResponse)filterdata;
        		DianyingList dianyinglist = dianyinglistresponse.getDianyingList();
                if (dianyinglist != null)
                {
                    poiModel.setFeatures(dianyinglist.getItems());
                    rowHolder.refresh();
                } 

        	}else if (responseData instanceof DiscoverRequest) {
        		
        		if (BaseActivity.handleResultByMode(responseData, activity, null, true, this, false)) {
        			return;
        		}
        		
        		// A dty 3 response that comes before any dty 4 movie is ignored.
        		if("4".equals(type)){
        			DianyingResponse dianyingResponse = (DianyingResponse)filterdata;
        			dianying = dianyingResponse.getDianying();
        		}else if("3".equals(type) && dianying != null){
        			YingxunResponse yingxunResponse = (YingxunResponse)filterdata;
                    dianying.setYingxun(yingxunResponse.getYingxun());
            		List list = new ArrayList();
            		list.add(dianying);
            		// The showing option is set before the page opens. The page gets a one-movie
            		// list starting at index 0.
            		dianying.getYingxun().setChangciOption(1);
            		activity.openPage(R.id.page_dianying_discover);
            		activity.getDianyingDiscoverFragment().setFilms(list, 0, null);
        		}
        	}
        }
    	
    }

	/**
	 * Holds the movies currently shown. DianyingSectionUpdater clears and refills it, and
	 * DianyingMoreClickListener replaces it with allItems.
	 */
	List displayedItems = new ArrayList();
	/**
	 * Holds every movie from the POI's features. It is refilled on each refresh.
	 */
	List allItems = new ArrayList();
    /**
     * Attached to each row by DianyingItemBinder.
     */
    View.OnClickListener itemClickListener = new DianyingOrderClickListener(this);
    View.OnClickListener moreClickListener = new DianyingMoreClickListener(this);
	com.mirora.widget.ViewListContainer adapter;
}
