/*
 * Base for pages shown inside a Sphinx activity. initialize builds the page through the createView
 * hook. show pushes the page id and attaches to the shared title bar, and hide dismisses the
 * popup, goes back and stops any share task. Only pages whose id differs from R.id.popup reset the
 * title bar, log stats and dismiss their popup. Pending edits are flagged by dirty and applied in
 * commitChanges.
 */
package com.mirora.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.cache.ActionLog;
import com.mirora.cache.ImageLoader;
import com.mirora.model.FilterData;
import com.mirora.model.ResponseData;

import java.util.List;

public class BaseContentView extends LinearLayout
{ 	
    public ActionLog	stats;
    
    public Context		context;
    public LayoutInflater inflater;
    public Sphinx		activity;
    public TitleBar		titleBar;
    public TextView 	titleView;
    public Button		leftButton;
    public Button		rightButton;
    public Button		extraButton;
    
    public PageNavigator navigator;
    public View			bottomView;
    
    public View			contentView;
    
    public List			items;
    
    public ShareTask	listener;
    
    public String 		statsTag;
    
    protected PopupWindow		popupWindow;
    
    public boolean dirty;
    
    public boolean active;
    
    public DialogInterface.OnClickListener negativeListener;
    
    /**
     * Set on the title bar's left button at each attach, and hides this page.
     */
    private OnClickListener clickListener = new ContentClickListener(this);
    
    /**
     * Built once and reused each time postDismiss queues a popup dismissal.
     */
    Runnable dismissRunnable = new DismissPopupRunnable(this);
    
    public BaseContentView(Sphinx activity)
    { 
        super(activity);
        
        this.contentView = null;
        this.dirty = false;
        this.active = true;
        
        this.negativeListener = new ContentDismissListener(this);
        
        // While a page keeps this id, attachToBar and dismissPopup skip their title bar, stats and
        // popup work.
        this.setId(R.id.popup);
        this.activity = activity;
    }

    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return null;
    }
    
    public void initialize(Bundle savedInstanceState)
    {
        context = activity.getBaseContext();
        stats = ActionLog.getInstance(context);
        inflater = activity.getLayoutInflater();
        // The return value is ignored and no inflater is passed, so a subclass must assign
        // contentView itself for it to be added.
        createView(null, this, null);
        if (contentView != null) {
            addView(contentView);
        }
    }
    
    public final void setPopupWindow(PopupWindow popupWindow)
    {
        this.popupWindow = popupWindow;
    }
    
    /**
     * The argument is not compared, so the listener is cleared unconditionally, as in
     * unsetListener.
     */
    public void clearListener(ShareTask listener)
    {
        this.listener = null;
    }
    
    public final void setItems(List items)
    {
        this.items = items;
    }
    
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }
    
    public void unsetListener(ShareTask listener)
    {
        this.listener = null;
    }
    
    public void hide()
    {
        this.dismissPopup();
        activity.goBack(this.getId());
        if (this.listener != null) {
            this.listener.stopSharing();
        }
        // active ends true after hide() and false after show().
        active = true;
    }
    
    public final void setListener(ShareTask listener)
    {
        this.listener = listener;
    }
    
    public void show()
    {
        activity.pushPage(this.getId());
        this.attachToBar();
        active = false;
    }

    public final PopupWindow getPopupWindow()
    {
        return popupWindow;
    }
    
    public final void collapse()
    {
        this.setVisibility(View.GONE);
        this.dismissPopup();
    }
    
    /**
     * Returns the pending flag and clears it first, so a second call returns false and does
     * nothing. With dirty true and three items, each is cast to ResponseData and its response
     * cleared, then all three go to executeTasks. An item of another type throws
     * ClassCastException.
     */
    public boolean commitChanges()
    {
        boolean result = dirty;
        dirty = false;
        if (result && items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                ((ResponseData) items.get(i)).setResponse((FilterData)null);
            }
            activity.executeTasks(items);
        }
        return result;
    }
    
    /**
     * Unlike collapse, this re-runs attachToBar, so the title bar defaults and onAttached apply
     * again.
     */
    public final void expand()
    {
    	this.setVisibility(View.VISIBLE);
        this.attachToBar();
    }

    public void dismissPopup()
    {
    	if (this.getId() != R.id.popup) {
    		postDismiss();
    		activity.showLoadingIndicatorAlt();
    		// The end tag is logged only for a non-empty statsTag, matching the start tag logged
    		// in attachToBar.
    		if (!TextUtils.isEmpty(statsTag)) {
        		stats.logArgs(statsTag + "ZE");
        	}
    	}
        
    }
    
    public void attachToBar()
    {    	
    	if (this.getId() != R.id.popup) {
    		if (!TextUtils.isEmpty(statsTag)) {
        		stats.logArgs(statsTag);
        	}
    		// titleBar, navigator and the button fields are assigned only here, so they remain
    		// null until this branch runs.
    		activity.replacePageView(this);
            titleBar = activity.getTitleBar();
            navigator = activity.getPageNavigator();
            titleView = titleBar.titleView;
            leftButton = titleBar.leftButton;
            rightButton =  titleBar.rightButton;
            extraButton = titleBar.extraButton;
            bottomView = titleBar.bottomView;

            
            // 设置标题，左按钮，右按钮默认内容
            
            // 默认标题内容为空
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setText(null);
            titleView.setBackgroundDrawable(null);
            titleView.setOnClickListener(null);
            
            // 默认左按钮显示，但没有内容
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(null);
            leftButton.setBackgroundResource(R.drawable.btn_back);
            leftButton.setOnClickListener(clickListener);

            // 默认右按钮显示，但没有内容
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setCompoundDrawables(null, null, null, null);
            rightButton.setBackgroundDrawable(null);
            rightButton.setText(null);
            rightButton.setEnabled(true);

            extraButton.setVisibility(View.GONE);
            extraButton.setBackgroundDrawable(null);
            extraButton.setText(null);
            extraButton.setEnabled(true);
            extraButton.setOnClickListener(null);
            
            navigator.collapse();
            titleBar.expand();
            ImageLoader.getInstance().setToken(this.toString());
            activity.getMapView().setTouchEnabled(true);
    	}
    	
        // Runs for every page, including popup-id pages that skipped the title bar setup.
        onAttached();
        
        if (contentView != null) {
            contentView.setOnTouchListener(new ConsumeTouchListener(this));
        }
    }
    
    public void onAttached()
    {
    }

    public final boolean isCurrent()
    {
        return activity.getCurrentPageId() == this.getId();
    }
    
    public void postDismiss()
    {
        if (popupWindow != null && popupWindow.isShowing()) {
            // contentView must be non-null whenever a showing popup is set. Dismissal runs later
            // on that view's queue, not immediately.
            contentView.post(dismissRunnable);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
