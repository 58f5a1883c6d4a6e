/*
 * The show section of a POI detail page. It lists the POI's service tags of types 13, 14 and 22
 * through ShowSectionUpdater and ShowItemBinder. A row tap goes to CommentActionClickListener.
 * onTaskFinished opens the matching pager page with the one returned item.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.FilterData;
import com.mirora.model.PoiInfo;
import com.mirora.model.ProductResponse;
import com.mirora.model.ResponseData;
import com.mirora.model.Yanchu;
import com.mirora.model.YanchuResponse;
import com.mirora.model.Zhanlan;
import com.mirora.model.ZhanlanResponse;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public final class YanchuSectionView extends BasePoiCommentSection
{
	static YanchuSectionView instance = null;
    public YanchuSectionView(PoiDetailFragment fragmentbase, LayoutInflater layoutinflater)
    {
        super(fragmentbase, layoutinflater);
        titleText.setText(R.string.show_title);
        subtitleText.setVisibility(View.GONE);
        // The more button stays hidden in this section, and no more listener is set.
        moreButton.setVisibility(View.GONE);
        // The adapter is created before the updater, because ShowSectionUpdater.refresh fills
        // owner.adapter.
        adapter = new ShowItemBinder(this, activity, itemContainer);
        rowHolder = new ShowSectionUpdater(this, parent.middleLayout, rootView);
    }

    @Override
    public final void selectTab(int i)
    {
    	// No request is sent here; the section is rebuilt from the POI already loaded.
    	rowHolder.refresh();
    }

    /**
     * The first handleResponse hit marks the fragment dirty and stops. The second returning true ends the
     * method.
     */
    @Override
    public final void onTaskFinished(ShareTask sharetask)
    {
        if(poiModel == null){
        	return;
        }
        
		List<ResponseData> responseDataList = sharetask.getItems();
		int requestId = this.parent.getId();
		
    	// Responses are handled in turn, so a batch with both a type 13 and a type 14 response
    	// would open two pages one after the other.
    	for(ResponseData responseData : responseDataList){
    		if (BaseActivity.handleResponseError(responseData, activity, this.activity.isPageInStack(R.id.page_user_center), requestId, requestId, requestId, null)) {
    		 	this.parent.dirty = true;
                break;
    		}else if (!BaseActivity.handleResultByMode(responseData, activity, null, true, this, false)) {
    			FilterData filterData = responseData.getResponse(); 
    			String type = responseData.getParameter("dty");
				// Each cast assumes the response class matches dty. A dty other than these three
				// is skipped, and the loop moves on.
				if("13".equals(type) ){
					Yanchu yanchu = ((YanchuResponse)filterData).getYanchu();
	        		List list = new ArrayList();
	        		list.add(yanchu);
	        		activity.openPage(R.id.page_yanchu_pager);
	        		activity.getYanchuPagerView().setItems(list, 0, null);
				}else if("14".equals(type)){
					Zhanlan zhanlan = ((ZhanlanResponse)filterData).getZhanlan();
	        		List list = new ArrayList();
	        		list.add(zhanlan);
	        		activity.openPage(R.id.page_zhanlan_pager);
	        		activity.getZhanlanPagerView().setItems(list, 0, null);

                }else if("22".equals(type)){
               	 	PoiInfo poiInfo = ((ProductResponse)filterData).getPoiInfo();
               	    List list = new ArrayList();
                    list.add(poiInfo);
                    activity.openPage(R.id.page_hotel_pager);
                    // The hotel pager takes only the list and a start index of 0.
                    activity.getHotelPagerFragment().setItems(list, 0);
                }
    		}else{
    			return;
    		}
    	}
    }

    CommentActionClickListener itemClickListener = new CommentActionClickListener(this, (byte) 0);
    com.mirora.widget.ViewListContainer adapter;
	
}
