/*
 * Hosts a banner ViewPager whose adapter is pageModel and whose change listener is pagerAdapter,
 * and drives the prev/next arrow buttons and a timed auto-scroll from the pager's state. Each page
 * change records the page, fades the arrows in or out, and restarts a 2000 ms auto-scroll post on
 * the activity handler. scrollToPage and onPositionChanged grow the page count, which is kept in
 * two places, pageModel.count and pagerAdapter.pageCount, and both must be written together.
 * createView sets viewPager, both buttons and pagerAdapter, so it has to run before any method
 * that touches them.
 */
package com.mirora.ui.discover;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.PullMessage;
import com.mirora.widget.PositionListener;
import com.mirora.widget.SpringbackCallback;

/**
 * 显示Banner的Fragment
 */
public class DiscoverBannerFragment extends DiscoverBaseFragment implements View.OnClickListener, PageSelectListener, PositionListener{
    
    /**
     * Pager adapter; its count and views list are read or changed by the scroll, position, hide
     * and bar methods.
     */
    protected DiscoverPagerAdapter pageModel;
    /**
     * Listener set on the pager; its pageCount must equal pageModel.count, and tipPopup and
     * tipShown are reset whenever the count changes.
     */
    protected DiscoverPageChangeListener pagerAdapter;
    /**
     * Written by onPageChanged; attachToBar looks for the item whose position equals it.
     */
    protected int currentPage = 0;
    
    ViewPager viewPager = null;
    
    private View nextButton;

    private View prevButton;
    
    /**
     * Each button gets its own animation objects, so fading one arrow never shares a running
     * animation with the other.
     */
    private final Animation fadeOutNext = new AlphaAnimation(1.0f, 0.0f);
    private final Animation fadeOutPrev = new AlphaAnimation(1.0f, 0.0f);
    
    private final Animation fadeInNext = new AlphaAnimation(0.0f, 1.0f);
    private final Animation fadeInPrev = new AlphaAnimation(0.0f, 1.0f);
    
    private final Runnable autoScrollTask = new ExpandRunnable(this);

    public DiscoverBannerFragment(Sphinx activity) {
        super(activity);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        contentView = this.inflater.inflate(R.layout.view_pager, container, false);
        viewPager = (ViewPager)contentView.findViewById(R.id.discover_pager);
        
        viewPager.setAdapter(pageModel);
        
        nextButton = contentView.findViewById(R.id.next);
        prevButton = contentView.findViewById(R.id.prev);
        
        pagerAdapter = new DiscoverPageChangeListener(context, this, this, statsTag);
        viewPager.setOnPageChangeListener(pagerAdapter);
        return contentView;
    }

    @Override
    public void onPageChanged(int position) {
        // The page is stored before updateArrows runs, and the auto-scroll is rescheduled so its
        // 2000 ms delay is measured from this change.
        currentPage = position;
        updateArrows();
        scheduleAutoScroll();
    }

    /**
     * 更新页数并滚动到指定的页面
     * 
     * @param newPage 新的页数
     * @param scrollToPage 滚动目标页面的位置
     * @param errorCallback 为null时沿用原有的回调
     */
    protected final void scrollToPage(int newPage, int scrollToPage, SpringbackCallback errorCallback) {
        // With a null callback the existing tipPopup is kept, so the assignment below leaves it
        // unchanged.
        if (errorCallback == null) {
            errorCallback = pagerAdapter.tipPopup;
        }
        pageModel.count = newPage;
        pagerAdapter.tipPopup = errorCallback;
        pagerAdapter.tipShown = false;
        
        pagerAdapter.pageCount = pageModel.count;
        // The adapter is notified before setCurrentItem so the pager knows about the new count;
        // for example, growing from 3 to 5 pages and moving to page 4 would otherwise be clamped
        // to the old last page, 2.
        pageModel.notifyDataSetChanged();
        viewPager.setCurrentItem(scrollToPage);
    }
    
    @Override
    public final void clearListener(ShareTask showTask) {
        super.clearListener(showTask);
        
        int index = pageModel.views.size() - 1;
        for (; index >= 0; index--) {
            if(pageModel.views.get(index).isCurrentTask(showTask)) {
                break;
            }
        }
        // When the task's first item reports it has stopped, the whole banner is hidden.
        if (showTask.getFirstItem().isStop()) {
            hide();
        }
    };
    
    /** 
     * 收到动态抓取的POI时调用，默认不处理
     * 
     */
    public void onPulledDynamicPoi(PullMessage.Message.PulledDynamicPOI pulledDynamicPOI) {}
    
    @Override
    public final void onPositionChanged(int currentPosition) {
        // Only a position beyond the current count grows it; for example, count 3 and position 4
        // set the count to 4 and move the pager one item forward. Smaller positions change nothing
        // but tipShown.
        if (currentPosition > pageModel.count) {
            pageModel.count = currentPosition;
            pagerAdapter.pageCount = pageModel.count;
            pageModel.notifyDataSetChanged();
            
            // The parameter is reused to hold the pager's current item.
            currentPosition = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentPosition + 1);
        }
        pagerAdapter.tipShown = false;
    }
    
    @Override
    public final void unsetListener(ShareTask showTask) {
        super.unsetListener(showTask);
        
        int index = pageModel.views.size() - 1;
        // Walks the views from last to first and stops at the first whose onTaskResult returns
        // true, so views earlier in the list are not called after that.
        for (; index >= 0; index--) {
            if(pageModel.views.get(index).onTaskResult(showTask)) {
                break;
            }
        }
        
    }
    
    @Override
    public void hide() {
        super.hide();
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        
        // Every view in the adapter gets onRecycle, last to first.
        int index = pageModel.views.size() - 1;
        for (; index >= 0; index--) {
            pageModel.views.get(index).onRecycle();
        }
    }
    
    protected final void setAllItemsVisibility(int visibility) {
        for(View v: pageModel.views) {
            v.setVisibility(visibility);
        }
    }
    
    @Override
    public void attachToBar() {
        super.attachToBar();
        
        rightButton.setBackgroundResource(R.drawable.btn_view_map);
        rightButton.setOnClickListener(this);
        // When commitChanges returns false and the fragment is not active, the item shown at
        // currentPage gets onShown(true); the arrows are hidden in that branch either way.
        if (!commitChanges()) {
            if (active == false) {
                int position = pageModel.views.size() - 1;
                BaseDiscoverItemView item;
                for (; position >= 0; position--) {
                    item = pageModel.views.get(position);
                    if (item.position == currentPage) {
                        item.onShown(true);
                        break;
                    }
                }
            }
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
        }
    };

    /**
     * Opens the page_select_list page through the activity; onClick calls it for the right bar
     * button.
     */
    public void showToast() {
        activity.openPage(R.id.page_select_list);
    }
    
    /**
     * Only visible arrows are animated, so a second call replays nothing. They end INVISIBLE,
     * keeping their layout space, unlike updateArrows, which uses GONE.
     */
    public final void fadeOutArrows() {
        if (nextButton.getVisibility() == View.VISIBLE) {
            fadeOutNext.setDuration(500);
            nextButton.startAnimation(fadeOutNext);
            nextButton.setVisibility(View.INVISIBLE);
        }
        
        if (prevButton.getVisibility() == View.VISIBLE) {
            fadeOutPrev.setDuration(500);
            prevButton.startAnimation(fadeOutPrev);
            prevButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateArrows() {
        int currentItem = viewPager.getCurrentItem();
        // For example, with 4 pages, item 0 shows only next, item 3 shows only prev, and a single
        // page shows neither.
        final boolean leftVisible = currentItem > 0;
        final boolean rightVisible = currentItem < pageModel.count - 1;
        
        final boolean isPrevShown = prevButton.getVisibility() == View.VISIBLE;
        final boolean isNextShown = nextButton.getVisibility() == View.VISIBLE;
        
        // Animations start only when the wanted state differs from the current visibility, so
        // repeated calls don't flash the arrows.
        if (leftVisible && !isPrevShown) {
            fadeInPrev.setDuration(500);
            prevButton.startAnimation(fadeInPrev);
            prevButton.setVisibility(View.VISIBLE);
        } else if (!leftVisible && isPrevShown) {
            fadeOutPrev.setDuration(500);
            prevButton.startAnimation(fadeOutPrev);
            prevButton.setVisibility(View.GONE);
        }
        
        if (rightVisible && !isNextShown) {
            fadeInNext.setDuration(500);
            nextButton.startAnimation(fadeInNext);
            nextButton.setVisibility(View.VISIBLE);
        } else if (!rightVisible && isNextShown) {
            fadeOutNext.setDuration(500);
            nextButton.startAnimation(fadeOutNext);
            nextButton.setVisibility(View.GONE);
        }
    }

    public final void scheduleAutoScroll() {
        // Removing first leaves at most one pending post of the task.
        activity.getHandler().removeCallbacks(autoScrollTask);
        activity.getHandler().postDelayed(autoScrollTask, 2000);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Only the right bar button is handled; it logs statsTag plus "ZB" before opening the
            // page.
            case R.id.right_btn:
                stats.logArgs(statsTag + "ZB");
                showToast();
                break;
        }
    }
}
