/*
 * Shows merchants as one button each and, when one is picked, either opens its URL in
 * BrowserActivity or sends a query for it. attachToBar first copies the cached Shangjia list into
 * shangjiaList and rebuilds the buttons if the count changed. It then starts a
 * MerchantLoadRunnable thread, which reloads the cache and posts the fresh copy back through the
 * activity's handler. shangjiaList is shared with that posted task, and both sides lock on the
 * fragment. A merchant clicked while AppState.userSettings is null is kept in pendingShangjia and
 * queried on a later attachToBar once the settings exist.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterData;
import com.mirora.model.ResponseData;
import com.mirora.model.Shangjia;
import com.mirora.model.ShangjiaList;
import com.mirora.model.ShangjiaSection;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.common.BrowserActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public final class MerchantFragment extends BaseContentView {

    /**
     * Merchants currently shown. It is replaced only while holding this fragment's lock, here in
     * attachToBar and in MerchantListUpdateRunnable.
     */
    List shangjiaList = new ArrayList();
    private LinearLayout listLayout;
    private LinearLayout buttonContainer;
    private Button moreButton;
    
    /**
     * Background load started by attachToBar. A new thread starts only when none exists or the
     * previous one has finished, so repeated attaches never run two loads at once.
     */
    private Thread loadThread;
    
    /**
     * Read by MerchantLoadRunnable, which reloads the cache only while this is true. setClosed
     * sets it and dismissPopup clears it.
     */
    boolean active2;
    
    /**
     * When true, attachToBar shows the closed title and hides both the list and the more button.
     */
    private boolean closed;
    /**
     * Merchant clicked while AppState.userSettings was null. The next attachToBar queries it if
     * the settings now exist, and clears it either way, so it is tried at most once.
     */
    Shangjia pendingShangjia = null;
    
    public MerchantFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Sets buttonContainer, which refreshButtons fills, so this view must be created before
        // any call to refreshButtons.
        contentView = this.inflater.inflate(R.layout.merchant, container, false);
        
        listLayout = (LinearLayout)contentView.findViewById(R.id.list_layout);
        buttonContainer = (LinearLayout)contentView.findViewById(R.id.button_container);
        moreButton = (Button)contentView.findViewById(R.id.more_btn);
        moreButton.setOnClickListener(new MerchantFooterClickListener(this));
        
        return contentView;
    }
    
    @Override
    public final void initialize(Bundle bundle) {
        super.initialize(bundle);
        // Prefix for every logged code from this page and its listeners; for example, the footer
        // click logs "CMBB".
        statsTag = "CM";
    }


    @Override
    public final void clearListener(ShareTask task) {
        super.clearListener(task);
    }

    public final void setClosed(boolean closed) {
        // Copies the flag and also always sets active2, so the loader started by the next
        // attachToBar will reload the cache.
        if (closed) {
            this.closed = true;
        } else {
            this.closed = false;
        }
        active2 = true;
    }
    
    
    @Override
    public final void unsetListener(ShareTask task) {
        super.unsetListener(task);

        ResponseData responseData = task.getFirstItem();
        // A stopped response is ignored completely.
        if (!responseData.isStop()) {
            
            // If the error handler takes the response, the view is marked dirty. This view's own
            // id is passed for all three page ids.
            if (BaseActivity.handleResponseError(responseData, activity, activity.isPageInStack(R.id.page_user_center), getId(), getId(), getId(), negativeListener)) {
                dirty = true;
            } else if (BaseActivity.handleResultByMode(responseData, activity, null, false, this, false)) {
                // 不做处理
            } else {
                
                FilterData filterData = responseData.getResponse();
                if (filterData instanceof ShangjiaSection) {
                    ShangjiaSection shangjiaSection = (ShangjiaSection) filterData;
                    if (200 == filterData.getResponseCode()) {
                        ShangjiaList shangjiaList = shangjiaSection.getContent();
                        // Only a list of exactly one merchant is acted on; a null list, an empty
                        // list or several merchants leave the page unchanged.
                        if (shangjiaList != null && shangjiaList.getShangjias() != null && shangjiaList.getShangjias().size() == 1) {
                            Shangjia shangjia = shangjiaList.getShangjias().get(0);
                            if (shangjia.getUrl() != null && !TextUtils.isEmpty(shangjia.getUrl())) {
                                openBrowser(shangjia);
                            }
                        }
                    }
                }

            }
            
        }
        
    }

    @Override
    public final boolean commitChanges() {
        
        // With no user settings, items is dropped before the base commit runs. attachToBar stops
        // early whenever this returns true.
        if (AppState.userSettings == null) {
            items = null;
        }
        
        return super.commitChanges();

    }

    @Override
    public final void dismissPopup() {
        super.dismissPopup();
        active2 = false;
    }
    
    @Override
    public final void attachToBar() {
        super.attachToBar();
        
        // The title is set before the early return, so it shows even when commitChanges ends the
        // attach.
        titleView.setText(activity.getString(R.string.merchant));
        
        if (commitChanges()) {
            return;
        }
        
        // The cache is copied while holding its own lock, as MerchantLoadRunnable also does, and
        // only the copy is used afterwards.
        List newList = new ArrayList();
        List cacheList = Shangjia.getShangjiaList();
        synchronized(cacheList) {
            newList.addAll(cacheList);
        }
        
        boolean needRefresh = false;
        synchronized(this) {
            // Only a change in size triggers a rebuild. A list with the same count but different
            // merchants keeps the old buttons until the loader posts its copy.
            if (newList.size() != shangjiaList.size()) {
                needRefresh = true;
                shangjiaList.clear();
                shangjiaList.addAll(newList);
            }
            
            if (needRefresh) {
                refreshButtons();
            }
        }
        
        // The loader runs on each attach, even after the early copy above, so the shown list is
        // refreshed from a reloaded cache.
        if (loadThread == null || !loadThread.isAlive()) {
            loadThread = new Thread(new MerchantLoadRunnable(this));
            loadThread.start();
        }
        

        
        // Queries the merchant saved by MerchantItemClickListener before it sent the user to
        // login.
        if (pendingShangjia != null) {
            if (AppState.userSettings != null) {
                submitQuery(pendingShangjia);
            }
            pendingShangjia = null;
        }
        
        // This overrides the title set at the top, so the closed state wins.
        if (closed) {
            titleView.setText(activity.getString(R.string.merchant_closed));
            listLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            titleView.setText(activity.getString(R.string.merchant));
            listLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Uses AppState.sessionId and the current city. The reply is handled in unsetListener.
     */
    void submitQuery(Shangjia shangjia) {
        // Sends fixed parameters plus the merchant's id and the session id, sets the query up for
        // the current city with this view's id passed twice and the querying text, and hands it to
        // the activity to run.
        DataQuery dataQuery = new DataQuery(activity);
        
        dataQuery.addParameter("dty", "15");
        dataQuery.addParameter("ids", String.valueOf(shangjia.getId()));
        dataQuery.addParameter("nf", "1f7071727374757677");
        dataQuery.addParameter("sessionid", AppState.sessionId);
        dataQuery.setup(AppState.getCity().getId(), this.getId(), this.getId(), activity.getString(R.string.querying));
        activity.executeRequest(dataQuery);
    }
    
    void openBrowser(Shangjia shangjia) {
        // The URL is not checked here. Both callers check that it is present before calling.
        Intent intent = new Intent();
        intent.setClass(activity, BrowserActivity.class);
        intent.putExtra("title", activity.getString(R.string.merchant));
        intent.putExtra("left", activity.getString(R.string.browser_back));
        intent.putExtra("url", shangjia.getUrl());
        intent.putExtra("tip", shangjia.getTip());
        activity.startActivity(intent);
    }

    protected final void refreshButtons() {
        
        // Rebuilds every button from shangjiaList. Both callers hold the fragment's lock while
        // calling.
        buttonContainer.removeAllViews();
        
        for (int i = 0; i < shangjiaList.size(); i++) {
            Button button = new Button(context);
            
            Shangjia shangjia = (Shangjia) shangjiaList.get(i);
            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            button.setTextSize(16);
            button.setTextColor(activity.getResources().getColor(R.color.grey900));
            // Label is the who_call text followed by the merchant's name.
            button.setText(activity.getString(R.string.who_call) + shangjia.getName());

            button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // The last button always gets the bottom drawable, so a single merchant gets it too.
            // The first of several buttons gets the top shape.
            if (i == shangjiaList.size() - 1) {
                button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.list_footer));
            } else if (i == 0) {
                button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_common_top_item));
            } else {
                button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_common_middle_item));
            }
            button.setPadding(DialogUtil.dipToPx(context, 16),0, DialogUtil.dipToPx(context, 16),0);
            
            // setCompoundDrawables draws with the bounds already set, so each drawable gets
            // explicit bounds here.
            Drawable rightArrow = getResources().getDrawable(R.drawable.ic_01_04_y);
            rightArrow.setBounds(0, 0, rightArrow.getIntrinsicWidth(), rightArrow.getIntrinsicHeight());
            
            Drawable leftIcon = shangjia.getLogo();
            if (leftIcon != null) {
                // The logo is scaled to 28dp high and keeps its aspect ratio. For example, a
                // 120x60 logo with a height of 56px gets width 120 * 56 / 60 = 112.
                int height = DialogUtil.dipToPx(context, 28);
                int width = Math.round(leftIcon.getIntrinsicWidth() * height/leftIcon.getIntrinsicHeight());
                leftIcon.setBounds(0,0,width,height);
            }
            button.setCompoundDrawablePadding(DialogUtil.dipToPx(context, 16));
            button.setCompoundDrawables(leftIcon, null, rightArrow, null);
            
            // Each button's listener keeps its own merchant, so a later rebuild does not change
            // what an existing click acts on.
            button.setOnClickListener(new MerchantItemClickListener(this, shangjia));

            buttonContainer.addView(button);
        }
    }

}
