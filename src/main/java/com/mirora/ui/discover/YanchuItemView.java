/*
 * Shows one Yanchu in a pager page. setData fills the name, rating, time, price and bottom info
 * row, loads the picture and calls onShown, which requests the full record when the item has no
 * description. Replies return through onTaskResult, which merges them into the bound item or, for
 * a pulled message, gives the YanchuPagerView host a one-item list. The base class fields task,
 * pendingResult and loading decide whether a reply still belongs to this page.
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
import com.mirora.model.Yanchu;
import com.mirora.model.YanchuResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public final class YanchuItemView extends BaseDiscoverItemView implements View.OnClickListener {

    /**
     * The fields initialized to null here are reset after the base constructor returns, wiping
     * what its findViews call set, so they depend on the second findViews call in this
     * constructor.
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
    private TextView titleView;
    private TextView subtitleView;
    private TextView reasonView;

    /**
     * The bound item; onRecycle sets it to null, which lets the same object be bound again later.
     */
    Yanchu poi;

    public YanchuItemView(Sphinx paramSphinx, YanchuPagerView paramEventPagerView) {
        super(paramSphinx, paramEventPagerView, R.layout.discover_yanchu_detail);
        
        // The base constructor already ran findViews and bindListeners; this lookup restores the
        // views the field initializers reset, and the click listeners stay attached because they
        // were set on the view objects.
        findViews();
        this.tag = "DL"; 
        // Installed after super so that refreshRunnable, created in the base class, has an image
        // loader to repost.
        this.postRunnable = new YanchuImageLoader(this);
    }

    /**
     * Fetches the record for a pushed message. Messages that are null, lack main data or have id 0
     * are ignored; otherwise every host page is hidden until setItems makes them visible again.
     */
    public final void onPulledPoi(PullMessage.Message.PulledDynamicPOI pulledDynamicPOI) {
        if (pulledDynamicPOI == null || pulledDynamicPOI.getMainData() == null || pulledDynamicPOI.getId() == 0L) {
            return;
        }
        
        this.host.setAllItemsVisibility(View.INVISIBLE);
        
        DiscoverRequest discoverRequest = new DiscoverRequest(this.activity);
        discoverRequest.addParameter("dsrc", "dpmsg");
        discoverRequest.addParameter("dty", "13");
        discoverRequest.addParameter("op", "r");
        discoverRequest.addParameter("dataid", pulledDynamicPOI.getMainData());
        discoverRequest.addParameter("nf", "0001041407080a0b0c0f1012191a" + Projection.toHexString((byte) 5));
        discoverRequest.addParameter("pic",
                Projection.toHexString((byte) 4) + ":" + AppState.getTileSizeKey(3) + "_[0];" + Projection.toHexString((byte) 20) + ":"
                + AppState.getTileSizeKey(6) + "_[0]");
        discoverRequest.addLocalParameter("resp_code_err_msg410", "R.string.discover_item_gone");
        // Unlike the detail request in onShown, this request is set up with a wait message.
        discoverRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), this.activity.getString(R.string.please_wait));
        this.task = this.activity.executeRequest(discoverRequest);
        // loading keeps onShown from starting a second request, and pendingResult records this
        // task's item list so onTaskResult can tell its reply from a stale one.
        this.loading = true;
        this.pendingResult = this.task.getItems();
    }

    @Override
    public final void setData(StoreItem item, int paramInt) {
        super.setData(item, paramInt);

        if (item == null) {
            return;
        }
        
        // Non-Yanchu items and the item already shown are skipped, so binding the same object
        // again neither redraws nor refetches.
        if ((item instanceof Yanchu) && (this.poi != item)) {

            this.poi = (Yanchu)item;

            this.nameView.setText(this.poi.getName());
            // The cast drops any fractional part of the rating before it becomes bar progress.
            this.ratingBar.setProgress((int)this.poi.getRating());
            this.titleView.setText(this.poi.getTimeInfo());
            this.subtitleView.setText(R.string.yanchu_time_label);

            String price = this.poi.getPrice();
            // The sale badge and the price are shown or hidden together, based only on whether the
            // price text is empty.
            if (!TextUtils.isEmpty(price)) {
                badgeView.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(String.valueOf(price));
            } else {
                badgeView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
            }
            
            String comment = null;
            if (this.poi != null) {
                comment = this.poi.getComment();
                this.activity.getString(R.string.discover_comment_label);
                // An item with no comment falls back to its promotion text for the same slot.
                if (TextUtils.isEmpty(comment)) {
                    comment = poi.getPromotion();
                    activity.getString(R.string.discover_promotion_label);
                }
            }
            String name = this.poi.getPlaceName();
            // An empty or missing place name is replaced by the unknown-place string.
            String address = TextUtils.isEmpty(name) ? this.activity.getString(R.string.yanchu_place_unknown) : name;
            String distance = this.poi.getDistance();
            String commentCount = this.poi.getAddress();
            this.activity.getString(R.string.discover_comment_count_label);
            // Passes the four strings and six bottom-row views in one call, with list_footer for
            // both drawable arguments; the item's address fills the third text value.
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

            // onShown(true) may start the detail request when the description is empty;
            // onImageUpdate then loads or clears the picture.
            onShown(true);
            onImageUpdate();
        } 
    }

    /**
     * Shows the description when present. Otherwise, only when visible is true and no request is
     * in flight, it shows the empty view and requests the record by uid. onTaskResult passes false
     * after merging, so a reply that still lacks a description does not start another request.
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
                    DiscoverRequest discoverRequest = new DiscoverRequest(this.activity);
                    discoverRequest.addParameter("dty", "13");
                    discoverRequest.addParameter("op", "r");

                    discoverRequest.addParameter("dataid", this.poi.getUid());
                    discoverRequest.addParameter("nf", Projection.toHexString((byte) 5));
                    
                    discoverRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), null, true);
                    this.loading = true;
                    this.task = this.activity.executeRequest(discoverRequest);
                    this.pendingResult = this.task.getItems();
                }
            }
        }
    }
    
    /**
     * Returns false when the task is not the one recorded in pendingResult and leaves that reply
     * alone; otherwise it handles the reply and returns true whatever the outcome.
     */
    @Override
    public final boolean onTaskResult(ShareTask task) {

        if (!super.onTaskResult(task)) {
            return false;
        }

        DiscoverRequest discoverRequest = (DiscoverRequest)task.getFirstItem();
        // Pulled requests are checked with handleResultCode and others with handleResultByMode,
        // and the parsed item is used differently on each path.
        boolean append = discoverRequest.isPulledRequest();

        // When the error handler takes the reply, the host is marked dirty and nothing is parsed;
        // the last argument says whether this page is the one the pager currently shows.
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
            // Reached only when the chosen result handler returned false.
            YanchuResponse yanchuResponse = (YanchuResponse)discoverRequest.getResponse();
            Yanchu item = yanchuResponse.getYanchu();
            
            if (append) {
                // A pulled message shows only the item fetched for it
                if (item != null) {
                    // onPulledDynamicPoi sets host.currentPage to 0 before the request is sent.
                    List tmpList = new ArrayList();
                    tmpList.add(item);
                    ((YanchuPagerView) this.host).setItems(tmpList, this.host.currentPage, null);
                } else {
                    this.host.hide();
                }
                
            } else if (item != null && discoverRequest.getParameter("dataid").equals(this.poi.getUid())) {
                
                // Merging happens only when the reply's dataid still matches the bound item; by
                // then the view may show another item.
                this.poi.setResponse(item.getResponse(), false);
                onShown(false);

            }
        }
        return true;
    }

    /**
     * Cancels any request, forgets the item and blanks the picture, so a queued image loader finds
     * no item.
     */
    @Override
    public final void onRecycle() {
        super.onRecycle();
        this.poi = null;
        this.imageView.setImageDrawable(null);
    }

    /**
     * Clears the image when the item has no picture or the load returns no drawable; with no item
     * bound the image is left as it is. refreshRunnable is passed to the load, and running it
     * reposts the image loader.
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
     * The bottom-row views are looked up inside bottom_info_layout_rl because that layout reuses
     * the name_tv id that nameView also uses.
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
     * First runs from the base constructor after the first findViews, so both buttons are already
     * found.
     */
    @Override
    protected final void bindListeners() {

        super.bindListeners();

        this.commentButton.setOnClickListener(this);
        this.navigateButton.setOnClickListener(this);
    }

    /**
     * The star button logs tag plus ZX, then opens POI actions for the item's Poi after setting
     * its name to the place name and its note to the address. The detail button logs tag plus ZY
     * and shows the bottom label's text in a dialog.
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
