/*
 * Shows the detail page for one Poi: its header, attribute rows, section panels, a single review
 * row and buttons that open other pages. createView inflates the layout and builds the section
 * objects, and initialize then files them under data-type codes; because Hashtable rejects null
 * values, initialize needs createView to have run first. showPoi resets the page, fills it from
 * the POI and may send a detail request and a comment request through activity.executeTasks.
 * unsetListener handles the replies and redraws through fillSections, appendSectionList,
 * updateDetails and updateReviewSection. The current poi, the section tables, the dirty flag with
 * the stored request list, and a static counter of pending loads are shared across these calls.
 */
package com.mirora.ui.poi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.model.Comment;
import com.mirora.model.CommentTag;
import com.mirora.model.DataQuery;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.ElResponse;
import com.mirora.model.FilterData;
import com.mirora.model.Poi;
import com.mirora.model.ReportRequest;
import com.mirora.model.ResponseData;
import com.mirora.model.UserProfile;
import com.mirora.model.UserProfileResponse;
import com.mirora.share.ShareHelper;
import com.mirora.share.ShareManager;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * All clicks on the page go to onClick, which dispatches on the view id; the touch listener is set
 * only on extraView.
 */
public final class PoiDetailFragment extends BaseContentView implements android.view.View.OnClickListener, android.view.View.OnTouchListener {

    /**
     * Counts request batches still waiting for a reply, driving loadingView through showLoading
     * and hideLoading. It is static, so every instance shares one count; showPoi resets it to
     * zero.
     */
    private static int pendingLoads = 0;
    /**
     * The POI currently shown. While it is null, onClick, updateDetails and updateInfoRows return
     * without doing anything.
     */
    protected Poi poi;
    public LinearLayout topLayout;
    public LinearLayout middleLayout;
    public LinearLayout bottomLayout;

    ImageView animatedIcon = null;
    Button collectButton = null;
    /**
     * Registered under code "65537". Whether it is loaded decides whether the attribute rows and
     * the per-capita line are shown and whether adView is visible.
     */
    HotelBookingPanel dataSection;

    ShopCommentSection dealSection;
    PoiCommentSection dishSection;
    DianyingSectionView reviewSection;
    YanchuSectionView categorySection;
    DishInfoPanel relatedSection;
    PoiInfoSection nearbySection;
    PoiRelatedSection couponSection;
    protected ImageButton dishButton;
    /**
     * Panels collected by fillSections from the sections matched by code. showPoi clears it before
     * it refills the page.
     */
    List pendingItems;
    /**
     * Maps a data-type code string to its section. categorySection is filed under three codes, so
     * iterating values() reaches that object up to three times.
     */
    Hashtable sectionsByCode;
    private ScrollView scrollView;
    private TextView titleView4;
    private ImageView typeIcon;
    private RatingBar ratingBar;
    private TextView descriptionView, priceView, addressView, expandLabel;
    private ViewGroup reviewContainer;
    private Drawable arrowDrawable;
    private String expandText, expandPrefix;
    private Button routeButton, mapShareButton, navButton;
    private TextView categoryView;
    private View infoSection;
    private View addressRow;
    private TextView addressText;
    private View phoneRow;
    private TextView phoneText;
    private LinearLayout infoLayout;
    private View extraView;
    /**
     * Panels collected by appendSectionList; the list is cleared at the start of each call.
     */
    private List extraItems;
    /**
     * Sections added to the page for every POI, whatever tags it carries: nearbySection,
     * couponSection and dishSection.
     */
    private List sectionList;
    private Button commentButton;
    private ViewGroup commentLayout;
    private View loadingView;
    private Animation pulseAnimation;
    private View contentView2;
    private View ownerRow;
    private View claimRow;
    private Button shareButton;
    private View adView;
    /**
     * Set by requestRefresh and consumed by the next attachToBar, which then sends one detail
     * request.
     */
    private boolean needsRefresh;

    public PoiDetailFragment(Sphinx sphinx) {
        super(sphinx);
        pendingItems = new LinkedList();
        sectionsByCode = new Hashtable();
        extraItems = new LinkedList();
        sectionList = new LinkedList();
        needsRefresh = false;
    }

    /**
     * Fills one comment row, reusing convertView when one is given and inflating a new row
     * otherwise. Any exception thrown while binding is caught, and the row is returned as far as
     * it was bound.
     */
    private android.view.View bindReview(View convertView, ViewGroup parent, Comment comment) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.poi_comment_list_item, parent, false);
        }

        try {
            RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.grade_rtb);
            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            TextView dateView = (TextView) convertView.findViewById(R.id.date_view);
            TextView contentView = (TextView) convertView.findViewById(R.id.content_view);
            TextView sourceView = (TextView) convertView.findViewById(R.id.source_view);

            // The comment's type is halved to give stars; for example 7 shows 3.5 stars.
            ratingBar.setRating(comment.getType() / 2.0f);
            titleView.setText(comment.getAddress());
            convertView.setBackgroundResource(R.drawable.list_middle_normal);
            titleView.setTextColor(0xff969696);
            // The row has no id of its own in onClick's switch, so a tap on it falls to the
            // default branch and opens the comment list.
            convertView.setOnClickListener(this);
            String date = comment.getPhone();
            // Only the first 10 characters are shown. A string shorter than 10 characters, or an
            // empty one, clears the date view.
            if (!TextUtils.isEmpty(date) && date.length() >= 10) {
                date = date.subSequence(0, 10).toString();
                dateView.setText(date);
            } else {
                dateView.setText(null);
            }

            contentView.setText(comment.getName());
            contentView.setMaxLines(5);
            contentView.setEllipsize(android.text.TextUtils.TruncateAt.END);

            String source = comment.getCategory();
            if (TextUtils.isEmpty(source)) {
                sourceView.setVisibility(View.GONE);
            } else {
                sourceView.setVisibility(View.VISIBLE);
                String format = activity.getString(R.string.comment_source_format);
                String text = String.format(format, source);
                SpannableString spannableString = new SpannableString(text);
                // Formatting with an empty argument gives the length of the text before the
                // source. For example, with a format "via %s" and source "X", the text is "via X",
                // the prefix "via " has length 4, and the link span covers offsets 4 to 5.
                format = String.format(format, "");
                spannableString.setSpan(new LinkSpan(this, source), format.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sourceView.setText(spannableString);
                sourceView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Calls selectTab(status) on each keyed section whose isLoaded reports true. showPoi passes 0
     * and a successful detail reply passes 1.
     */
    private void refreshSections(int status) {
        for (Iterator iterator = sectionsByCode.values().iterator(); iterator.hasNext();) {
            PoiListBase section = (PoiListBase) iterator.next();
            if (section.isLoaded())
                section.selectTab(status);
        }
    }

    /**
     * Does the same as refreshSections for the sections in sectionList.
     */
    private void refreshSectionList(int status) {
        for (Iterator iterator = sectionList.iterator(); iterator.hasNext();) {
            PoiListBase section = (PoiListBase) iterator.next();
            if (section.isLoaded())
                section.selectTab(status);
        }
    }

    /**
     * First clears the loaded and scrolling flags of every keyed section. It then loads each
     * section whose code appears among the POI's service tags, marks it, hands it the POI and
     * queues its panels for attaching.
     */
    private void fillSections(Poi poi) {
        List commentTags = poi.getServices();

        for (Iterator iterator = sectionsByCode.values().iterator(); iterator.hasNext();) {
            PoiListBase section = (PoiListBase) iterator.next();
            section.loaded = false;
            section.scrolling = false;
        }

        int count = commentTags != null ? commentTags.size() : 0;
        if (count > 0) {
            for (Iterator iterator = commentTags.iterator(); iterator.hasNext();) {
                CommentTag commentTag = (CommentTag) iterator.next();
                String code = commentTag.getDataType();
                // Tags whose code has no registered section are ignored. A section already reached
                // through an earlier tag is skipped once isLoaded reports it loaded, which applies
                // to the three codes sharing categorySection.
                if (sectionsByCode.containsKey(code) && !( (PoiListBase) sectionsByCode.get(code)).isLoaded()) {
                    PoiListBase section = (PoiListBase) sectionsByCode.get(code);
                    section.loaded = true;
                    section.scrolling = true;
                    section.setPoi(poi);
                    pendingItems.addAll(section.getItems());
                }
            }

        }

        // Section "24" also loads without a matching tag when this.poi has a non-empty attribute
        // 17. Its loaded flag was cleared above, so the check here sees only what the tag loop
        // set.
        PoiListBase detailSection = (PoiListBase) sectionsByCode.get("24");

        if (!detailSection.loaded && !TextUtils.isEmpty(this.poi.getAttribute((byte) 17))) {
            detailSection.loaded = true;
            detailSection.setPoi(poi);
            pendingItems.addAll(detailSection.getItems());
        }

        // Every queued panel is hidden first and then attached. The list holds whatever is in it
        // now, so callers that skip clearing it attach earlier panels again.
        for (Iterator iterator = pendingItems.iterator(); iterator.hasNext();) {
            PoiPanel panel = (PoiPanel) iterator.next();
            panel.hide();
            panel.attach();
        }

    }

    /**
     * Collects each section's panels before handing the section the POI, then hides and attaches
     * every collected panel.
     */
    private void appendSectionList(Poi poi) {
        extraItems.clear();
        for (Iterator iterator = sectionList.iterator(); iterator.hasNext();) {
            PoiListBase section = (PoiListBase) iterator.next();
            extraItems.addAll(section.getItems());
            section.setPoi(poi);
        }

        for (Iterator iterator = extraItems.iterator(); iterator.hasNext();) {
            PoiPanel panel = (PoiPanel) iterator.next();
            panel.hide();
            panel.attach();
        }
    }

    /**
     * Shows the advertisement only while the booking section is loaded.
     */
    private final void updateAdVisibility() {
        if (dataSection.isLoaded()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the label/value rows in infoLayout. Existing rows are hidden and reused by index,
     * and rows are created only when there are more pairs than children.
     */
    private void updateInfoRows() {
        int i;
        if (poi == null)
            return;

        int viewCount = infoLayout.getChildCount();
        for (i = 0; i < viewCount; i++) {
            infoLayout.getChildAt(i).setVisibility(View.GONE);
        }

        List labels = new ArrayList();
        List values = new ArrayList();

        // Attribute codes are queried in this order, and rows appear in the same order.
        byte typeBits[] = {
                15, 16, 10,
                44, 6, 9,
                45, 47, 57,
                38, 39, 51,
                50, 52,
                53, 54, 55, 56
        };
        // When the booking section is loaded, these attribute rows are left out and only the
        // summary and remark rows remain.
        if (!dataSection.isLoaded()) {
            for (i = 0; i < typeBits.length; i++) {
                byte typeBit = typeBits[i];
                String value = poi.getAttribute(typeBit);
                if (!TextUtils.isEmpty(value)) {
                    String label = Poi.getAttributeLabel(context, typeBit);
                    // 去掉最后的冒号
                    label = label.substring(0, label.length() - 1);
                    labels.add(label);
                    values.add(value);
                }
            }
        }

        String summary = poi.getSummary();
        String remark = poi.getRemark();
        // Only a null summary or remark is skipped; an empty string still gets a row.
        if (summary != null) {
            labels.add(activity.getString(R.string.poi_summary_label));
            values.add(summary);
        }

        if (remark != null) {
            labels.add(activity.getString(R.string.poi_remark_label));
            values.add(remark);
        }

        TextView labelView, valueView;
        LinearLayout rowView;
        ViewGroup row;
        int padding = DialogUtil.dipToPx(activity, 8.0f);

        // For example, with 3 existing children and 5 pairs, rows 0 to 2 are reused and two new
        // rows are added. With 5 children and 2 pairs, rows 2 to 4 stay hidden.
        int N = labels.size();
        for (int j = 0; j < N; j++) {
            if (j < viewCount) {
                // Reuse expects each child to be a ViewGroup with the label at index 0 and the
                // value at index 1, which is the structure the else branch builds.
                row = (ViewGroup) infoLayout.getChildAt(j);
                labelView = (TextView) row.getChildAt(0);
                valueView = (TextView) row.getChildAt(1);
                row.setVisibility(View.VISIBLE);
            } else {
                rowView = new LinearLayout(activity);
                rowView.setOrientation(LinearLayout.VERTICAL);

                labelView = new TextView(context);
                rowView.addView(labelView);
                labelView.setGravity(Gravity.LEFT);
                labelView.setTextColor(activity.getResources().getColor(R.color.black_middle));
                labelView.setPadding(padding, padding, padding, padding);

                valueView = new TextView(context);
                rowView.addView(valueView);
                valueView.setGravity(Gravity.LEFT);
                valueView.setLineSpacing(0, 1.2f);
                valueView.setPadding(padding, 0, padding, 0);
                valueView.setTextColor(activity.getResources().getColor(R.color.black_light));

                infoLayout.addView(rowView);

            }
            labelView.setText((CharSequence) labels.get(j));
            valueView.setText((CharSequence) values.get(j));
        }

        // Backgrounds follow the visible rows only. The first visible row gets the header, the
        // others the middle, and the last gets the footer.
        ViewGroup firstRow = null;
        ViewGroup lastRow = null;
        viewCount = infoLayout.getChildCount();
        for (i = 0; i < viewCount; i++) {
            ViewGroup child = (ViewGroup) infoLayout.getChildAt(i);
            if (child.getVisibility() == android.view.View.VISIBLE) {
                if (firstRow == null) {
                    child.setBackgroundResource(R.drawable.list_header);
                    firstRow = child;
                } else {
                    child.setBackgroundResource(R.drawable.list_middle);
                }
                lastRow = child;
            }
        }
        if (firstRow != null && lastRow != null) {
            // A single visible row gets list_single instead of both header and footer.
            if (firstRow == lastRow) {
                firstRow.setBackgroundResource(R.drawable.list_single);
            } else {
                lastRow.setBackgroundResource(R.drawable.list_footer);
            }
        }
    }

    /**
     * The POI is handed over through CommentListActivity.setPoi before the page opens.
     */
    private void openComments() {
        if (poi != null) {
            CommentListActivity.setPoi(poi);
            activity.openPage(R.id.page_comment_list);
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.poi_detail, parent, false);
        contentView2 = contentView.findViewById(R.id.detail_content);
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        titleView4 = (TextView) contentView.findViewById(R.id.titleView4);
        typeIcon = (ImageView) contentView.findViewById(R.id.type_icon);
        animatedIcon = (ImageView) contentView.findViewById(R.id.animated_icon);
        ratingBar = (RatingBar) contentView.findViewById(R.id.rating_rtb);
        descriptionView = (TextView) contentView.findViewById(R.id.description_view);
        priceView = (TextView) contentView.findViewById(R.id.distance_view);
        categoryView = (TextView) contentView.findViewById(R.id.category_view);
        addressView = (TextView) contentView.findViewById(R.id.snippet);
        expandLabel = (TextView) contentView.findViewById(R.id.snippet_expand);
        routeButton = (Button) contentView.findViewById(R.id.route_button);
        mapShareButton = (Button) contentView.findViewById(R.id.map_share_button);
        collectButton = (Button) contentView.findViewById(R.id.collect_button);
        navButton = (Button) contentView.findViewById(R.id.nav_button);
        topLayout = (LinearLayout) contentView.findViewById(R.id.top_layout);
        middleLayout = (LinearLayout) contentView.findViewById(R.id.middle_layout);
        infoLayout = (LinearLayout) contentView.findViewById(R.id.info_layout);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.bottom_layout);
        reviewContainer = (ViewGroup) contentView.findViewById(R.id.review_container);
        commentLayout = (ViewGroup) contentView.findViewById(R.id.comment_layout);
        infoSection = contentView.findViewById(R.id.info_section);
        addressRow = contentView.findViewById(R.id.address_row);
        addressText = (TextView) contentView.findViewById(R.id.address_text);
        phoneRow = contentView.findViewById(R.id.call_row);
        phoneText = (TextView) contentView.findViewById(R.id.phone_number);
        extraView = contentView.findViewById(R.id.extra_view);
        commentButton = (Button) contentView.findViewById(R.id.comment_button);
        loadingView = contentView.findViewById(R.id.loading_section);
        ownerRow = contentView.findViewById(R.id.owner_row);
        claimRow = contentView.findViewById(R.id.claim_row);
        shareButton = (Button) contentView.findViewById(R.id.share_button);
        dishButton = (ImageButton) contentView.findViewById(R.id.dish_btn);
        adView = contentView.findViewById(R.id.advertisement);

        mapShareButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        routeButton.setOnClickListener(this);
        navButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        extraView.setOnTouchListener(this);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        dishButton.setOnClickListener(this);
        // The stamp animation is shared by showFlagIcon, showPoi and dismissPopup. Each of them
        // resets it before changing animatedIcon.
        pulseAnimation = AnimationUtils.loadAnimation(activity, R.anim.stamp);
        pulseAnimation.setAnimationListener(new HideAnimationListener(this));
        // Used by updateDetails as the arrow next to the expand label when the snippet starts with
        // expandPrefix.
        arrowDrawable = activity.getResources().getDrawable(R.drawable.ic_location_nearby);
        expandText = activity.getString(R.string.expand_more);
        expandPrefix = activity.getString(R.string.snippet_expand_prefix);
        categorySection = new YanchuSectionView(this, this.inflater);
        dealSection = new ShopCommentSection(this, this.inflater);
        dataSection = new HotelBookingPanel(this, this.inflater);
        reviewSection = new DianyingSectionView(this, this.inflater);
        relatedSection = new DishInfoPanel(this, this.inflater);
        nearbySection = new PoiInfoSection(this, this.inflater);
        couponSection = new PoiRelatedSection(this, this.inflater);
        dishSection = new PoiCommentSection(this, this.inflater);


        return contentView;
    }

    @Override
    public final void initialize(Bundle arguments) {
        super.initialize(arguments);
        statsTag = "AD";
        sectionsByCode.put("65537", dataSection);
        sectionsByCode.put("2", dealSection);
        sectionsByCode.put("14", categorySection);
        sectionsByCode.put("13", categorySection);
        sectionsByCode.put("22", categorySection);
        sectionsByCode.put("4", reviewSection);
        sectionsByCode.put("24", relatedSection);
        sectionList.add(nearbySection);
        sectionList.add(couponSection);
        sectionList.add(dishSection);
    }

    @Override
    public final void clearListener(ShareTask task) {
        super.clearListener(task);
        if (poi.getName() == null) {
            hide();
        }
    }

    public final void showPoi(Poi poi) {
        // An entry value of -1 is passed on to ReportRequest.report.
        showPoi(poi, -1);
    }

    /**
     * Resets the dish button, clears the three layouts and the queued panels, and refills the
     * sections with tab 0. The request and header work runs only when the POI has a name or lacks
     * a uuid.
     */
    public final void showPoi(Poi poi, int entryValue) {
        this.poi = poi;
        if (this.poi == null)
            return;

        Animation animation = dishButton.getAnimation();
        if (animation != null) {
            animation.reset();
            dishButton.setAnimation(null);
        }
        dishButton.setVisibility(View.INVISIBLE);
        List items = pendingItems;
        topLayout.removeAllViews();
        middleLayout.removeAllViews();
        bottomLayout.removeAllViews();
        items.clear();
        fillSections(this.poi);
        appendSectionList(this.poi);
        // Resets the shared loading counter before new requests, so counts left by earlier batches
        // do not keep the indicator on.
        pendingLoads = 0;
        refreshSectionList(0);
        refreshSections(0);
        updateAdVisibility();


        contentView2.setVisibility(View.VISIBLE);
        // Skipped when the POI has a uuid but no name. attachToBar then asks for the full
        // detail, and unsetListener replaces this POI through showPoi.
        if (poi.getName() != null || poi.getUuid() == null) {
            contentView.setVisibility(View.VISIBLE);
            if (pulseAnimation != null) {
                animatedIcon.setVisibility(View.GONE);
                pulseAnimation.reset();
                animatedIcon.setAnimation(null);
            }
            List requests = new ArrayList();
            String id = poi.getUuid();
            int whenFlag = poi.getStatus();
            // A detail request is sent only for status 1 with a non-empty uuid. The reply handler
            // sets status to 0, so showing the same object again does not repeat it.
            if (whenFlag == 1 && !TextUtils.isEmpty(id)) {
                DiscoverRequest discoverRequest = new DiscoverRequest(activity);
                discoverRequest.addParameter("dty", "1");
                discoverRequest.addParameter("subty", "0");
                discoverRequest.addParameter("op", "r");
                discoverRequest.addParameter("dataid", id);
                discoverRequest.addParameter("nf", "0001030405060708090a0b1213141516175658");

                // City id choice: the POI's version when it is non-zero, otherwise the city of its
                // location, otherwise the current city. For example, version 0 with a location
                // uses MapEngine.getCityId(location).
                int f = AppState.getCity().getId();
                if (poi.version != 0) {
                    f = poi.version;
                } else {
                    if (poi.getLocation() != null) {
                        f = MapEngine.getCityId(poi.getLocation());
                    }
                }
                discoverRequest.setup(f, getId(), getId(), null);
                requests.add(discoverRequest);
            }
            // The comment query is sent when none is cached on the POI or the POI still needs
            // details. extraView stays hidden until the reply arrives.
            if ((poi.getCommentQuery() == null) || (poi.getStatus() == 1)) {
                DataQuery commentQuery = new DataQuery(activity);
                commentQuery.addParameter("dty", "11");
                commentQuery.addParameter("poiid", poi.getUuid());
                commentQuery.addParameter("ref", "POI");
                int cityId = AppState.getCity().getId();
                commentQuery.setup(cityId, getId(), getId(), null, false, false, poi);
                requests.add(commentQuery);
                extraView.setVisibility(View.GONE);
            } else {
                extraView.setVisibility(View.VISIBLE);
            }
            updateDetails();
            updateReviewSection();
            ReportRequest.report(activity, dataSection.isLoaded() ? "1" : "0", statsTag, entryValue, poi.getUuid(), MapEngine.getCityId(poi.getLocation()));
            if (!requests.isEmpty()) {
                // The request list is kept in items, so commitChanges can send the same requests
                // again after an error. showLoading counts the whole batch once.
                listener = activity.executeTasks(requests);
                this.items = requests;
                showLoading();
            }
            // Only the first space-separated word of the attribute summary is logged, or "NULL"
            // when it is empty.
            String categoryLabel = poi.getAttributeSummary().trim();
            poi.updateHistory(activity);
            stats.logArgs("ADBA", poi.getUuid(), poi.getName(), TextUtils.isEmpty(categoryLabel) ? "NULL" : categoryLabel.split(" ")[0]);
            contentView2.setVisibility(View.GONE);
        }
    }

    @Override
    public final void unsetListener(ShareTask task) {
        super.unsetListener(task);
        List items;
        Poi poi = this.poi;
        if (poi != null) {
            // hideLoading lowers the counter once per batch, matching the single showLoading call
            // in showPoi.
            hideLoading();
            items = task.getItems();
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                ResponseData response = (ResponseData) iterator.next();
                if (BaseActivity.handleResponseError(response, activity, activity.isPageInStack(R.id.page_user_center), getId(), getId(), getId(), negativeListener)) {
                    // commitChanges, called from attachToBar, sees this flag, clears the stored
                    // responses and sends them again.
                    dirty = true;
                    return;
                }
                String dty = response.getParameter("dty");
                FilterData filterData = response.getResponse();
                if (response instanceof DataQuery) {
                    if (!BaseActivity.handleResultByMode(response, activity, null, false, this, false)) {
                        DataQuery commentQuery = (DataQuery) response;
                        // The reply updates the POI stored on the query, which may differ from
                        // this.poi. updateDetails and updateReviewSection then redraw the current
                        // poi.
                        Poi commentPoi = commentQuery.getPoi();
                        if (filterData instanceof UserProfileResponse) {
                            commentPoi.setCommentQuery(commentQuery);
                            updateDetails();
                            updateReviewSection();
                            commentPoi.updateComment(activity);
                        }
                    }
                    continue;
                }
                if (response instanceof DiscoverRequest) {
                    if ("11".equals(dty)) {
                        return;
                    }
                    if ("1".equals(dty)) {
                        // A nameless POI with a uuid is the case where showPoi skipped its header
                        // work. Here the whole POI is replaced, or the "BN" code is logged when
                        // handleResultCode reports the reply as handled.
                        if (poi.getName() == null && poi.getUuid() != null) {
                            if (BaseActivity.handleResultCode(response, activity, null, 2, this, true)) {
                                stats.logArgs((new StringBuilder()).append(statsTag).append("BN").toString());
                                continue;
                            }
                            ElResponse elResponse = (ElResponse) filterData;
                            Poi poiDetail = elResponse.getPoi();
                            // The uuid must match the shown POI; otherwise a reply for a
                            // different POI is ignored.
                            if (poiDetail != null && poiDetail.getUuid() != null && poiDetail.getUuid().equals(poi.getUuid())) {
                                showPoi(poiDetail);
                            }
                            continue;
                        }
                        if (BaseActivity.handleResultByMode(response, activity, new int[]{
                                603
                                }, false, this, false)) {
                            if (filterData != null && filterData.getResponseCode() == 603) {
                                // A negative score is what onClick checks to refuse opening the
                                // comment editor.
                                poi.setScore(-1L);
                                String hintString = activity.getString(R.string.err_comment_not_allowed);
                                BaseActivity.showMessageDialog(activity, hintString, this, true);
                            }
                            return;
                        }
                        ElResponse elResponse = (ElResponse) filterData;
                        Poi poiDetail = elResponse.getPoi();
                        if (poiDetail != null && poiDetail.getUuid() != null && poiDetail.getUuid().equals(poi.getUuid())) {
                            // Merges the reply into the shown POI and sets status 0, so later
                            // showPoi calls send neither request for it. The page is then refilled
                            // and redrawn, with tab 1 selected.
                            poi.updateData(activity, poiDetail.getResponse());
                            poi.setStatus(0);
                            fillSections(this.poi);
                            appendSectionList(this.poi);
                            updateDetails();
                            updateReviewSection();
                            updateAdVisibility();
                            refreshSections(1);
                            refreshSectionList(1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void hide() {
        // Clears the booking section's poiId after the base hide.
        super.hide();
        dataSection.poiId = null;
    }

    @Override
    public final boolean commitChanges() {
        boolean commitChanges = dirty;
        dirty = false;
        if (commitChanges && items != null) {
            for (Iterator iterator = items.iterator(); iterator.hasNext();)
                ( (ResponseData) iterator.next()).setResponse((FilterData) null);

            listener = activity.executeTasks(items);
        }
        return commitChanges;
    }

    @Override
    public final void dismissPopup() {
        // Stops any stamp animation and hides animatedIcon.
        super.dismissPopup();
        if (pulseAnimation != null) {
            animatedIcon.setVisibility(View.GONE);
            pulseAnimation.reset();
            animatedIcon.setAnimation(null);
        }
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        titleView.setText(R.string.poi_detail_title);
        rightButton.setBackgroundResource(R.drawable.btn_view_map);
        rightButton.setOnClickListener(this);
        // When sending is enabled and the launch mode is 7, the claim row replaces the owner row.
        if (ShareManager.getInstance(activity).isSendEnabled() && activity.getLaunchMode() == 7) {
            stats.logArgs((new StringBuilder()).append(statsTag).append("BR").toString());
            ownerRow.setVisibility(View.GONE);
            claimRow.setVisibility(View.VISIBLE);
        } else {
            ownerRow.setVisibility(View.VISIBLE);
            claimRow.setVisibility(View.GONE);
        }
        if (poi != null) {
            if (poi.getCreateTime() == 1L)
                dataSection.refreshPhoto();
            updateAdVisibility();
            // A POI with a uuid but no name always triggers a detail request here, in addition
            // to any request made through requestRefresh.
            if (poi.getName() == null && poi.getUuid() != null) {
                stats.logArgs((new StringBuilder()).append(statsTag).append("BQ").toString());
                needsRefresh = true;
            }
            if (needsRefresh) {
                needsRefresh = false;
                List requests = new ArrayList();
                DiscoverRequest discoverRequest = new DiscoverRequest(activity);
                discoverRequest.addParameter("dty", "1");
                discoverRequest.addParameter("subty", "0");
                discoverRequest.addParameter("op", "r");
                discoverRequest.addParameter("dataid", poi.getUuid());
                discoverRequest.addParameter("nf", "0001030405060708090a0b1213141516175658");

                // Uses the same city id choice as showPoi: version, then location, then the
                // current city.
                int f = AppState.getCity().getId();
                if (poi.version != 0) {
                    f = poi.version;
                } else {
                    if (poi.getLocation() != null) {
                        f = MapEngine.getCityId(poi.getLocation());
                    }
                }

                discoverRequest.setup(f, getId(), getId(), activity.getString(R.string.please_wait));
                requests.add(discoverRequest);
                activity.executeTasks(requests);
            }
            // The page scrolls to the top only when no retry was sent and the page is active.
            if (!commitChanges() && active)
                scrollToTop();
        }
    }

    /**
     * Shows the indicator on the 0 to 1 step only; later calls just count up.
     */
    final synchronized void showLoading() {
        if (pendingLoads == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        pendingLoads++;
    }

    /**
     * The count never drops below zero. The indicator hides when the count reaches zero; for
     * example, after two showLoading calls, one hideLoading keeps it visible.
     */
    final synchronized void hideLoading() {
        if (pendingLoads > 0) {
            pendingLoads--;
        } else {
            return;
        }
        if (pendingLoads == 0) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not load anything itself; the next attachToBar sends the detail request.
     */
    public final void requestRefresh() {
        needsRefresh = true;
    }

    /**
     * Redraws the dish section after the dish page closed; it may have loaded the dish reply.
     */
    public final void refreshDish() {
        if (relatedSection.isLoaded()) {
            relatedSection.rowHolder.refresh();
        }
    }

    public final void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public final void onClick(View target) {
        int id = target.getId();
        int sensor = 1;
        if (poi == null)
            return;
        switch (id) {
        case R.id.route_button:
            stats.logArgs((new StringBuilder()).append(statsTag).append("BF").toString());
            activity.getRouteSearchFragment().restoreState(poi, 2, 2);
            activity.openPage(R.id.page_route_search);
            break;
        case R.id.collect_button:
            Poi collectPoi = poi;
            if (collectPoi != null) {
                // For a POI already stored, a confirmation dialog is shown and
                // ConfirmClickListener handles removal. Otherwise buildUri is called, the button
                // is shown as favourited and a toast confirms it.
                boolean exists = collectPoi.exists(context);
                stats.logArgs((new StringBuilder()).append(statsTag).append("ZZ").toString(), String.valueOf(exists));
                if (exists) {
                    DialogUtil.showConfirmDialog(activity, context.getString(R.string.notice_title), context.getString(R.string.favorite_remove_confirm), context.getString(R.string.btn_remove_favorite), context.getString(R.string.btn_keep), new ConfirmClickListener(this, collectPoi));
                    return;
                }
                collectPoi.buildUri(context, sensor);
                DialogUtil.updateFavoriteButton(activity, collectButton, true);
                Toast.makeText(activity, R.string.favorite_added, sensor).show();
            }
            break;
        case R.id.map_share_button:
            stats.logArgs((new StringBuilder()).append(statsTag).append("YA").toString());
            if (poi != null) {
                List items = new ArrayList();
                items.add(poi);
                activity.showMapItems(items, 0);
                ShareHelper.share(activity, poi, poi.getLocation(), statsTag);
            }
            break;
        case R.id.nav_button:
            stats.logArgs((new StringBuilder()).append(statsTag).append("YB").toString());
            if (poi != null) {
                POIReportErrorActivity.addPending(poi);
                activity.openPage(R.id.page_poi_report_error);
            }
            break;
        case R.id.call_row:
            stats.logArgs((new StringBuilder()).append(statsTag).append("ZY").toString());
            // The dialog is given the phone TextView, whose text already has "|" replaced by
            // phone_separator.
            DialogUtil.showTelephoneDialog(activity, phoneText);
            break;
        case R.id.address_row:
            stats.logArgs((new StringBuilder()).append(statsTag).append("ZX").toString());
            DialogUtil.showPoiActions(activity, poi, statsTag);
            break;
        case R.id.right_btn:
            stats.logArgs((new StringBuilder()).append(statsTag).append("ZB").toString());
            if (poi != null) {
                List items = new ArrayList();
                items.add(poi);
                activity.showMapItems(items, 0);
                // The select list gets code "AV" for type code 14 and "AL" otherwise.
                activity.getSelectListFragment().setup(context.getString(R.string.map_title), poi.getTypeCode() == 14 ? "AV" : "AL");
                activity.openPage(R.id.page_select_list);
            }
            break;
        case R.id.comment_layout:
            stats.logArgs((new StringBuilder()).append(statsTag).append("BG").toString());
            openComments();
            break;
        case R.id.comment_button:
            stats.logArgs((new StringBuilder()).append(statsTag).append("BJ").toString());
            boolean isOpenOrClosed = poi.hasPrimaryFlag() || poi.hasSecondaryFlag();
            // A negative score, set when the detail reply carried code 603, blocks editing and
            // shows one of two hints depending on hasPrimaryFlag/hasSecondaryFlag.
            if (poi.getScore() < 0) {
                int promptString = isOpenOrClosed ? R.string.comment_not_allowed_reviewed : R.string.comment_not_allowed;
                String hintString = activity.getString(promptString);
                DialogUtil.showMessage(activity, hintString);
                return;
            }

            // The entry type is 2 when the POI has its own (linked) comment, else 1.
            EditCommentActivity.queueEntry(poi, getId(), poi.getLinkedItem() != null ? 2 : sensor);
            activity.openPage(R.id.page_edit_comment);
            break;
        case R.id.share_button:
            stats.logArgs((new StringBuilder()).append(statsTag).append("BS").toString());
            // Sends a message built from the POI and the activity's extra bundle, then finishes
            // the activity.
            ShareManager.getInstance(activity).send(ShareManager.buildMessage(activity, poi, activity.getExtraBundle()));
            activity.finish();
            break;
        case R.id.dish_btn:
            stats.logArgs((new StringBuilder()).append(statsTag).append("CG").toString());
            DishActivity.setPoi(poi);
            activity.openPage(R.id.page_dish);
            break;
        default:
            // Reached by views with no listed id, such as the review rows bound in bindReview.
            stats.logArgs((new StringBuilder()).append(statsTag).append("BH").toString());
            openComments();
            break;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Resets section "24" to tab 0 only when its scrolling flag is set, which fillSections does
     * when that section is loaded from a tag.
     */
    public final void clearCommentSection() {
        PoiListBase section = (PoiListBase) sectionsByCode.get("24");
        if (section.scrolling) {
            section.selectTab(0);
        }
    }

    /**
     * Fills the header from poi: favourite state, name, stars, attribute summary, per-capita line,
     * snippet, orange-valued category text, the address and phone rows, and finally the info rows.
     */
    public final void updateDetails() {
        if (poi == null)
            return;

        String name = poi.getAttributeSummary().trim();

        DialogUtil.updateFavoriteButton(activity, collectButton, poi.exists(context));

        titleView4.setText(poi.getName());
        float rating = poi.getScore();

        // The score is halved for the rating bar, for example 9 gives 4.5 stars.
        ratingBar.setRating(rating / 2.0f);
        if (!TextUtils.isEmpty(name)) {
            descriptionView.setText(name);
        } else {
            descriptionView.setText("");
        }

        long distance = poi.getDistance();
        // Per-capita is hidden for a loaded booking section or createTime 1. Otherwise it is shown
        // for any distance from 0 up; -1 or less hides it.
        if (dataSection.isLoaded() || poi.getCreateTime() == 1) {
            priceView.setVisibility(View.GONE);
        } else if (distance > -1) {
            priceView.setText(context.getString(R.string.per_capita_format, new Object[] {
                (long) distance
            }));
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setVisibility(View.GONE);
        }

        String snippet = poi.getSnippet();
        if (!TextUtils.isEmpty(snippet)) {
            // A snippet starting with expandPrefix gets the arrow and the expand text, and replace
            // removes every occurrence of the prefix, not only the leading one.
            if (snippet.startsWith(expandPrefix)) {
                arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
                expandLabel.setCompoundDrawables(null, null, arrowDrawable, null);
                expandLabel.setText(expandText);
                addressView.setText(snippet.replace(expandPrefix, ""));
            } else {
                expandLabel.setText("");
                expandLabel.setCompoundDrawables(null, null, null, null);
                addressView.setText(snippet);
            }
        } else {
            expandLabel.setText("");
            expandLabel.setCompoundDrawables(null, null, null, null);
            addressView.setText("");
        }

        // Price alignment depends on the category text below: with text it aligns to the right,
        // and without it to the left.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
        SpannableStringBuilder buffer;
        StringBuilder info = new StringBuilder();
        Poi infoPoi = this.poi;
        if (infoPoi == null) {
            buffer = new SpannableStringBuilder();
        } else {
            List colors = new ArrayList();
            byte typeBits[] = {
                    58, 11, 26, 8, 48,
                    49, 27, 25
            };
            int len = typeBits.length;
            int count = 1;
            for (int i = 0; i < len; i++) {
                byte typeBit = typeBits[i];
                String value = infoPoi.getAttribute(typeBit);
                if (!TextUtils.isEmpty(value)) {
                    // count starts at 1, so a newline goes before the 5th, 9th and so on entries,
                    // which gives four entries per line.
                    if (count > 1 && (count - 1) % 4 == 0) {
                        info.append('\n');
                    }
                    info.append(Poi.getAttributeLabel(context, typeBit));
                    // Offsets are stored in pairs marking where each value starts and ends. For
                    // example, a label "A:" and value "xy" at the start store 2 and 4, so only
                    // "xy" turns orange.
                    colors.add(info.length());
                    info.append(value);
                    colors.add(info.length());
                    info.append("   ");
                    count++;
                }
            }

            buffer = new SpannableStringBuilder(info.toString());
            int color = activity.getResources().getColor(R.color.orange);
            // Each pair (i, i+1) becomes one orange span; stepping by 2 keeps start and end
            // together.
            for (int i = 0; i < colors.size() - 1; i += 2) {
                buffer.setSpan(new ForegroundColorSpan(color), (Integer) colors.get(i), (Integer) colors.get(i + 1),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        if (buffer.length() > 0) {
            categoryView.setText(buffer);
            categoryView.setVisibility(View.VISIBLE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        } else {
            categoryView.setVisibility(View.GONE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }

        String note = poi.getNote();
        String area = poi.getTelephone();
        // Note and telephone rows are shown independently. When only one is present it gets
        // list_single; when both are present the note is the header and the phone the footer.
        if (!TextUtils.isEmpty(area) || !TextUtils.isEmpty(note)) {
            if (!TextUtils.isEmpty(note)) {
                addressRow.setVisibility(View.VISIBLE);
                addressText.setText(note);
                if (TextUtils.isEmpty(area)) {
                    addressRow.setBackgroundResource(R.drawable.list_single);
                } else {
                    addressRow.setBackgroundResource(R.drawable.list_header);
                }
            } else {
                addressRow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(area)) {
                phoneRow.setVisibility(View.VISIBLE);
                phoneText.setText(area.replace("|", activity.getString(R.string.phone_separator)));
                if (TextUtils.isEmpty(note)) {
                    phoneRow.setBackgroundResource(R.drawable.list_single);
                } else {
                    phoneRow.setBackgroundResource(R.drawable.list_footer);
                }
            } else {
                phoneRow.setVisibility(View.GONE);
            }
            infoSection.setVisibility(View.VISIBLE);
        } else {
            infoSection.setVisibility(View.GONE);
        }
        updateInfoRows();
    }

    /**
     * Scrolls to the top and plays the gold stamp for the primary flag or the silver stamp for the
     * secondary one. With neither flag, Integer.MIN_VALUE marks that there is nothing to play.
     */
    public final void showFlagIcon() {
        if (poi != null) {
            scrollView.smoothScrollTo(0, 0);
            int flag = 0;
            if (poi.hasPrimaryFlag()) {
                flag = R.drawable.ic_stamp_gold_big;
            } else if (poi.hasSecondaryFlag()) {
                flag = R.drawable.ic_stamp_silver_big;
            } else {
                flag = Integer.MIN_VALUE;
            }

            if (flag != Integer.MIN_VALUE) {
                pulseAnimation.reset();
                animatedIcon.setAnimation(null);
                animatedIcon.setBackgroundResource(flag);
                animatedIcon.setVisibility(View.VISIBLE);
                animatedIcon.startAnimation(pulseAnimation);
            }
        }
    }

    /**
     * Rebuilds the review area from the cached comment query and returns whether a review row was
     * shown. The stamp icon and the comment button hint depend on the POI's flags.
     */
    public final boolean updateReviewSection() {
        extraView.setVisibility(View.GONE);
        int count = reviewContainer.getChildCount();
        // Starts at index 1, so the first child of reviewContainer stays as it is while the others
        // are hidden.
        for (int i = 1; i < count; i++) {
            View childAt = reviewContainer.getChildAt(i);
            childAt.setVisibility(View.GONE);
        }

        reviewContainer.setVisibility(View.GONE);
        boolean hasReview = false;
        if (poi != null) {
            if (poi.hasPrimaryFlag()) {
                typeIcon.setBackgroundResource(R.drawable.ic_stamp_gold);
                typeIcon.setVisibility(View.VISIBLE);
                commentButton.setHint(R.string.comment_hint_update);
            } else if (poi.hasSecondaryFlag()) {
                typeIcon.setBackgroundResource(R.drawable.ic_stamp_silver);
                typeIcon.setVisibility(View.VISIBLE);
                commentButton.setHint(R.string.comment_hint_update);
            } else {
                typeIcon.setVisibility(View.GONE);
                commentButton.setHint(R.string.comment_hint);
            }

            if (poi.getCommentQuery() != null) {
                Comment detail = poi.getSourceItem();
                // In unsetListener, the query is stored on the POI only after its response was a
                // UserProfileResponse.
                UserProfileResponse response = (UserProfileResponse) poi.getCommentQuery().getResponse();
                UserProfile profile = response.getProfile();
                Comment comment;

                // Comments with a positive uid are stored on the POI; without a detail comment
                // the first other comment is the one shown
                search: {
                    if (profile != null) {
                        List comments = profile.getCityList();
                        if (comments != null) {
                            int size = comments.size();
                            for (int i = 0; i < size; i++) {
                                comment = (Comment) comments.get(i);
                                if (Comment.ownerMatch(comment) > 0L) {
                                    poi.setLinkedItem(comment);
                                } else if (detail == null) {
                                    break search;
                                }
                            }
                        }
                    }
                    comment = detail;
                }

                extraView.setVisibility(View.VISIBLE);
                // With no chosen comment, the POI's own (linked) comment is shown instead, if there is
                // one.
                Comment category = comment != null ? comment : poi.getLinkedItem();
                android.view.View itemView;
                if (category != null) {
                    hasReview = true;
                    reviewContainer.setVisibility(View.VISIBLE);
                    // With exactly one existing row, that row is rebound. Otherwise a new row is
                    // inflated and added after the first child.
                    if (count == 2) {
                        itemView = reviewContainer.getChildAt(1);
                        itemView.setVisibility(View.VISIBLE);
                        itemView = bindReview(itemView, reviewContainer, category);
                    } else {
                        itemView = bindReview(null, reviewContainer, category);
                        reviewContainer.addView(itemView);
                    }
                    itemView.setBackgroundResource(R.drawable.list_middle);
                }
            }
        }
        // extraView becomes the footer under a visible review row, or a single block when there is
        // none.
        if (reviewContainer.getVisibility() == View.VISIBLE) {
            extraView.setBackgroundResource(R.drawable.list_footer);
        } else {
            extraView.setBackgroundResource(R.drawable.list_single);
        }
        return hasReview;
    }

}
