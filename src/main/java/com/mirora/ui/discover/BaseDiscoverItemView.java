/*
 * Base for a pager page that shows one store item in an inflated layout with a scroll view. The
 * constructor inflates the given layout into this view and then calls the overridable findViews
 * and bindListeners, so subclass lookups run during base construction. A page tracks one request
 * at a time: task holds it, pendingResult holds the identity of its item list, and loading is true
 * while it runs. resetState clears all three, and replies are matched to the page by comparing
 * that list by reference.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.cache.ActionLog;
import com.mirora.model.StoreItem;

import java.util.List;

public class BaseDiscoverItemView extends LinearLayout {
    
    public Sphinx activity;
    
    protected int position;
    
    protected ActionLog taskManager; 
    
    private StoreItem current;

    protected ShareTask task;
    
    protected String tag;
    
    protected DiscoverBannerFragment host;
    
    /**
     * Handed to image loads as their callback; when run, it reposts whatever postRunnable a
     * subclass installed.
     */
    protected Runnable refreshRunnable = new ScrollRefreshTask(this);
    
    protected Runnable postRunnable = null;
    
    protected View emptyView;
    
    protected ScrollView scrollView;
    
    protected List pendingResult;
    
    protected boolean loading = false;
    
    public BaseDiscoverItemView(Sphinx paramSphinx, DiscoverBannerFragment paramDiscoverFragment, int resourceID) {
        super(paramSphinx);
        this.activity = paramSphinx;
        this.host = paramDiscoverFragment;
        this.taskManager = ActionLog.getInstance(activity); 

        paramSphinx.getLayoutInflater().inflate(resourceID, this, true);
        findViews();
        bindListeners();
    }
    
    /**
     * Stops a running share task before dropping it, so a recycled or rebound page no longer waits
     * on the old request.
     */
    private void resetState() {
        if (task != null) {
            task.stopSharing();
            task = null;
        }
        
        if (pendingResult != null) {
            pendingResult = null;
        }
        
        loading = false;
    }
    
    public void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
        onImageUpdate();
    }

    public void setData(StoreItem item, int position) {
        // Compared by reference: binding the same object again keeps a request in flight, while
        // any other item cancels it.
        if (current != item) {
            resetState();
        }
        current = item;
        this.position = position;
    }

    protected void onShown(boolean isShown) {
    }
    
    public boolean onTaskResult(ShareTask task) {
        loading = false;
        return pendingResult == task.getItems();
    }
    
    public void onRecycle() {
        resetState();
    }
    
    public final boolean isCurrentTask(ShareTask shareTask) {
        loading = false;
        return pendingResult == shareTask.getItems();
    }
    
    protected void onImageUpdate() {
    }
    
    protected void findViews() {
        emptyView = findViewById(R.id.empty_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }
    
    protected void bindListeners() {
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
    }
}
