/*
 * Shows one Zhanlan in a pager page and reuses the Yanchu detail layout. setData fills the name,
 * rating, time, price and bottom info row, loads the picture and calls onShown, which asks the
 * server for the full record when the description is empty. onTaskResult merges a matching reply
 * into the bound item or, for a pulled message, gives the activity's ZhanlanPagerView a one-item
 * list. The base fields task, pendingResult and loading link each reply to the request this page
 * started.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.Poi;
import com.mirora.model.PullMessage;
import com.mirora.model.StoreItem;
import com.mirora.model.TKDrawable;
import com.mirora.model.Zhanlan;
import com.mirora.model.ZhanlanResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ZhanlanItemView extends BaseDiscoverItemView implements View.OnClickListener {

    /**
     * The fields initialized to null are reset after the base constructor returns, so the second
     * findViews call in the constructor is what leaves them set.
     */
    ImageView imageView = null;
    private TextView nameView = null;
    private TextView addressView = null;
    private TextView distanceView = null;
    private View commentButton = null;
    private View navigateButton = null;
    private TextView commentCountView = null;
    private TextView navigateLabelView = null;
    private ImageView badgeView = null;
    private TextView priceView;
    private RatingBar ratingBar;
    private TextView subtitleView;
    private TextView titleView;
    private TextView reasonView;

    /**
     * The bound item; it is null after onRecycle, so the same object can be rebound afterwards.
     */
    Zhanlan poi;

    public ZhanlanItemView(Sphinx paramSphinx, ZhanlanPagerView paramEventPagerView) {
        super(paramSphinx, paramEventPagerView, R.layout.discover_yanchu_detail);
        
        // Restores the views the field initializers reset after the base constructor had found
        // them; the listeners bound then remain on the same view objects.
        findViews();
        this.tag = "DP"; 
        // Set after super because refreshRunnable, built in the base class, reposts whatever
        // postRunnable holds.
        this.postRunnable = new ZhanlanImageLoader(this);
    }

    /**
     * Requests the record for a pushed message. A message that is null, has no main data or has id
     * 0 is ignored; otherwise the host's pages stay invisible until setItems shows them.
     */
    public final void onPulledPoi(PullMessage.Message.PulledDynamicPOI pulledDynamicPOI) {
        if (pulledDynamicPOI == null || pulledDynamicPOI.getMainData() == null || pulledDynamicPOI.getId() == 0L) {
            return;
        }
        
        this.host.setAllItemsVisibility(View.INVISIBLE);
        
        DiscoverRequest discoverRequest = new DiscoverRequest(this.activity);
        discoverRequest.addParameter("dsrc", "dpmsg");
        discoverRequest.addParameter("dty", "14");
        discoverRequest.addParameter("op", "r");
        discoverRequest.addParameter("dataid", pulledDynamicPOI.getMainData());
        discoverRequest.addParameter("nf", "0001041407080a0b0c0f101219" + Projection.toHexString((byte) 5));
        discoverRequest.addParameter("pic",
                Projection.toHexString((byte) 4) + ":" + AppState.getTileSizeKey(3) + "_[0];" + Projection.toHexString((byte) 20) + ":"
                + AppState.getTileSizeKey(6) + "_[0]");
        discoverRequest.addLocalParameter("resp_code_err_msg410", "R.string.discover_item_gone");
        // A wait message is supplied here, while the detail request in onShown passes null.
        discoverRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), this.activity.getString(R.string.please_wait));
        this.task = this.activity.executeRequest(discoverRequest);
        this.loading = true;
        // pendingResult keeps this task's item list for the reference check in onTaskResult, and
        // loading keeps onShown from issuing a second request meanwhile.
        this.pendingResult = this.task.getItems();
    }

    @Override
    public final void setData(StoreItem item, int paramInt) {
        super.setData(item, paramInt);

        if (item == null) {
            return;
        }
        
        // A non-Zhanlan item, or the object already shown, leaves the views untouched and starts
        // no request.
        if ((item instanceof Zhanlan) && (this.poi != item)) {
            this.poi = (Zhanlan)item;
            
            this.nameView.setText(this.poi.getName());
            // Any fractional part of the rating is dropped by the cast.
            this.ratingBar.setProgress((int)this.poi.getRating());
            this.titleView.setText(this.poi.getTimeInfo());
            this.subtitleView.setText(R.string.zhanlan_time_label);
            
            String price = this.poi.getPrice();
            // The badge and the price share one visibility, driven by whether the price text is
            // empty.
            if (!TextUtils.isEmpty(price)) {
                badgeView.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(String.valueOf(price));
            } else {
                badgeView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
            }
            
            String name = this.poi.getPlaceName();
            // The unknown-place string stands in when the place name is empty or missing.
            String address = TextUtils.isEmpty(name) ? this.activity.getString(R.string.zhanlan_place_unknown) : name;
            String distance = this.poi.getDistance();
            String commentCount = this.poi.getAddress();
            String comment = this.poi.getComment();
            this.activity.getString(R.string.discover_comment_count_label);
            this.activity.getString(R.string.discover_comment_label);
            // The place text, distance, address and comment fill the bottom row, with list_footer
            // passed for both drawables; unlike the Yanchu page, there is no promotion fallback
            // for an empty comment.
            DiscoverListFragment.bindItemViewsWithIndex(this.activity, 0, 
                    address, 
                    distance, 
                    commentCount, 
                    comment,
                    this.addressView, 
                    this.distanceView, 
                    this.commentButton, 
                    this.navigateButton, 
                    this.commentCountView, 
                    this.navigateLabelView,
                    R.drawable.list_footer,
                    R.drawable.list_footer);
            
            // onShown(true) can start the detail request if the description is missing, and
            // onImageUpdate then loads or clears the picture.
            onShown(true);
            onImageUpdate();
        }
    }

    /**
     * With a description, it shows that text and hides the empty view. Without one, a request by
     * uid starts only when visible is true and nothing is loading. The call with false from
     * onTaskResult after a merge means a reply that still has no description starts no new
     * request.
     */
    @Override
    protected final void onShown(boolean visible) {
        super.onShown(visible);

        if (this.poi != null) {
            String subtitle = this.poi.getDescription();
            if (!TextUtils.isEmpty(subtitle)) {
                reasonView.setText(subtitle);
                reasonView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else if (visible) {
                if (!loading) {
                    reasonView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    
                    DiscoverRequest localDiscoverRequest = new DiscoverRequest(this.activity);
                    localDiscoverRequest.addParameter("dty", "14");
                    localDiscoverRequest.addParameter("op", "r");

                    localDiscoverRequest.addParameter("dataid", this.poi.getUid());
                    localDiscoverRequest.addParameter("nf", Projection.toHexString((byte) 5));

                    localDiscoverRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), null, true);
                    this.task = this.activity.executeRequest(localDiscoverRequest);
                    this.loading = true;
                    this.pendingResult = this.task.getItems();
                }
            }
        }
    }

    /**
     * Returns false when the task's item list is not the one in pendingResult; every reply to the
     * recorded task is handled here and returns true.
     */
    @Override
    public final boolean onTaskResult(ShareTask paramShareTask) {

        if (!super.onTaskResult(paramShareTask)) {
            return false;
        }
        
        DiscoverRequest discoverRequest = (DiscoverRequest)paramShareTask.getFirstItem();
        // The pulled flag selects handleResultCode or handleResultByMode for the check, and
        // decides whether the item replaces the pager list or is merged.
        boolean append = discoverRequest.isPulledRequest();

        // When the error handler takes the reply, the host is marked dirty and nothing is parsed;
        // the last argument is whether this page is the pager's current item.
        if (BaseActivity.handleResponseErrorWithFlag(
                discoverRequest, 
                this.activity, 
                this.activity.isPageInStack(R.id.page_user_center),
                this.host.getId(), 
                this.host.getId(), 
                this.host.getId(), 
                this.host.negativeListener, 
                this.host.viewPager.getCurrentItem() == position)) {
            this.host.dirty = true;
            
        } else if (append ? !BaseActivity.handleResultCode(discoverRequest, this.activity, null, 2, this.host, true)
                : !BaseActivity.handleResultByMode(discoverRequest, this.activity, null, false, this.host, false)) {
            // Reached only when the selected result handler returned false.
            ZhanlanResponse zhanlanResponse = (ZhanlanResponse)discoverRequest.getResponse();
            Zhanlan item = zhanlanResponse.getZhanlan();
            
            if (append) {
                // A pulled message shows only the item fetched for it
                if (item != null) {
                    // The list goes to the activity's ZhanlanPagerView at host.currentPage, which
                    // onPulledDynamicPoi set to 0.
                    List tmpList = new ArrayList();
                    tmpList.add(item);
                    this.activity.getZhanlanPagerView().setItems(tmpList, this.host.currentPage, null);
                } else {
                    this.host.hide();
                }
                
            } else if (item != null && discoverRequest.getParameter("dataid").equals(this.poi.getUid())) {
                // The reply is merged only if its dataid still matches the bound item.
                this.poi.setResponse(item.getResponse(), false);
                onShown(false);

            }
        }
        return true;
    }

    /**
     * Cancels any request, drops the item and blanks the picture, so a queued ZhanlanImageLoader
     * has nothing to load.
     */
    @Override
    public final void onRecycle() {
        super.onRecycle();
        this.poi = null;
        this.imageView.setImageDrawable(null);
    }

    /**
     * With an item bound, the image is cleared when there is no picture or the load gives no
     * drawable; without an item it is left alone. Passing refreshRunnable lets a later run repost
     * the image loader.
     */
    @Override
    protected final void onImageUpdate() {

        super.onImageUpdate();

        Drawable drawable;
        if (this.poi != null) {
            TKDrawable tkDrawable = this.poi.getPicture();
            if (tkDrawable != null) {
                drawable = tkDrawable.loadDrawable(this.activity, this.refreshRunnable, this.host.toString());
                if (drawable != null) {
                    this.imageView.setImageDrawable(drawable);
                } else {
                    this.imageView.setImageDrawable(null);
                }
            } else {
                this.imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Bottom-row lookups are scoped to bottom_info_layout_rl, whose name_tv id is also the one
     * nameView uses.
     */
    @Override
    protected final void findViews() {
        super.findViews();
        
        imageView = (ImageView)findViewById(R.id.image_iv);
        nameView = (TextView)findViewById(R.id.name_tv);
        ratingBar = (RatingBar)findViewById(R.id.rating_bar);
        titleView = (TextView)findViewById(R.id.title_tv);
        badgeView = (ImageView)findViewById(R.id.sale_iv);
        priceView = (TextView)findViewById(R.id.price_tv);
        View bottomInfoLayout = findViewById(R.id.bottom_info_layout_rl);
        this.addressView = (TextView)bottomInfoLayout.findViewById(R.id.name_tv);
        this.distanceView = (TextView)bottomInfoLayout.findViewById(R.id.field_4_tv);
        this.commentButton = bottomInfoLayout.findViewById(R.id.star_button);
        this.navigateButton = bottomInfoLayout.findViewById(R.id.detail_button);
        this.commentCountView = (TextView)bottomInfoLayout.findViewById(R.id.star_count_tv);
        this.navigateLabelView = (TextView)bottomInfoLayout.findViewById(R.id.detail_label_tv);
        subtitleView = (TextView)findViewById(R.id.subtitle_tv);
        reasonView = (TextView)findViewById(R.id.reason_tv);
    }

    /**
     * Its first run is inside the base constructor after the first findViews, so both buttons
     * already exist.
     */
    @Override
    protected final void bindListeners() {

        super.bindListeners();

        this.commentButton.setOnClickListener(this);
        this.navigateButton.setOnClickListener(this);
    }

    /**
     * The star button logs tag plus ZX and shows POI actions for the item's Poi, with its name set
     * to the place name and its note to the address. The detail button logs tag plus ZY and shows
     * the bottom label's text in a dialog.
     */
    @Override
    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.star_button:
                taskManager.logArgs(this.tag + "ZX");
                Poi tmpPoi = poi.getPoi();
                tmpPoi.setName(poi.getPlaceName());
                tmpPoi.setNote(poi.getAddress());
                DialogUtil.showPoiActions(this.activity, tmpPoi, this.tag);
                break;
            case R.id.detail_button:
                taskManager.logArgs(this.tag + "ZY");
                DialogUtil.showTextDialog(this.activity, this.navigateLabelView);
                break;
            default:
                break;
        }
    }

}
