/*
 * Loads and shows reviews for the POI on the detail page. selectTab builds a query from the query
 * of the POI list page that is in the stack, narrowed to this POI, and hands it to load.
 * onTaskFinished then fills the comment list from the response, records the query and refreshes
 * the holder. The adapter later reads that recorded query while building rows. isLoaded requires
 * one of the two list pages to be in the stack, which selectTab needs because it casts that page's
 * fragment.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterDetailResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.widget.ViewListContainer;

import java.util.ArrayList;
import java.util.List;

public final class PoiCommentSection extends BasePoiCommentSection {
    /**
     * Query of the last successful response. PoiCommentAdapter reads its "subty" parameter to
     * choose each row's content line.
     */
    DataQuery lastQuery;
    /**
     * Shared with PoiCommentHolder and the adapter. It is emptied on each selectTab and filled
     * only in onTaskFinished.
     */
    List comments = new ArrayList();
    ViewListContainer adapter;

    public PoiCommentSection(PoiDetailFragment fragment, LayoutInflater inflater)
    {
        super(fragment, inflater);
        titleText.setText(R.string.poi_reviews_title);
        subtitleText.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        rowHolder = new PoiCommentHolder(this, fragment.bottomLayout, rootView);
        adapter = new PoiCommentAdapter(this, activity, itemContainer);
    }

    @Override
    public final void selectTab(int i)
    {
        // Clearing first means a request that fails or returns no options leaves no rows from the
        // previous POI.
        comments.clear();
        if(poiModel != null)
        {
            int pageId = R.id.page_poi_list;
            // The primary list page is preferred, and the alternate is used only when the primary
            // is not in the stack.
            if(!activity.isPageInStack(pageId))
                pageId = R.id.page_poi_list_alt;
            DataQuery prevQuery = ((PoiListFragment)activity.getPageById(pageId)).getQuery();
            if(prevQuery != null)
            {
                // The copy keeps the list page's own query unchanged while filter and info
                // parameters are removed and paging is reset.
                DataQuery dataquery1 = new DataQuery(prevQuery);
                int mode = prevQuery.getCityId();
                dataquery1.removeParameter("info");
                dataquery1.removeParameter("flt");
                dataquery1.removeParameter("flt_s");
                dataquery1.addParameter("i", "0");
                dataquery1.addParameter("s", "3");
                // Only the first space-separated word of the attribute summary becomes the
                // keyword, so "Cafe Bakery" yields "Cafe". isLoaded requires the summary to be
                // non-empty.
                dataquery1.addParameter("k", poiModel.getAttributeSummary().split(" ")[0]);
                dataquery1.addParameter("poiid", poiModel.getUuid());
                Position position = poiModel.getLocation();
                if(position != null)
                {
                    dataquery1.addParameter("x", String.valueOf(position.getLongitude()));
                    dataquery1.addParameter("y", String.valueOf(position.getLatitude()));
                }
                dataquery1.setup(mode, parent.getId(), parent.getId(), null, false, false, poiModel);
                load(dataquery1);
                parent.showLoading();
            }
        }
    }

    @Override
    public final void onTaskFinished(ShareTask sharetask)
    {
        parent.hideLoading();
        DataQuery dataquery = (DataQuery)sharetask.getFirstItem();
        // When handleQuery returns true, only the parent's refresh is requested and no rows are
        // built.
        if(BaseActivity.handleResponseError(dataquery, activity, activity.isPageInStack(R.id.page_user_center), parent.getId(), parent.getId(), parent.getId(), null))
        {
            parent.requestRefresh();
        } else
        {
            // A true result from the mode handler ends processing here, before the response is
            // cast and the comments are touched.
            if(BaseActivity.handleResultByMode(dataquery, activity, null, false, this, false))
                return;
            FilterDetailResponse filterdetailresponse = (FilterDetailResponse)dataquery.getResponse();
            // Primary options win. Secondary options are used only when the primary list is
            // missing or empty, and the two are never merged.
            if(filterdetailresponse.getPrimaryOptions() != null && filterdetailresponse.getPrimaryOptions().getOptions() != null && filterdetailresponse.getPrimaryOptions().getOptions().size() > 0)
                comments.addAll(filterdetailresponse.getPrimaryOptions().getOptions());
            else
            if(filterdetailresponse.getSecondaryOptions() != null && filterdetailresponse.getSecondaryOptions().getOptions() != null && filterdetailresponse.getSecondaryOptions().getOptions().size() > 0)
                comments.addAll(filterdetailresponse.getSecondaryOptions().getOptions());
            // lastQuery must be set before the refresh, because the adapter reads its "subty"
            // parameter while building rows.
            lastQuery = dataquery;
            rowHolder.refresh();
        }
    }

    @Override
    public final boolean isLoaded()
    {
        return poiModel != null && !poiModel.isDirty() && !TextUtils.isEmpty(poiModel.getAttributeSummary()) && (activity.isPageInStack(R.id.page_poi_list) || activity.isPageInStack(R.id.page_poi_list_alt));
    }
}
