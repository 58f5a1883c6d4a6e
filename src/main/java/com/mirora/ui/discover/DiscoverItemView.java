/*
 * Shows one discover detail page for a PoiInfo2 inside the discover pager. setData binds the
 * item's texts and images, and onShown fills in the description and notes; if either is missing,
 * it sends a "dty" 2 read request whose reply onTaskResult merges back. The collapse buttons send
 * a "dty" 8 request through resetState, and its reply opens the browser page or the common page.
 * Scroll-view touches and ScrollHandler swap the touch overlay and the sliding panel. The item,
 * loading, task and pendingResult fields are shared by these steps and by DialogClickListener.
 */
package com.mirora.ui.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.Preferences;
import com.mirora.android.b.ShareTask;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.GbResponse;
import com.mirora.model.Shangjia;
import com.mirora.model.ShortTextResponse;
import com.mirora.model.StoreItem;
import com.mirora.model.TKDrawable;
import com.mirora.model.PlaceInfo;
import com.mirora.model.FilterData;
import com.mirora.model.PoiInfo2;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.common.BrowserActivity;
import com.mirora.ui.user.UserBaseActivity;
import com.mirora.util.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DiscoverItemView extends BaseDiscoverItemView implements View.OnClickListener {
    ImageView coverImageView = null;
    /**
     * Row inside the scroll content. Its window y is compared with the scroll view's top to decide
     * when slidingPanel replaces it.
     */
    View touchOverlay = null;
    private Button collapseButton = null;
    /**
     * Second price row, filled through the panel text views. It is shown instead of touchOverlay
     * once the overlay reaches the scroll view's top.
     */
    View slidingPanel = null;
    private Button panelCollapseButton = null;
    private TextView categoryTextView = null;
    private View websiteView = null;
    private View buyView = null;
    private TextView featureTextView = null;
    private TextView discountTextView = null;
    private TextView distanceTextView = null;
    private View commentLayout = null;
    private TextView placeNameTextView = null;
    private TextView placeInfoTextView = null;
    private TextView telTextView = null;
    private TextView addressTextView = null;
    private View telView = null;
    private View addressView = null;
    private View couponView = null;
    private TextView couponTipTextView = null;
    private View groupInfoView;
    private View featureView;
    TextView featureDescTextView;
    private View planView;
    private TextView planDescTextView;
    private View typeView;
    private TextView couponTextView;
    private TextView tagTextView;
    private TextView districtTextView;
    private TextView businessTextView;
    private TextView openHoursTextView;
    private TextView panelDistrictTextView;
    private TextView panelBusinessTextView;
    private TextView panelOpenHoursTextView;
    ImageView shopLogoView;
    
    private String soldOutLabel;
    private Drawable buyDrawable;
    private Drawable soldOutDrawable;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    
    /**
     * The what value used by the touch listener's posts. ScrollHandler ignores what, so the what-0
     * message from scrollToTop is handled the same way.
     */
    int messageWhat = R.id.view_anchor;
    /**
     * getLocationInWindow fills both arrays before any read, so their start values never matter;
     * index 1 holds the window y.
     */
    int[] anchorLocation = new int[]{0, 1};
    int[] panelLocation = new int[]{0, 2};
    private final int delayMillis = 100;
    /**
     * Overlay y from the previous poll. ScrollHandler stops reposting once a poll sees the same y
     * again.
     */
    int lastPanelY = 0;
    /**
     * Passed to the error handling in onTaskResult, so a click on an error dialog can drop a
     * pending order result.
     */
    protected DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(this);
    
    /**
     * The item's source tag, placed in front of the coupon tip; when it is empty, the coupon row
     * is hidden.
     */
    private String couponPrefix;
    
    /**
     * The item currently bound. onRecycle sets it to null, which turns image refreshes into no-ops
     * and forces the next setData to rebind.
     */
    PoiInfo2 item;
    
    Handler scrollHandler = new ScrollHandler(this);
    
    /**
     * Screen width in pixels. Icons are drawn at this width with their aspect ratio kept.
     */
    int imageWidth;
    
    /**
     * Builds the "dty" 8, "op" "c" request for the item, or returns null when the encoding name is
     * unsupported. The entity holds four key:value pairs joined by commas: the URL-encoded city
     * code, the URL-encoded address, the item's count and a fixed 1. Each key is
     * Projection.toHexString of a byte code, so a count of 3 makes the third pair end in ":3".
     */
    public static DiscoverRequest createDetailRequest(Activity activity, PoiInfo2 item, int mapViewId, int mapBubbleId) {
        DiscoverRequest discoverRequest = null;
        StringBuilder sb = new StringBuilder();
        try {
            sb.append(Projection.toHexString((byte) 4)).append(':').append(URLEncoder.encode(item.getCityCode(), Preferences.getEncoding())).append(',');
            sb.append(Projection.toHexString((byte) 3)).append(':').append(URLEncoder.encode(item.getAddress(), Preferences.getEncoding())).append(',');
            sb.append(Projection.toHexString((byte) 11)).append(':').append(item.getCount()).append(',');
            sb.append(Projection.toHexString((byte) 12)).append(':').append("1");
        } catch (UnsupportedEncodingException e) {
            // A null builder here skips request creation below, so the caller gets null.
            sb = null;
        }
        
        if (sb != null) {
            discoverRequest = new DiscoverRequest(activity);
            discoverRequest.addParameter("dty", "8");
            discoverRequest.addParameter("op", "c");
            discoverRequest.addParameter("entity", sb.toString());
            discoverRequest.setup(AppState.getCity().getId(), mapViewId, mapBubbleId, activity.getString(R.string.please_wait));
        }
        
        return discoverRequest;
    }    
    
    /**
     * Binds the views explicitly, sizes the cover image from the screen width, and prepares the
     * label drawables that setData and onClick swap in.
     */
    public DiscoverItemView(Sphinx sphinx, DiscoverPagerFragment fragment) {
        super(sphinx, fragment, R.layout.discover_tuangou_detail);
        
        findViews();
        
        // Prefix of every log key this view sends; for example, the collapse buttons log "DEBA".
        tag = "DE";
        
        // When this text appears in the feature string, the item is treated as sold out.
        soldOutLabel = activity.getString(R.string.dp_tip);
        
        Resources resources = activity.getResources();
        this.buyDrawable = resources.getDrawable(R.drawable.tk_dp_group_label_buy);
        this.soldOutDrawable = resources.getDrawable(R.drawable.tk_dp_group_label_soldout);
        this.expandDrawable = resources.getDrawable(R.drawable.tk_dp_group_label_discount_expand);
        this.collapseDrawable = resources.getDrawable(R.drawable.tk_dp_group_label_discount_collapse);
        // setCompoundDrawables draws each drawable with the bounds already set on it, so every one
        // gets its intrinsic size here, once.
        this.buyDrawable.setBounds(0, 0, this.buyDrawable.getIntrinsicWidth(), this.buyDrawable.getIntrinsicHeight());
        this.soldOutDrawable.setBounds(0, 0, this.soldOutDrawable.getIntrinsicWidth(), this.soldOutDrawable.getIntrinsicHeight());
        this.expandDrawable.setBounds(0, 0, this.expandDrawable.getIntrinsicWidth(), this.expandDrawable.getIntrinsicHeight());
        this.collapseDrawable.setBounds(0, 0, this.collapseDrawable.getIntrinsicWidth(), this.collapseDrawable.getIntrinsicHeight());
        
        int width = AppState.displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = coverImageView.getLayoutParams();
        layoutParams.width = width;
        // Cover height follows the width: a 720 px wide screen gives 720 × 0.6086956 ≈ 438 px.
        layoutParams.height = (int) (width * 0.6086956F);
        
        imageWidth = AppState.displayMetrics.widthPixels;
        
        // Set after super() so ScrollRefreshTask can post it.
        postRunnable = new RefreshImagesTask(this);
    }
    
    @Override
    public final void scrollToTop() {
        super.scrollToTop();
        // The jump moves the overlay, so ScrollHandler rechecks 100 ms later whether the overlay
        // or the panel should show.
        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), delayMillis);
    }

    @Override
    public final void setData(StoreItem storeItem, int position) {
        super.setData(storeItem, position);
    	
        // Rebinds only when a different PoiInfo2 instance arrives. The same instance again only
        // refreshes the common fragment URL in the else branch.
        if (storeItem != null && (storeItem instanceof PoiInfo2) && this.item != storeItem) {
            this.item = (PoiInfo2) storeItem;
            
            // Only the page on screen pushes its URL into the shared common fragment, so
            // neighbouring pages don't overwrite it.
            if (this.host.currentPage == position && this.item.getUrl() != null) {
                activity.getCommonFragment().setData(activity.getString(R.string.group_detail), this.item.getUrl(), null);
            }
            
            couponPrefix = this.item.getSourceTag();
            
            // The shop is looked up by the item's count, with refreshRunnable passed along; a null
            // result clears the logo.
            Shangjia shangjia = Shangjia.getShangjia(this.item.getCount(), activity, refreshRunnable);
            if (shangjia != null) {
                this.shopLogoView.setImageDrawable(shangjia.getLogo());
            } else {
                this.shopLogoView.setImageDrawable(null);
            }

            // 图片标签
            this.districtTextView.setText(this.item.getDistrict() + activity.getString(R.string.price_unit));
            this.businessTextView.setText(this.item.getBusiness() + activity.getString(R.string.price_unit));
            // setFlags replaces all paint flags, so anti-aliasing has to be set again together
            // with the strike-through.
            this.businessTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            this.openHoursTextView.setText(this.item.getOpenHours());
            
            // 面板标签
            this.panelDistrictTextView.setText(this.item.getDistrict() + activity.getString(R.string.price_unit));
            this.panelBusinessTextView.setText(this.item.getBusiness() + activity.getString(R.string.price_unit));
            this.panelBusinessTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            this.panelOpenHoursTextView.setText(this.item.getOpenHours());
            
            // 距离
            this.distanceTextView.setText(activity.getString(R.string.dp_distance_format, this.item.getDistance()));

            String feature = this.item.getPhotoUrls();
            // A non-empty feature without the sold-out text gets the buy label and the collapse
            // arrow. An empty or sold-out feature gets only the sold-out label.
            if (TextUtils.isEmpty(feature) == false && feature.contains(soldOutLabel) == false) {
                // 团购卖点
                this.featureTextView.setCompoundDrawables(this.buyDrawable, null, this.collapseDrawable, null);
            } else {
                this.featureTextView.setCompoundDrawables(this.soldOutDrawable, null, null, null);
            }
            
            // 团购减价
            this.discountTextView.setVisibility(View.GONE);
            
            this.featureTextView.setText(feature);
            
            // 优惠券
            if (TextUtils.isEmpty(couponPrefix) == false && (this.item.getUpdateTime() > 1L)) {
                // The tip shows only when updateTime is above 1, so a value of 1 or 0 hides the
                // row. The row's clickability follows its visibility.
                this.couponTipTextView.setText(this.couponPrefix + activity.getString(R.string.dp_coupon_tip, this.item.getUpdateTime()));
                this.couponTipTextView.setVisibility(View.VISIBLE);
                this.couponView.setClickable(true);
            } else {
                this.couponTipTextView.setVisibility(View.GONE);
                this.couponView.setClickable(false);
            }
            
            // 分类
            String category = this.item.getCategory();
            if (TextUtils.isEmpty(category)) {
                this.categoryTextView.setText(null);
            } else {
                this.categoryTextView.setText(category);
            }

            // Runs for the new item with shown set to true, so a missing description or missing
            // notes trigger a read request right away.
            onShown(true);
            
            String couponMerchant = null;
            String couponId = null;
            if (shangjia != null) {
                couponId = shangjia.getCouponText();
                couponMerchant = shangjia.getName();
            }
            // The coupon row needs both the shop's coupon text and its name; without either one
            // the row is hidden.
            if (TextUtils.isEmpty(couponId) == false && TextUtils.isEmpty(couponMerchant) == false) {
                this.couponTextView.setText(couponMerchant + activity.getString(R.string.shjia_coupon_avaliable));
                this.tagTextView.setText(couponId);
                // Converts 8 dp to pixels at the current density and applies it on both sides.
                this.typeView.setPadding(Projection.dipToPixels(AppState.displayMetrics.density, 8.0F), 0, Projection.dipToPixels(AppState.displayMetrics.density, 8.0F), 0);
                this.typeView.setVisibility(View.VISIBLE);
            } else {
                this.typeView.setVisibility(View.GONE);
            }
            
            // The place's phone, region, city and address fill the comment block's text views and
            // its tel and address rows.
            PlaceInfo placeInfo = this.item.getExtra();
            DiscoverListFragment.bindItemViews(activity, placeInfo.getPhone(), placeInfo.getRegion(), placeInfo.getCity(),
                    placeInfo.getAddress(), this.placeNameTextView, this.placeInfoTextView, this.telView, this.addressView, this.telTextView, this.addressTextView, R.drawable.tk_item_selector_bg, R.drawable.tk_item_selector_bg);
            
            // Loads the thumbnail and icon now rather than waiting for a later refresh.
            onImageUpdate();
            
        } else if (this.item != null && this.host.currentPage == position && this.item.getUrl() != null) {
            // Same item or non-PoiInfo2 data: the URL is re-pushed only when this page is the
            // current one.
            activity.getCommonFragment().setData(activity.getString(R.string.group_detail), this.item.getUrl(), null);
        }
    }

    @Override
    protected final void onShown(boolean shown) {
        super.onShown(shown);
        
        if (this.item != null) {
            StringBuilder needField = new StringBuilder();
            
            StringBuilder needPic = new StringBuilder();
            
            String description = this.item.getDescription();
            // The layout is reset to full width and wrapped height on every call, so an earlier
            // icon-sized layout doesn't stay on top of text.
            ViewGroup.LayoutParams layoutParams = featureDescTextView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With no description, the icon image takes its place if it loads. If there is no icon
            // at all, both the field and its picture are requested.
            if (TextUtils.isEmpty(description)) {
                this.featureDescTextView.setText(null);
                featureDescTextView.setBackgroundDrawable(null);
                
                TKDrawable tkDrawable = this.item.getIcon();
                if (tkDrawable != null) {
                    Drawable drawable = tkDrawable.loadDrawable(activity, refreshRunnable, this.host.toString());
                    if (drawable != null) {
                        this.featureDescTextView.setBackgroundDrawable(drawable);
                        layoutParams = featureDescTextView.getLayoutParams();
                        layoutParams.width = imageWidth;
                        // The height keeps the icon's aspect ratio at imageWidth: a 400×300 icon
                        // on a 1080 px screen gets 300 / 400 × 1080 = 810 px.
                        layoutParams.height = (int) (((float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()) * imageWidth);
                        this.groupInfoView.setVisibility(View.VISIBLE);
                    } else {
                        this.groupInfoView.setVisibility(View.GONE);
                    }
                } else {
                    // Field codes are hex strings of byte values, appended with no separator
                    // between them.
                    needField.append(Projection.toHexString((byte) 29)).append(Projection.toHexString((byte) 30));
                    // The picture spec is a field code, a colon, the tile size key for 5, and then
                    // "_[0]".
                    needPic.append(Projection.toHexString((byte) 30)).append(':').append(AppState.getTileSizeKey(5)).append("_[0]");
                    this.groupInfoView.setVisibility(View.GONE);
                }
            } else {
                this.featureDescTextView.setText(description);
                this.featureDescTextView.setBackgroundDrawable(null);
                this.groupInfoView.setVisibility(View.VISIBLE);
            }
            // The website row appears only when the item has a tag, and the feature row's
            // background is chosen to match whether it is there.
            if (this.groupInfoView.getVisibility() == View.VISIBLE) {
                if (this.item.getTag() != null) {
                    this.featureView.setBackgroundResource(R.drawable.tk_item_selector_bg_top);
                    this.websiteView.setVisibility(View.VISIBLE);
                } else {
                    this.featureView.setBackgroundResource(R.drawable.tk_item_selector_bg);
                    this.websiteView.setVisibility(View.GONE);
                }
            }
            
            String notes = this.item.getNotes();
            if (TextUtils.isEmpty(notes)) {
                this.planView.setVisibility(View.GONE);
                // Empty notes hide the plan row and add field code 15 to the request.
                needField.append(Projection.toHexString((byte) 15));
            } else {
                this.planDescTextView.setText(notes);
                this.planView.setVisibility(View.VISIBLE);
            }
            
            // needField decides whether a request is needed; loading stays set until the reply
            // arrives or the item changes, so at most one is in flight from here.
            if (needField.length() > 0 && shown) {
                if (loading == false) {
                    // The empty view stays visible while the request runs. It is hidden only when
                    // nothing is missing or when shown is false.
                    this.emptyView.setVisibility(View.VISIBLE);
                    DiscoverRequest discoverRequest = new DiscoverRequest(activity);
                    discoverRequest.addParameter("dty", "2");
                    discoverRequest.addParameter("op", "r");
                    discoverRequest.addParameter("dataid", this.item.getName());
                    discoverRequest.addParameter("nf", needField.toString());
                    if (needPic.length() > 0) {
                        discoverRequest.addParameter("pic", needPic.toString());
                    }
                    discoverRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), null, true);
                    loading = true;
                    task = activity.executeRequest(discoverRequest);
                    // Keeps the task's items so that a later click on an error dialog can inspect
                    // them.
                    pendingResult = task.getItems();
                }
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public final boolean onTaskResult(ShareTask task) {
        if (super.onTaskResult(task) == false) {
            return false;
        }
        
        DiscoverRequest discoverRequest = (DiscoverRequest)task.getFirstItem();
        
        // Errors are handled first and mark the host dirty. The last argument tells the handler
        // whether this page is the one on screen.
        if (BaseActivity.handleResponseErrorWithFlag(discoverRequest, activity, activity.isPageInStack(R.id.page_user_center), host.getId(), host.getId(), host.getId(), dialogClickListener, host.viewPager.getCurrentItem() == position)) {
            this.host.dirty = true;
            return true;
        }
        
        FilterData filterData = discoverRequest.getResponse();
        String dty = discoverRequest.getParameter("dty");
        if ("8".equals(dty)) {
            // The reply is used only when handleResultByMode returns false.
            if (BaseActivity.handleResultByMode(discoverRequest, activity, null, true, host, false) == false) {
                ShortTextResponse shortTextResponse = (ShortTextResponse) filterData;
                
                // An item without a URL opens the browser page on the returned text, with the shop
                // name as the tip when it is known. Otherwise the result is stored as the item's
                // order.
                if (this.item.getUrl() == null) {
                    Intent intent = new Intent();
                    intent.putExtra("title", activity.getString(R.string.group_detail));
                    intent.putExtra("left", activity.getString(R.string.group_order_title));
                    intent.putExtra("url", shortTextResponse.getText());
                    Shangjia shangjia = Shangjia.getShangjia(this.item.getCount(), activity, refreshRunnable);
                    if (shangjia != null) {
                        intent.putExtra("tip", shangjia.getName());
                    }
                    activity.openPage(R.id.page_browser, intent);
                } else {
                    this.item.setOrder(shortTextResponse);
                    
                    String url = this.item.getOrder().getText();
                    // Without tip text, only the common fragment's URL is updated. With tip text,
                    // the common page is also opened, carrying the shop name.
                    if (TextUtils.isEmpty(discoverRequest.getTipText())) {
                        activity.getCommonFragment().setData(activity.getString(R.string.group_detail), url, null);
                    } else {
                        String tip = null;
                        Shangjia shangjia = Shangjia.getShangjia(this.item.getCount(), activity, refreshRunnable);
                        if (shangjia != null) {
                            tip = shangjia.getName();
                        }
                        activity.getCommonFragment().setData(activity.getString(R.string.group_detail), url, tip);
                        activity.openPage(R.id.page_common);
                    }
                }
            }
            
            return true;
        }
        
        if ("2".equals(dty)) {
            if (BaseActivity.handleResultByMode(discoverRequest, activity, null, false, this.host, false) == false) {
                GbResponse gbResponse = (GbResponse) filterData;
                PoiInfo2 info = gbResponse.getPoiInfo2();
                // The dataid check drops replies that arrive after this view has been rebound to
                // another item.
                if (info != null && discoverRequest.getParameter("dataid").equals(this.item.getName())) {
                    try {
                        if (false) {
                            throw (MapException) null;
                        }
                        this.item.setResponse(info.getResponse(), false);
                        // shown false rebinds the merged fields without sending another read
                        // request, so a reply that still lacks fields cannot start a loop.
                        onShown(false);
                    } catch (MapException e) {
                    }
                }
            }
            
            return true;
        }
 
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onRecycle() {
        // Drops the item and its images, so a recycled view shows the placeholder until setData
        // binds a new item.
        super.onRecycle();
        this.item = null;
        this.coverImageView.setBackgroundResource(R.drawable.dp_item_bg);
        featureDescTextView.setBackgroundDrawable(null);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected final void onImageUpdate() {
        // Puts the loaded thumbnail on the cover, or the placeholder if it isn't loaded yet, and
        // puts the icon behind the description text. An item with no thumbnail leaves the cover
        // unchanged. Unlike RefreshImagesTask, this method doesn't resize the icon view.
        super.onImageUpdate();
        
        if (item != null) {
            TKDrawable tkDrawable = item.getThumbnail();
            if (tkDrawable != null) {
                Drawable drawable = tkDrawable.loadDrawable(activity, refreshRunnable, this.host.toString());
                if (drawable != null) {
                    this.coverImageView.setBackgroundDrawable(drawable);
                } else {
                    this.coverImageView.setBackgroundResource(R.drawable.dp_item_bg);
                }
            }
            
            tkDrawable = item.getIcon();
            if (tkDrawable != null) {
                Drawable drawable = tkDrawable.loadDrawable(activity, refreshRunnable, this.host.toString());
                if (drawable != null) {
                    this.featureDescTextView.setVisibility(View.VISIBLE);
                    featureDescTextView.setBackgroundDrawable(drawable);
                    this.featureDescTextView.setText(null);
                }
            } else {
                featureDescTextView.setBackgroundDrawable(null);
            }
        }
    }
    
    /**
     * 在构造方法中执行findViews()
     */
    @Override
    protected final void findViews() {
        super.findViews();
        
        this.coverImageView = (ImageView) findViewById(R.id.cover_iv);
        this.shopLogoView = (ImageView) findViewById(R.id.shop_logo_iv);
        this.districtTextView = (TextView) findViewById(R.id.district_tv);
        this.touchOverlay = findViewById(R.id.touch_overlay);
        this.collapseButton = (Button) findViewById(R.id.collapse_btn);
        this.businessTextView = (TextView) findViewById(R.id.business_tv);
        this.openHoursTextView = (TextView) findViewById(R.id.open_hours_tv);
        this.panelDistrictTextView = (TextView) findViewById(R.id.sliding_panel_district_tv);
        this.slidingPanel = findViewById(R.id.sliding_panel);
        this.panelCollapseButton = (Button) findViewById(R.id.sliding_panel_collapse_btn);
        this.panelBusinessTextView = (TextView) findViewById(R.id.sliding_panel_business_tv);
        this.panelOpenHoursTextView = (TextView) findViewById(R.id.sliding_panel_open_hours_tv);
        
        this.categoryTextView = (TextView) findViewById(R.id.category_tv);
        this.websiteView = findViewById(R.id.website_ll);
        
        // head
        this.buyView = findViewById(R.id.buy_ll);
        this.featureTextView = (TextView) findViewById(R.id.feature_tv);
        this.discountTextView = (TextView) findViewById(R.id.discount_tv);
        this.distanceTextView = (TextView) findViewById(R.id.distance_tv);
        
        // The comment block's views are looked up inside commentView, so ids such as category_tv
        // and comment_iv resolve to the nested views and not to the page-level ones.
        View commentView = findViewById(R.id.comment_iv);
        
        // Comment View
        this.commentLayout = commentView.findViewById(R.id.layout);
        this.commentLayout.setBackgroundResource(R.drawable.tk_item_selector_bg_top);
        commentView.findViewById(R.id.comment_iv).setPadding(0, 0, 0, 0);
        this.placeNameTextView = (TextView) commentView.findViewById(R.id.category_tv);
        this.placeInfoTextView = (TextView) commentView.findViewById(R.id.info_tv);
        this.telView = commentView.findViewById(R.id.tel_layout);
        this.addressView = commentView.findViewById(R.id.address_layout);
        this.telTextView = (TextView) commentView.findViewById(R.id.tel_tv);
        this.addressTextView = (TextView) commentView.findViewById(R.id.address_tv);
        
        // 优惠券
        this.couponView = findViewById(R.id.coupon_ll);
        this.couponTipTextView = (TextView) findViewById(R.id.coupon_tip_tv);
        
        this.groupInfoView = findViewById(R.id.group_info_ll);
        this.featureView = findViewById(R.id.feature_ll);
        this.featureDescTextView = (TextView) findViewById(R.id.feature_desc_tv);
        this.planView = findViewById(R.id.plan_ll);
        this.planDescTextView = (TextView) findViewById(R.id.plan_desc_tv);
        
        this.typeView = findViewById(R.id.type_ll);
        this.tagTextView = (TextView) findViewById(R.id.tag_tv);
        this.couponTextView = (TextView) findViewById(R.id.coupon_tv);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        
        this.collapseButton.setOnClickListener(this);
        this.panelCollapseButton.setOnClickListener(this);
        this.telView.setOnClickListener(this);
        this.addressView.setOnClickListener(this);
        this.couponView.setOnClickListener(this);
        this.typeView.setOnClickListener(this);
        this.websiteView.setOnClickListener(this);
        this.buyView.setOnClickListener(this);

        // Scroll touches drive the overlay/panel swap and the overlay swallows touches. The
        // panel's empty click listener makes it clickable, so touches on it stop there.
        scrollView.setOnTouchListener(new AnchorTouchListener(this));
        touchOverlay.setOnTouchListener(new ConsumeTouchListener(this));
        slidingPanel.setOnClickListener(new SlidingPanelNoopClickListener(this));
    }

    /**
     * Sends the "dty" 8 request for the current item, which must not be null; a null request
     * (unsupported encoding) sends nothing. pendingResult keeps the task's items for
     * DialogClickListener.
     */
    final void resetState() {
        DiscoverRequest discoverRequest = createDetailRequest(activity, item, host.getId(), host.getId());
        if (discoverRequest != null) {
            this.task = activity.executeRequest(discoverRequest);
            this.pendingResult = this.task.getItems();
        }
    }
    
    @Override
    public final void onClick(View view) {
        switch (view.getId()) { 
        case R.id.collapse_btn:
        case R.id.sliding_panel_collapse_btn:
            taskManager.logArgs(tag + "BA");
            // With no session token and no item URL, login comes first, and refreshPending records
            // why it was opened.
            if (TextUtils.isEmpty(AppState.sessionId) && TextUtils.isEmpty(item.getUrl())) {
                ((DiscoverPagerFragment)host).refreshPending = true;
                Intent intent = new Intent();
                intent.putExtra(UserBaseActivity.EXTRA_SOURCE_VIEW_ID, getId());
                intent.putExtra(UserBaseActivity.EXTRA_TARGET_VIEW_ID, getId());
                intent.putExtra(UserBaseActivity.EXTRA_FALLBACK_VIEW_ID, getId());
                activity.openPage(R.id.page_user_login_regist, intent);
            } else {
                ((DiscoverPagerFragment)host).refreshPending = false;
                resetState();
            }
            break;
            
        case R.id.buy_ll:
            // If the discount is visible, it is hidden and the collapse arrow comes back. If it is
            // hidden, the shop's discount text is shown with the expand arrow, but only for a
            // non-sold-out feature with a non-empty discount.
            if (discountTextView.getVisibility() == View.VISIBLE) {
                taskManager.logArgs(tag + "BC", "1");
                discountTextView.setVisibility(View.GONE);
                this.featureTextView.setCompoundDrawables(this.buyDrawable, null, this.collapseDrawable, null);
            } else {
                Shangjia shangjia = Shangjia.getShangjia(this.item.getCount(), activity, refreshRunnable);
                String discount = null;
                if (shangjia != null) {
                    discount = shangjia.getDiscountText();
                }
                String feature = this.item.getPhotoUrls();
                if (TextUtils.isEmpty(feature) == false && feature.contains(soldOutLabel) == false && TextUtils.isEmpty(discount) == false) {
                    taskManager.logArgs(tag + "BC", "0");
                    if (discount != null) {
                        this.discountTextView.setText(discount);
                        this.discountTextView.setVisibility(View.VISIBLE);
                        this.featureTextView.setCompoundDrawables(this.buyDrawable, null, this.expandDrawable, null);
                    } else {
                        this.discountTextView.setVisibility(View.GONE);
                        this.featureTextView.setCompoundDrawables(this.buyDrawable, null, this.collapseDrawable, null);
                    }
                } else {
                    this.discountTextView.setVisibility(View.GONE);
                }
            }
            break;
            
        case R.id.website_ll:
            taskManager.logArgs(tag + "BD");
            // The item is handed to BrowserActivity statically before its tag is opened as the
            // page URL.
            BrowserActivity.setItem(item);
            Intent intent = new Intent();
            intent.putExtra("title", activity.getString(R.string.dp_site_title));
            intent.putExtra("url", item.getTag());
            activity.openPage(R.id.page_browser, intent);
            break;
            
        case R.id.coupon_ll:
            // Acts only when the tip row is visible, matching the clickability that setData sets.
            if (couponTipTextView.getVisibility() == View.VISIBLE) {
                taskManager.logArgs(tag + "AA");
                
                activity.getDiscoverListFragment().showData(item, couponTipTextView.getText().toString(), "DG");
                activity.openPage(R.id.page_discover_list);
            }
            break;
            
        case R.id.tel_layout:
            taskManager.logArgs(tag + "ZX");
            PlaceInfo placeInfo = item.getExtra();
            // When the item has no place info, the row only logs.
            if (placeInfo != null) {
                DialogUtil.showTelephoneDialog(activity, placeInfo.getCity());
            }
            break;
            
        case R.id.address_layout:
            taskManager.logArgs(tag + "ZY");
            DialogUtil.showTextDialog(activity, addressTextView);
            break;
            
        case R.id.type_ll:
            taskManager.logArgs(tag + "BB");
            DialogUtil.showTextDialog(activity, tagTextView);
            break;
            
        default:
        }
    }
    
}
