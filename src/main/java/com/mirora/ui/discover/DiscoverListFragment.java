/*
 * Shows one paged list, either of PlaceInfo rows or of Yingxun rows, chosen by the type of object
 * passed to showData, and can open the page of results around the first visible row on a map.
 * showData either replays a query already stored on the model or sends a first-page request.
 * unsetListener receives each finished request and hands usable results to onQueryResult, which
 * fills the list, stores the first page on the model and turns on the footer while more rows
 * remain. ScrollListener and DiscoverListLoadMoreRunnable fetch further pages from currentQuery
 * and pageInfo, and hide clears both. The static helpers bind row views for both adapters and lay
 * out a session grid using view pools shared by every call.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.BaseRecord;
import com.mirora.model.DataQuery;
import com.mirora.model.Dianying;
import com.mirora.model.FilterData;
import com.mirora.model.FilterSection;
import com.mirora.model.PlaceInfo;
import com.mirora.model.PoiInfo2;
import com.mirora.model.Yingxun;
import com.mirora.model.YingxunSection;
import com.mirora.android.b.ShareTask;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.SpringbackListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Implements View.OnClickListener only for the title bar's right button.
 */
public final class DiscoverListFragment extends DiscoverBaseFragment implements View.OnClickListener {

	/**
	 * Package-private so that ScrollListener, both runnables and YingxunAdapter can read it and
	 * drive scrolling, footer and refresh state directly.
	 */
	SpringbackListView listView = null;
    
    private PoiAdapter poiAdapter = null;
    
    private YingxunAdapter yingxunAdapter;
    
    private View emptyView = null;
    
    private TextView hintView = null;
    
    private TextView titleView2;
    
    /**
     * Backing lists for the two adapters, which wrap these same list objects; they change only in
     * onQueryResult and hide, each followed by notifyDataSetChanged.
     */
    private List poiList = new ArrayList();
    
    private List yingxunList = new ArrayList();
    
    /**
     * "16" selects the place list and "3" the Yingxun list; getCurrentList, getCurrentAdapter,
     * showPageItems and attachToBar all branch on it.
     */
    private String dataType;
    
    /**
     * Models whose stored query holds the first page for their list; that response's item list
     * also grows with each later page that arrives over the network.
     */
    private PoiInfo2 poiModel;
    
    private Dianying dianying;

    /**
     * A single detached session cell that fillChangciGrid uses only to measure widths.
     */
    private static ViewGroup sharedChangciView = null;
    
    /**
     * Position in the current Yingxun's session list, shared across fillChangciRow calls so each
     * row resumes where the previous row stopped.
     */
    private static int changciCursor = 0;
    
    /**
     * Pools of detached session cells and rows held through soft references, so the garbage
     * collector may reclaim them; a cleared reference yields null and a new view is made instead.
     */
    public static Queue recycledChildViews = null;
    
    public static Queue recycledRowViews = null;
    
    /**
     * The query whose result is on screen; ScrollListener copies it to build the next page
     * request.
     */
    DataQuery currentQuery;
    
    /**
     * Zero means no pending target, so row 0 can never be a target; YingxunAdapter scrolls to any
     * other value and then resets it.
     */
    int scrollTargetPosition = 0;
    
    /**
     * Paging record of the last response; its getTimestamp value is compared with the list size as
     * the total row count, keeping the footer active while fewer rows are loaded.
     */
    BaseRecord pageInfo;
    
    public DiscoverListFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Both return null until showData has set one of the two types.
     */
    List getCurrentList() {
    	return "16".equals(dataType) ? poiList : "3".equals(dataType) ? yingxunList : null;
    }
    
    ArrayAdapter getCurrentAdapter() {
    	return "16".equals(dataType) ? poiAdapter : "3".equals(dataType) ? yingxunAdapter : null;
    }
    
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        contentView = this.inflater.inflate(R.layout.discover_tuangou_fendian_list, container, false);
        final View footer;
        titleView2 = (TextView) contentView.findViewById(R.id.list_title);
        listView = (SpringbackListView)contentView.findViewById(R.id.listView);
        emptyView = contentView.findViewById(R.id.empty);
        hintView = (TextView)emptyView.findViewById(R.id.hint);
        // The loading footer is added once here; DiscoverListLoadMoreRunnable later clicks it.
        footer = this.inflater.inflate(R.layout.loading, null);
        listView.addFooterView(footer);
        // The list view calls ScrollListener when it asks for another page.
        listView.setOnRefreshListener(new ScrollListener(this));
        return contentView;
    }

    @Override
    public final void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Default stats tag, replaced by the tag that each showData call passes in.
        statsTag = "DG";
    }
    
    @Override
    public final void clearListener(ShareTask shareTask) {
        super.clearListener(shareTask);
    }
    
    /**
     * Switches the list to the type of obj, empties it, then either replays the model's stored
     * query or requests the first page. currentQuery and pageInfo are cleared first so
     * ScrollListener cannot page the old list while the new one loads.
     */
    public final void showData(Object obj, String name, String tag) {
    	listView.setFooterLoading(false);
    	currentQuery = null;
    	this.pageInfo = null;
    	this.statsTag = tag;
        
    	DataQuery dataQuery = new DataQuery(this.context);
    	int cityId = AppState.getCity().getId();

        if (obj instanceof PoiInfo2) {
        	
            poiModel = (PoiInfo2) obj;
            dataType = "16";
            // Each adapter is created once and bound to its own list, so switching type only swaps
            // which adapter the list view uses.
            if (poiAdapter == null) {
                poiAdapter = new PoiAdapter(this, this.activity, poiList);
            }
            listView.setAdapter(poiAdapter);
            
            titleView2.setText(name);
            
            poiList.clear();
            poiAdapter.notifyDataSetChanged();
            
            DataQuery mDataQuery;
            // The stored first page is reused only when its "flt" parameter equals the discover
            // page's current one; the replay passes fromCache true and sends no request. After a
            // filter change the stored query is dropped and a new request goes out.
            if ((mDataQuery = poiModel.getQuery()) != null && activity.getDiscoverFragment().getQuery().getParameter("flt").equals(mDataQuery.getParameter("flt"))) {
                onQueryResult(mDataQuery, true);
                return;
            } else {	
                // Clearing the stored query lets onQueryResult store the fresh first page when it
                // arrives.
                poiModel.setQuery(null);
                dataQuery.addParameter("tguid", poiModel.getName());
            }
        } else if (obj instanceof Dianying) {
        	
            dianying = (Dianying) obj;
            dataType = "3";
            if (yingxunAdapter == null) {
                yingxunAdapter = new YingxunAdapter(this, this.activity, yingxunList);
            }
            listView.setAdapter(yingxunAdapter);
            titleView2.setText(name);
            yingxunList.clear();
            yingxunAdapter.notifyDataSetChanged();
            DataQuery mDataQuery;
            if ((mDataQuery = dianying.getQuery()) != null && activity.getDiscoverFragment().getQuery().getParameter("flt").equals(mDataQuery.getParameter("flt"))) {
            	onQueryResult(mDataQuery, true);
            	return;
            } else {
            	dianying.setQuery(null);
            	dataQuery.addParameter("mvuid", dianying.getUid());
            }
        }

        // "i" is the start offset. Zero marks a first page; unsetListener treats any i > 0 as a
        // page turn.
        dataQuery.addParameter("i", String.valueOf(0));
        dataQuery.addParameter("dty", dataType);
        // Applies the discover page's current filter query to this request.
        dataQuery.setFilterQuery(activity.getDiscoverFragment().getQuery());
        dataQuery.setup(cityId, this.getId(), this.getId(), null, false, true, null);
        this.activity.executeRequest(dataQuery);
        
        // Refresh state 2 is set while the first page loads; ScrollListener sets the same state
        // before each later page.
        listView.setRefreshState(false, 2);
    }
    
    @Override
    public final void unsetListener(ShareTask shareTask) {
        super.unsetListener(shareTask);
        boolean exception = true;
        final DataQuery dataQuery = (DataQuery) shareTask.getFirstItem();
       
        if (dataQuery.hasParameter("i")) {
            int i = Integer.parseInt(dataQuery.getParameter("i"));
            if (i > 0) {
                listView.completeRefresh(false);
                listView.setFooterLoading(true);
                exception = false;
            }
        }
        
        // A response error only marks the fragment dirty; the list is left as it was.
        if (BaseActivity.handleResponseError(dataQuery, activity, activity.isPageInStack(R.id.page_user_center), this.getId(), this.getId(), this.getId(), negativeListener)) {
        	dirty = true;
        } else if (BaseActivity.handleResultByMode(dataQuery, activity, null, true, this, exception)) {
            // If handleResultByMode handled a page turn that has no response, the list starts
            // refreshing again.
            if (dataQuery.isTurnPage() && dataQuery.getResponse() == null) {
                listView.startRefreshing();
            }
        } else {
            // All other results are shown: first pages replace the rows, and page turns append to
            // them.
            listView.completeRefresh(false);
        	listView.setFooterLoading(false);
        	onQueryResult(dataQuery, false);
        }
    }
    
    @SuppressWarnings("unchecked")
	private void onQueryResult(final DataQuery dataQuery, boolean fromCache) {
    	FilterData filterData = dataQuery.getResponse();
        this.currentQuery = dataQuery;
        final DataQuery query = this.currentQuery;
        if (!query.isTurnPage()) {
        	this.getCurrentList().clear();
        	// Posted rather than run now, so the scroll to the top happens after this method's
        	// notifyDataSetChanged.
        	activity.getHandler().post(new DiscoverListScrollToTopRunnable(this));
        } 
        
        if (filterData instanceof FilterSection) {
            final FilterSection filterSection = (FilterSection) filterData;
            // pageInfo is updated even when the page has no items, so the footer check below uses
            // the latest total.
            this.pageInfo = filterSection.getSift();
            final List<PlaceInfo> list;
            if (filterSection.getSift() != null && filterSection.getSift().getItems() != null && filterSection.getSift().getItems().size() > 0) {
	            list = filterSection.getSift().getItems();
	            poiList.addAll(list);
	            DataQuery mDataQuery;
	            // The first live first page is stored on the model. Later live page turns append
	            // their items to that stored response, so a replay restores every page loaded so
	            // far.
	            if ((mDataQuery = poiModel.getQuery()) == null && !dataQuery.isTurnPage()) {
	                poiModel.setQuery(dataQuery);
                } else if (dataQuery.isTurnPage() && !fromCache) {
                	((FilterSection)mDataQuery.getResponse()).getSift().getItems().addAll(list);
                }
            }
        } else if (filterData instanceof YingxunSection) {
            final YingxunSection yingxunSection = (YingxunSection) filterData;
            this.pageInfo = yingxunSection.getContent();
            final List<Yingxun> list;
            if (yingxunSection.getContent() != null && yingxunSection.getContent().getItems() != null && yingxunSection.getContent().getItems().size() > 0) {
	            list = yingxunSection.getContent().getItems();
	            yingxunList.addAll(list);
	            // Each new record starts with session option 0. No flags match 0, so
	            // fillChangciGrid shows no sessions and updateButtonStates takes its last branch
	            // until the option changes.
	            for (Yingxun yingxun : list) {
	                yingxun.setChangciOption(0);
	            }
	            
	            DataQuery mDataQuery;
	            // Same storing and appending as for the place list, on the Dianying model.
	            if ((mDataQuery = dianying.getQuery()) == null && !dataQuery.isTurnPage()) {
	            	dianying.setQuery(dataQuery);
                } else if (dataQuery.isTurnPage() && !fromCache) {
                	((YingxunSection)mDataQuery.getResponse()).getContent().getItems().addAll(list);
                }
            }
        }
        this.getCurrentAdapter().notifyDataSetChanged();
        
        // Example: with a total of 45 and 40 rows loaded, footer loading is turned on; with 45
        // rows it is left as it was.
        if (pageInfo != null && this.getCurrentList().size() < pageInfo.getTimestamp()) {
            listView.setFooterLoading(true);
        }
        
		if (this.getCurrentList().isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		
        updateEmptyView();
        
        // A non-empty list keeps the title given to showData. An empty list, or an empty name,
        // falls back to the generic discover title, which also becomes the empty view's hint.
        String _title = null;
        if (this.getCurrentList().size() > 0) {
        	_title = titleView2.getText().toString();
        }
        if (TextUtils.isEmpty(_title)) {
        	_title = context.getString(R.string.discover_title);
        }
        titleView2.setText(_title);
        hintView.setText(_title);
        
        // After one second DiscoverListLoadMoreRunnable checks whether the short list needs another page.
        if (listView.isFooterEnabled()) {
            activity.getHandler().postDelayed(checkLoadMoreTask, 1000l);
        }
    }

    /**
     * Opens the map on the page of results that contains position. DialogUtil.getPageRange returns
     * the first and last index of that page, plus range[2], which is passed to showMapItems.
     * Indices outside the list are skipped, and nothing opens if no item falls inside the range.
     */
    private void showPageItems(int position) {
        int firstCut = this.getCurrentList().size();
        SpringbackListView currentListView = this.listView;
        int[] range = DialogUtil.getPageRange(firstCut, position);
        List places = new ArrayList();
        if ("16".equals(dataType)) {
            for (int j = range[0]; (j >= 0) && (j <= range[1]) && (j < poiList.size()); j++) {
                places.add(((PlaceInfo)poiList.get(j)).getDetailAt(7));
            }
        } else if ("3".equals(dataType)) {
            for (int j = range[0]; (j >= 0) && (j <= range[1]) && (j < yingxunList.size()); j++) {
                places.add(((Yingxun)yingxunList.get(j)).getDetailAt(9));
            }
        }
        if (!places.isEmpty()) {
            int k = range[2];
            activity.showMapItems(places, k);
            boolean bool = "3".equals(dataType);
            // The Yingxun list uses the brief-mode title and stats tag "DV"; the place list uses
            // the list-mode title and "DH".
            activity.getSelectListFragment().setup(context.getString(bool ? R.string.title_brief_mode : R.string.title_list_mode), bool ? "DV" : "DH");
            activity.openPage(R.id.page_select_list);
        }
    }

    /**
     * Same as bindItemViewsWithIndex with index 0, so the title gets no number prefix.
     */
    public static void bindItemViews(Context context, String title, String subtitle, String text1, String text2, TextView titleView, TextView subtitleView, View text1Icon, View text2Icon, TextView text1View, TextView text2View, int pairedBackground, int singleBackground) {
        bindItemViewsWithIndex(context, 0, title, subtitle, text1, text2, titleView, subtitleView, text1Icon, text2Icon, text1View, text2View, pairedBackground, singleBackground);
    }

    /**
     * Fills a row's title, subtitle and two text lines, and sets the two icons from which texts
     * are present. Example: index 3 and title "Hall" show "3. Hall", and text2 "A|B" shows A and B
     * joined by the division point string. With both texts, text1Icon gets the fixed background
     * and text2Icon gets pairedBackground. With one text, its icon gets singleBackground and the
     * other is hidden; with neither, both icons are hidden.
     */
    public static void bindItemViewsWithIndex(Context context, int index, String title, String subtitle, String text1, String text2, TextView titleView, TextView subtitleView, View text1Icon, View text2Icon, TextView text1View, TextView text2View, int pairedBackground, int singleBackground) {
        String str = title;
        if (index > 0) {
            str = index + ". " + title;
        }
        titleView.setText(str);
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(null);
        } else {
            subtitleView.setText(subtitle);
        }
        text1View.setText(text1);
        boolean noText1 = TextUtils.isEmpty(text1);
        boolean noText2 = TextUtils.isEmpty(text2);
        if (!noText2) {
            text2View.setText(text2.replace("|", context.getString(R.string.division_point)));
        }
        if (!noText1 && !noText2) {
            text1Icon.setBackgroundResource(R.drawable.poi_listitem_background_item_cinema);
            text2Icon.setBackgroundResource(pairedBackground);
            text1Icon.setVisibility(View.VISIBLE);
            text2Icon.setVisibility(View.VISIBLE);
            return;
        }
        if (noText1 && noText2) {
            text1Icon.setVisibility(View.GONE);
            text2Icon.setVisibility(View.GONE);
            return;
        }
        if (!noText1) {
            text1Icon.setBackgroundResource(singleBackground);
            text1Icon.setVisibility(View.VISIBLE);
            text2Icon.setVisibility(View.GONE);
            return;
        }
        if (!noText2) {
            text2Icon.setBackgroundResource(singleBackground);
            text1Icon.setVisibility(View.GONE);
            text2Icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Measures group with unconstrained specs and sets imageView's top margin to 1 dp above the
     * group's bottom. Example: a 40 px group at density 2 gives 40 - 2 = 38 px. imageView's layout
     * params must be RelativeLayout params or the cast fails.
     */
    public static void alignMarginToGroup(ViewGroup group, ImageView imageView) {
        group.measure(0, 0);
        ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).topMargin = (group.getMeasuredHeight() - Projection.dipToPixels(AppState.displayMetrics.density, 1.0F));
    }

    /**
     * Refills one row with columnCount cells of width itemWidth, taking sessions from
     * changciCursor onward whose flags share a bit with the record's option. The row's old cells
     * go into the child pool first and are reused before any cell is inflated. Cells left without
     * a session are made invisible rather than removed, so the row keeps its column widths.
     * Returns how many cells received a session.
     */
    private static int fillChangciRow(ViewGroup row, int columnCount, LayoutInflater inflater, int itemWidth, Yingxun yingxun) {
        List changciList = yingxun.getChangciList();
        int i = changciList != null ? changciList.size() : 0;
        int j = yingxun.getChangciOption();
        int k = 0;
        int m = row.getChildCount();
        if (recycledChildViews == null) {
            recycledChildViews = new LinkedList();
        }
        for (int i1 = 0; i1 < m; i1++) {
            recycledChildViews.add(new SoftReference((ViewGroup) row.getChildAt(i1)));
        }

        row.removeAllViews();

        for (int n = 0; n < columnCount; n++) {
            // Next session after the cursor that matches the selected option
            Yingxun.Changci changci = null;
            for (int i1 = changciCursor; i1 < i; i1++) {
                // The cursor also moves past the matched session, so the next cell and the next
                // row start after it.
                changciCursor++;
                if ((j & ((Yingxun.Changci) changciList.get(i1)).getFlags()) > 0L) {
                    changci = (Yingxun.Changci) changciList.get(i1);
                    break;
                }
            }

            ViewGroup itemView = null;
            if (!(recycledChildViews.isEmpty())) {
                itemView = (ViewGroup) ((SoftReference) recycledChildViews.remove()).get();
            }

            if (itemView == null) {
                itemView = (ViewGroup) inflater.inflate(R.layout.discover_changci_list_item, row, false);
            }
            if (changci != null) {
                TextView timeView = (TextView) itemView.findViewById(R.id.changci_time);
                TextView versionView = (TextView) itemView.findViewById(R.id.changci_version);

                String tempTitle = ((Yingxun.Changci) changci).getTime();
                // Times shorter than five characters get two leading spaces; for example "9:30"
                // becomes "  9:30".
                if (tempTitle.length() < 5) {
                    tempTitle = "  " + tempTitle;
                }
                timeView.setText(tempTitle);
                // Flag bit 0x100 chooses between the two time colours.
                if ((((Yingxun.Changci) changci).getFlags() & 0x100L) > 0L) {
                    timeView.setTextColor(-15098434);
                } else {
                    timeView.setTextColor(-1728053248);
                }

                String tempSubtitle = ((Yingxun.Changci) changci).getVersion();
                // An empty version, or "2d" in any letter case, is hidden with INVISIBLE so the
                // cell keeps its size.
                if (TextUtils.isEmpty(tempSubtitle) || tempSubtitle.toLowerCase().equals("2d")) {
                    versionView.setVisibility(View.INVISIBLE);
                } else {
                    versionView.setText(tempSubtitle);
                    versionView.setVisibility(View.VISIBLE);
                }

                itemView.setVisibility(View.VISIBLE);
                k += 1;
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }

            row.addView(itemView, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        return k;
    }

    /**
     * Lays out the record's sessions in rows that fit the screen width. The cell width is the
     * widest measured cell, taken from the empty cell and from each matching session's version
     * text, each plus 6 dp. Rows come from the shared pool before new ones are made.
     */
    public static void fillChangciGrid(Yingxun yingxun, Context context, LayoutInflater inflater, ViewGroup grid) {
        int j = yingxun.getChangciOption();
        if (sharedChangciView == null) {
            sharedChangciView = (ViewGroup) inflater.inflate(R.layout.discover_changci_list_item, grid, false);
        }
        ((TextView) sharedChangciView.findViewById(R.id.changci_version)).setText("");
        sharedChangciView.measure(0, 0);
        int i = sharedChangciView.getMeasuredWidth() + Projection.dipToPixels(AppState.displayMetrics.density, 6.0F);
        List<Yingxun.Changci> measuredList = yingxun.getChangciList();
        int count = measuredList != null ? measuredList.size() : 0;
        for (int index = 0; index < count; index++) {
            if ((measuredList.get(index).getFlags() & j) <= 0) {
                continue;
            }
            ((TextView) sharedChangciView.findViewById(R.id.changci_version)).setText(measuredList.get(index).getVersion());
            sharedChangciView.measure(0, 0);
            int k = sharedChangciView.getMeasuredWidth() + Projection.dipToPixels(AppState.displayMetrics.density, 6.0F);
            if (k > i) {
                i = k;
            }
        }
        List<Yingxun.Changci> changciList = yingxun.getChangciList();
        int m = changciList != null ? changciList.size() : 0;
        int n = AppState.displayMetrics.widthPixels - Projection.dipToPixels(AppState.displayMetrics.density, 24.0F);
        // Example: 1000 px available with 150 px cells gives 6 columns, and 14 sessions give 14 /
        // 6 = 2, plus 1 for the remainder, so 3 rows.
        int columnCount = n / i;
        // Rows are counted from all sessions, not only the matching ones, so the loop below may
        // stop early.
        int i4 = m / columnCount + (m % columnCount == 0 ? 0 : 1);
        int childCount = grid.getChildCount();
        if (recycledRowViews == null) {
            recycledRowViews = new LinkedList();
        }
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            recycledRowViews.add(new SoftReference((ViewGroup) grid.getChildAt(childIndex)));
        }
        grid.removeAllViews();
        // Must be reset before the first row, because fillChangciRow resumes from it.
        changciCursor = 0;
        for (int row = 0; row < i4; row++) {
            ViewGroup rowView = null;
            if (!recycledRowViews.isEmpty()) {
                rowView = (ViewGroup) ((SoftReference)recycledRowViews.remove()).get();
            }
            if (rowView == null) {
                LinearLayout layout = new LinearLayout(context);
                rowView = layout;
                layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            rowView.setVisibility(View.VISIBLE);

            // A row that received no session goes back to the pool unused, and no further rows are
            // added, since the cursor is already past every match.
            if (DiscoverListFragment.fillChangciRow(rowView, columnCount, inflater, i, yingxun) == 0) {
                recycledRowViews.add(new SoftReference(rowView));
                break;
            }

            grid.addView(rowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
    
    /**
     * Sets the button backgrounds, the red image and the tips view from the record's session
     * option, testing bit 1, then 2, then 4, so the lowest set bit wins. For the chosen bit, a
     * positive count for that option shows the red image and hides the tips; a zero count shows
     * both. With none of the three bits set, as after onQueryResult sets option 0, both are
     * hidden. All three buttons are enabled in every case.
     */
    public static void updateButtonStates(Yingxun yingxun, Button ticketButton, Button couponButton, Button gotoButton, ImageView redImage, View tipsView) {
        int i = yingxun.getChangciOption();
        yingxun.getFirstOptionCount();
        ticketButton.setEnabled(true);
        yingxun.getSecondOptionCount();
        couponButton.setEnabled(true);
        yingxun.getThirdOptionCount();
        gotoButton.setEnabled(true);
        if ((i & 1) > 0) {
            ticketButton.setBackgroundResource(R.drawable.poi_btn_buy);
            couponButton.setBackgroundResource(R.drawable.poi_btn_coupon_2);
            gotoButton.setBackgroundResource(R.drawable.poi_btn_goto);
            if (yingxun.getFirstOptionCount() > 0) {
            	redImage.setVisibility(View.VISIBLE);
            	tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                redImage.setVisibility(View.VISIBLE);
            }
            return;

        }

        if ((i & 2) > 0) {
            ticketButton.setBackgroundResource(R.drawable.poi_btn_no_ticket);
            couponButton.setBackgroundResource(R.drawable.poi_btn_no_coupon);
            gotoButton.setBackgroundResource(R.drawable.poi_btn_goto);
            if (yingxun.getSecondOptionCount() > 0) {
                redImage.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                redImage.setVisibility(View.VISIBLE);
            }
            return;
        }

        if ((i & 4) > 0) {
            ticketButton.setBackgroundResource(R.drawable.poi_btn_no_ticket);
            couponButton.setBackgroundResource(R.drawable.poi_btn_coupon_2);
            gotoButton.setBackgroundResource(R.drawable.poi_btn_no_goto);
            if (yingxun.getThirdOptionCount() > 0) {
                redImage.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                redImage.setVisibility(View.VISIBLE);
            }
        } else {
            ticketButton.setBackgroundResource(R.drawable.poi_btn_no_ticket);
            couponButton.setBackgroundResource(R.drawable.poi_btn_coupon_2);
            gotoButton.setBackgroundResource(R.drawable.poi_btn_goto);
            tipsView.setVisibility(View.GONE);
            redImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * A single instance, so every postDelayed call posts the same runnable.
     */
    private Runnable checkLoadMoreTask = new DiscoverListLoadMoreRunnable(this);

    @Override
    public final void hide() {
        super.hide();
        List list = this.getCurrentList();
        if (list != null) {
            list.clear();
            ArrayAdapter currentAdapter = this.getCurrentAdapter();
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
        }
        
        this.currentQuery = null;
        this.pageInfo = null;
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        
        if ("16".equals(dataType)) {
            titleView.setText(R.string.title_discover_poi_list);
        } else if ("3".equals(dataType)) {
            titleView.setText(R.string.title_discover_yingxun_list);
        }
        
        rightButton.setBackgroundResource(R.drawable.btn_view_map);
        rightButton.setOnClickListener(this);

        if (!commitChanges()) {
            if (listView.isFooterEnabled()) {
                activity.getHandler().postDelayed(checkLoadMoreTask, 1000l);
            }
            
            updateEmptyView();
        }
    }
    
    private void updateEmptyView() {
        // The map button shows only while the list has rows.
        if (this.getCurrentList().isEmpty()) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    // Remembers a position within the last two rows while the list is in refresh state 3
    void updateScrollTarget(int position) {
        if (position >= listView.getCount() - 2 && listView.getFooterState() == 3) {
            scrollTargetPosition = position;
        }
    }
    

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
	        case R.id.right_btn: {
	            if (!this.getCurrentList().isEmpty()) {
		            this.stats.logArgs(this.statsTag + "ZB");
		            int firstVisiblePosition = listView.getFirstVisiblePosition();
		            listView.getLastVisiblePosition();
		            showPageItems(firstVisiblePosition);
	            }
	            break;
	        }
	        default:
	            break;
        }
    }
}
