package com.mirora.ui.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterData;
import com.mirora.model.ItemList;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.model.WrapperResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.widget.QueryingView;
import com.mirora.widget.Retryable;
import com.mirora.widget.RetryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Review list for one Poi. Exactly one of the querying, retry, empty or list views is visible at a
 * time, as chosen by viewState.
 */
public final class PoiInfoFragment extends BaseContentView implements Retryable {

    // 0: 查询中, 1: 出错, 2: 无结果, 3: 有结果
    private int viewState = 0;

    ListView listView = null;
    PoiAdapter adapter;
    private QueryingView queryingView = null;
    private RetryView retryView;
    private View emptyView = null;
    private TextView emptyTextView = null;
    /**
     * Backing list shared with the adapter and handed to the review page on click. It is only
     * cleared and refilled in place, so the adapter and the review page keep the same list.
     */
    List poiList = new ArrayList();
    /**
     * Passed to the picture loads in PoiAdapter. Each run reposts adapterNotifyTask, so many
     * finished loads lead to one refresh.
     */
    Runnable refreshTask = new PoiRefreshRunnable(this);
    Runnable adapterNotifyTask = new AdapterNotifyRunnable(this);

    public PoiInfoFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * 刷新界面以显示当前的ViewState
     */
    private void updateViewState() {
        // Any value other than 0, 1 or 2 shows the list.
        if (viewState == 0) {
            queryingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (viewState == 1) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (viewState == 2) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private Poi poiModel;

    /**
     * 设置Poi
     * 开始查询Poi点评
     * 
     * @param poi
     */
    public final void loadPoi(Poi poi) {
        poiModel = poi;

        // Old reviews are cleared first, so the previous Poi's items never show while the new
        // query runs.
        poiList.clear();
        adapter.notifyDataSetChanged();

        DataQuery reviewQuery = poiModel.getReviewQuery();
        // A query already stored on the Poi is replayed without a request; onQueryResult stores
        // new ones on the Poi.
        if (reviewQuery != null) {
            onQueryResult(reviewQuery);
        } else {
            viewState = 0;
            updateViewState();

            // 查询Poi点评
            reviewQuery = new DataQuery(activity);
            reviewQuery.addParameter("dty", "22");
            reviewQuery.addParameter("poiid", poiModel.getUuid());
            reviewQuery.addParameter("nf", "0001020304050607080910");
            // The ids of this view route the response back to unsetListener.
            reviewQuery.setup(AppState.getCity().getId(), getId(), getId(), null);
            activity.executeRequest(reviewQuery);
        }
    }

    /**
     * Null is ignored. The query is kept on the Poi even when it has no items, so reopening the
     * same Poi does not query again. The response must be a WrapperResponse or the cast throws.
     */
    private void onQueryResult(DataQuery dataQuery) {
        if (dataQuery != null) {
            poiModel.setReviewQuery(dataQuery);
            ItemList itemList = ((WrapperResponse)dataQuery.getResponse()).getItemList();
            if (itemList != null
                    && itemList.getItems() != null
                    && itemList.getItems().size() > 0) {

                poiList.clear();
                List items = itemList.getItems();
                if (items != null) {
                    poiList.addAll(items);
                }
                
                adapter.notifyDataSetChanged();
            }

            // An empty item list leaves poiList as loadPoi cleared it, which gives the empty
            // state.
            if (poiList.isEmpty()) {
                viewState = 2;
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                viewState = 3;

                // Posted so the scroll runs after this call returns and the adapter change has
                // been handled.
                activity.getHandler().post(new ScrollToTopRunnable(this));
            }
            updateViewState();
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = this.inflater.inflate(
                R.layout.poi_list_fragment, container, false);
        listView = (ListView)contentView.findViewById(R.id.poi_list_view);
        queryingView = (QueryingView)contentView.findViewById(R.id.querying_view);
        emptyView = contentView.findViewById(R.id.empty_view);
        emptyTextView = (TextView)emptyView.findViewById(R.id.empty_text);

        retryView = (RetryView)contentView.findViewById(R.id.retry_view);
        listView.setOnItemClickListener(new PoiInfoItemClickListener(this));

        emptyTextView.setText(R.string.review_query_no_data);

        retryView.setRetryCallback(this, statsTag);
        adapter = new PoiAdapter(this, activity, poiList);
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public final void initialize(Bundle savedInstanceState) {
        // Set before super.initialize, so code run inside it sees "AM".
        statsTag = "AM";
        super.initialize(savedInstanceState);
    }

    @Override
    public final void clearListener(ShareTask task) {
        super.clearListener(task);
        // A cleared task leaves nothing to show, so the page also hides and empties itself.
        hide();
    }

    @Override
    public final void unsetListener(ShareTask task) {
        super.unsetListener(task);

        ResponseData responseData = task.getFirstItem();
        // When checkResponseCode takes the response, the page is only marked dirty and its views
        // are left as they are.
        if (BaseActivity.handleResponseError(responseData, activity, activity.isPageInStack(R.id.page_user_center), getId(), getId(), getId(), negativeListener)) {
            dirty = true;
        } else if (responseData instanceof DataQuery) {
            int errorMessage;
            // A query with no response at all shows err_disabled on the retry view.
            if (responseData.getResponse() == null) {
                errorMessage = R.string.err_disabled;
            } else if (BaseActivity.handleResultByMode(responseData, activity, null, false, this, false)) {
                errorMessage = BaseActivity.getErrorStringId(responseData);
            } else {
                // 无错误时的标记值
                errorMessage = R.id.page_none;
            }

            // R.id.page_none works only as a sentinel here; any other value is a message resource for
            // the retry view.
            if (errorMessage != R.id.page_none) {
                retryView.setMessage(errorMessage, true);
                viewState = 1;
                updateViewState();
            } else {
                // The cast holds because of the instanceof check above.
                onQueryResult((DataQuery)responseData);
            }
        }
    }

    @Override
    public final void hide() {
        super.hide();
        // Reviews are dropped on hide; reopening relies on the query cached on the Poi.
        poiList.clear();
        adapter.notifyDataSetChanged();
        emptyTextView.setVisibility(View.GONE);
    }

    @Override
    public final void onRetry() {
        // Each stored response is nulled before queryStartAll restarts the queries.
        if (items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                ResponseData response = (ResponseData)items.get(i);
                response.setResponse((FilterData) null);
            }
            activity.executeTasks(items);
        }
        viewState = 0;
        updateViewState();
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();

        titleView.setText(R.string.review_query_title);
        rightButton.setVisibility(View.INVISIBLE);

        // When commitChanges returns false, the list is still redrawn once through refreshTask.
        if (!commitChanges()) {
            refreshTask.run();
        }
    }
}
