/*
 * Shows a dish section on a POI detail page: a clickable header that opens a dish menu in the
 * browser page, and an intro text row that DishNamesUpdater fills. selectTab reuses the detail
 * query already stored on the POI model when there is one, and otherwise builds and loads a new
 * DataQuery for the POI's uuid. onTaskFinished keeps a response only if it still matches the
 * current POI, then stores it on the model and refreshes the row. setPoi slides the parent's dish
 * button in when scrolling is set, and onClick sends header and row taps to different pages,
 * logging a stats tag for each.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.DataQuery;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

public final class DishInfoPanel extends BasePoiCommentSection implements View.OnClickListener {

    /**
     * Text row added to itemContainer; DishNamesUpdater writes the dish summaries or a fallback
     * string into it.
     */
    TextView introView;

    /**
     * Built once in the constructor and replayed by setPoi each time the dish button is shown.
     */
    Animation slideInAnimation;

    public DishInfoPanel(PoiDetailFragment fragment, LayoutInflater inflater) {
        super(fragment, inflater);
        headerView.setClickable(true);
        headerView.setOnClickListener(this);
        titleText.setText(R.string.dish_panel_title);
        subtitleText.setText(R.string.dish_panel_subtitle);
        moreButton.setVisibility(View.GONE);
        // rowHolder fills introView; loadQuery and onTaskFinished call its refresh after the model
        // changes.
        rowHolder = new DishNamesUpdater(this, parent.middleLayout, rootView);
        introView = new TextView(activity);
        introView.setLineSpacing(0.0F, 1.2F);
        // 8 dp of padding on every side, converted to pixels for the current screen density.
        introView.setPadding(DialogUtil.dipToPx(activity, 8F), DialogUtil.dipToPx(activity, 8F),
                DialogUtil.dipToPx(activity, 8F), DialogUtil.dipToPx(activity, 8F));
        itemContainer.addView(introView);
        // Taps anywhere on the row reach onClick through the item_container id, but
        // DishNamesUpdater makes the row clickable only when dishes are listed.
        itemContainer.setOnClickListener(this);
        itemContainer.setBackgroundResource(R.drawable.list_footer);
        // Measuring with unspecified specs gives the button's width before layout, and the
        // animation starts that far to the right. For example, a 120 px wide button starts 120 px
        // right and ends at 0.
        parent.dishButton.measure(android.view.View.MeasureSpec.UNSPECIFIED,
                android.view.View.MeasureSpec.UNSPECIFIED);
        slideInAnimation = new TranslateAnimation(parent.dishButton.getMeasuredWidth(), 0, 0, 0);
        slideInAnimation.setDuration(500);
        // Fill-after keeps the button at its end position once the 500 ms run is over.
        slideInAnimation.setFillAfter(true);
    }

    /**
     * The query is stored on the model first, so the updater's refresh reads this response through
     * getDetailQuery.
     */
    private void loadQuery(DataQuery dataquery) {
        poiModel.setDetailQuery(dataquery);
        rowHolder.refresh();
    }

    @Override
    public final void selectTab(int index) {
        // The previous request kept in poiItem is stopped before a new one is chosen.
        if (poiItem != null) {
            poiItem.stopQuery();
        }
        // A cached detail query means this POI was already loaded, so the row is filled without a
        // new request.
        DataQuery dataquery = poiModel.getDetailQuery();
        if (dataquery != null) {
            loadQuery(dataquery);
        } else {
            dataquery = new DataQuery(activity);
            // onTaskFinished compares the poiid parameter of the response with the current POI's
            // uuid.
            dataquery.addParameter("dty", Integer.toString(24));
            dataquery.addParameter("poiid", poiModel.getUuid());
            dataquery.addParameter("bias", "1");
            load(dataquery);
            // Kept so the next selectTab can stop it.
            poiItem = dataquery;
            // The loading indicator is hidden again at the start of onTaskFinished.
            parent.showLoading();
        }
    }

    @Override
    public final void setPoi(Poi poi) {
        super.setPoi(poi);
        // The dish button appears and slides in only when scrolling is set.
        if (scrolling) {
            parent.dishButton.setVisibility(View.VISIBLE);
            parent.dishButton.startAnimation(slideInAnimation);
        }
    }

    @Override
    public final void onTaskFinished(ShareTask task) {
        ResponseData response;
        int tabId;
        response = task.getFirstItem();
        // Loading is hidden before any check, so it also disappears when the response is dropped.
        parent.hideLoading();
        Poi poi = poiModel;
        String temp = response.getParameter("poiid");
        // A response is used only if its poiid matches the model's uuid, the model is still the
        // parent's POI, and the task was not stopped. A late response for a POI the user has
        // already left is ignored.
        if (poi != null && temp != null && temp.equals(poi.getUuid()) && poi.equals(parent.poi)
                && !response.isStop()) {
            tabId = parent.getId();
            // When the error handler takes the response, the parent is asked to refresh and
            // nothing is stored.
            if (BaseActivity.handleResponseError(response, activity,
                    activity.isPageInStack(R.id.page_user_center), tabId, tabId, tabId, null)) {
                parent.requestRefresh();
                return;
            }
            if (response instanceof DataQuery) {
                // A true result leaves the model as it is and only redraws the row from the data
                // already stored. Otherwise the response becomes the model's detail query.
                if (BaseActivity.handleResultByMode(response, activity, null, false, this, false)) {
                    rowHolder.refresh();
                } else {
                    loadQuery((DataQuery) response);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId;
        Intent intent;
        viewId = view.getId();
        // A header tap logs the CH tag and opens the dish menu URL in the browser page, with a
        // title.
        if (viewId == R.id.header) {
            parent.stats.logArgs(parent.statsTag + "CH");
            intent = new Intent();
            intent.putExtra("title", activity.getString(R.string.dish_menu_title));
            intent.putExtra("url", "http://menu.example/dish/13");
            activity.openPage(R.id.page_browser, intent);
        } else if (viewId == R.id.item_container) {
            parent.stats.logArgs(parent.statsTag + "CI");
            // The POI is handed over through DishActivity's static setPoi before the dish page
            // opens, and the intent carries EXTRA_TAB as 1.
            DishActivity.setPoi(poiModel);
            intent = new Intent();
            intent.putExtra("EXTRA_TAB", 1);
            activity.openPage(R.id.page_dish, intent);
        }
    }
}
