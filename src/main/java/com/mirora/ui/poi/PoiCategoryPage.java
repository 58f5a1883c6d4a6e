/*
 * Shows a list of POI categories beside a slide panel whose grid holds the chosen category's
 * sub-items, and turns a tap on a grid item or action button into a nearby tag search. Horizontal
 * drags on row buttons, the grid or the toggle go through handleTouch, which moves the panel with
 * the finger and decides on release whether it stays open. A hint bar above the list shows the
 * located place, a chosen POI or the active filter, and buildQuery adds the matching parameters to
 * searches. createView must bind the views before any other method runs. PanelLayoutTask must fill
 * in the panel geometry before drags can place the panel correctly.
 */
package com.mirora.ui.poi;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterData;
import com.mirora.model.FilterGroupData;
import com.mirora.model.FilterNode;
import com.mirora.model.FilterOption;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.hotel.HotelFilterPage;
import com.mirora.ui.hotel.HotelSearchCallback;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Also serves as the callback of the hotel search page: it receives a chosen POI through
 * setSelectedHotel, filter mode through setLoadingState and the filter list through getHotelItems.
 */
public final class PoiCategoryPage extends BaseContentView implements View.OnClickListener, HotelSearchCallback {

    private TextView locationText;
    int touchDownY;
    int touchDownX;

    GridView categoryGrid;
    private Button actionButton;
    View slidePanel;
    View toggleButton;
    int panelOriginX;
    int panelOriginY;
    /**
     * Scratch array that handleTouch refills with the touched view's window position on every
     * event; moveSlidePanel then reads it.
     */
    int locationInWindow[] = new int[2];
    /**
     * Time of the last accepted location text update; 0 means no update yet, which forces the next
     * one.
     */
    private long lastLocationRefreshTime = 0L;
    private int margin = 0;

    private int cityType = MapEngine.CITY_ID_INVALID;
    View headerView;
    /**
     * Height of the hint overlay: textHeight + margin while the location text shows, margin alone
     * when it is hidden. A change makes the category adapter refresh.
     */
    private int overlayHeight;
    int screenWidth;
    int panelWidth;
    int panelHeight;
    /**
     * True once a horizontal drag has been recognised during the current gesture; handleTouch
     * returns it so the listener consumes the events.
     */
    boolean dragging = false;
    int toggleWidth;
    private Position copyPosition;
    private String currentLocation;
    private ImageView categoryIcon;
    private ImageView actionHint;
    boolean slideStarted = false;
    /**
     * Set when the finger moves vertically by more than touchSlop, which stops drag detection
     * until the next ACTION_DOWN.
     */
    boolean verticalScroll = false;

    /**
     * Set to the release time of each drag that slides the panel.
     */
    long lastSlideTime = 0L;
    /**
     * Distance of 10 dp, converted to pixels, that a move must exceed before it counts as a
     * vertical scroll or a horizontal drag.
     */
    int touchSlop = Projection.dipToPixels(AppState.displayMetrics.density, 10.0F);

    /**
     * Views whose pressed state and focus clearPressedViews resets when the panel closes or the
     * page is shown.
     */
    List pressableViews = new ArrayList();
    private View actionBar;
    int textHeight;
    /**
     * Index into categories, categoryIcons and categoryItemLists of the category whose items fill
     * the grid.
     */
    int selectedCategory = 0;
    /**
     * A POI picked on the hotel search page; while set, searches are centred on it instead of the
     * current POI.
     */
    private Poi selectedPoi = null;
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    /**
     * True while a nearby filter, not the location, drives the hint text and the flt_s search
     * parameter.
     */
    private boolean filterMode = false;
    boolean visibleFlag = false;
    FilterData filterData = null;
    View.OnClickListener clickListener2 = new ActionClickListener(this);
    View.OnTouchListener touchListener = new TouchDispatchListener(this);

    ListView categoryList;

    /**
     * Makes sure PanelLayoutTask is posted only on the first attachToBar.
     */
    private boolean cacheInitialized = false;
    /**
     * Whether the slide panel is open; handleTouch, onKeyDown and closePanel read and update it.
     */
    boolean panelOpen = false;
    Animation.AnimationListener slideAnimationListener = new PanelAnimationListener(this);
    ArrayAdapter gridAdapter;
    private CategoryAdapter categoryAdapter;
    RotateAnimation spinAnimation;
    private Button backButton;
    private Dialog loadingDialog = null;
    String[] categoryTitles;

    String hintText;
    SpannableStringBuilder highlightText;
    List filterItems = new ArrayList();
    private Button cityButton;
    private String[] categoryNames;

    /**
     * Parallel to categoryIconsSelected and to the category_names string array: entry i gives
     * category i its list icon.
     */
    final int categoryIcons[] = { 
            R.drawable.ic_category_food,
            R.drawable.ic_category_hotel,
            R.drawable.ic_category_groceries,
            R.drawable.ic_category_movies,
            R.drawable.ic_category_gym,
            R.drawable.ic_category_traffic,
            R.drawable.ic_category_bank,
            R.drawable.ic_category_atm,
            R.drawable.ic_category_hospital, 
            R.drawable.ic_category_drugstore
    };
    /**
     * The highlighted icon shown in the panel header for the selected category.
     */
    private final int categoryIconsSelected[] = { 
            R.drawable.ic_category_food_selected,
            R.drawable.ic_category_hotel_selected,
            R.drawable.ic_category_groceries_selected, 
            R.drawable.ic_category_movies_selected,
            R.drawable.ic_category_gym_selected, 
            R.drawable.ic_category_traffic_selected,
            R.drawable.ic_category_bank_selected, 
            R.drawable.ic_category_atm_selected,
            R.drawable.ic_category_hospital_selected, 
            R.drawable.ic_category_drugstore_selected
    };
    List categories;
    /**
     * One list of sub-item strings per category, read by index in selectCategory; entry 0 is the
     * base label that the "all" suffix is appended to.
     */
    ArrayList categoryItemLists;

    public PoiCategoryPage(Sphinx context) {
        super(context);
        categories = new ArrayList();
        categoryItemLists = new ArrayList();
    }

    /**
     * Builds the rotation once and reuses it: it swings between -20 and 30 degrees around the
     * pixel point (12, 9) for one second each way, reversing on each repeat.
     */
    static void startSpinAnimation(PoiCategoryPage page, ImageView view) {
        if (page.spinAnimation == null) {
            page.spinAnimation = new RotateAnimation(-20.0F, 30.0F, 12.0F, 9.0F);
            page.spinAnimation.setDuration(1000L);
            page.spinAnimation.setRepeatCount(Integer.MAX_VALUE);
            page.spinAnimation.setRepeatMode(Animation.REVERSE);
            page.spinAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        view.startAnimation(page.spinAnimation);
    }

    /**
     * Runs a tag search with no bias parameter.
     */
    static void searchCategory(PoiCategoryPage page, String tag) {
        page.searchByTag(tag, null);
    }

    /**
     * Builds a category query with no category keyword, then adds tag as k and tag2, when not
     * null, as bias. The search runs and its page opens only when the target page is a
     * PoiListFragment.
     */
    private void searchByTag(String tag, String tag2) {
        Poi poi = activity.getCurrentPoi();
        // A POI chosen on the hotel search page takes over from the current POI as the query's
        // reference.
        if (selectedPoi != null) {
            poi = selectedPoi;
        }
        int city_id = AppState.getCity().getId();
        DataQuery query = buildQuery(-1);
        query.addParameter("k", tag);
        query.addParameter("info", "tagsearch");
        if (tag2 != null) {
            query.addParameter("bias", tag2);
        }
        query.setup(city_id, getId(), activity.getSearchPageId(), null, false, false, poi);
        BaseContentView page = activity.getPageById(query.getTargetViewId());
        // Returns before executing when the target is not a POI list, so no request is sent for
        // other targets.
        if (page == null || !(page instanceof PoiListFragment)) {
            return;
        }
        activity.executeRequest(query);
        ((PoiListFragment)activity.getPageById(query.getTargetViewId())).clearKeyword();
        activity.openPage(query.getTargetViewId());
    }

    // Tracks horizontal drags on the toggle, grid and list buttons to open or close the slide panel
    static boolean handleTouch(PoiCategoryPage page, View view, MotionEvent event, int mode) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Event coordinates are relative to the view; adding its window x later turns them into
        // screen positions that can be compared with screenWidth.
        view.getLocationInWindow(page.locationInWindow);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops the list from taking over the gesture from a row button, so a horizontal
                // drag can reach this handler. The lock is lifted again once the move turns out to
                // be vertical.
                if (view instanceof Button && view != page.toggleButton) {
                    page.categoryList.requestDisallowInterceptTouchEvent(true);
                }
                page.touchDownX = x;
                page.touchDownY = y;
                // Each gesture starts undecided: neither a drag nor a vertical scroll.
                page.dragging = false;
                page.slideStarted = false;
                page.verticalScroll = false;
                break;
            case MotionEvent.ACTION_UP:
                // A release only settles the panel when a drag was recognised; a plain tap falls
                // through to the click listeners.
                if (page.dragging) {
                    page.lastSlideTime = System.currentTimeMillis();
                    // Release position in window coordinates.
                    int upX = x + page.locationInWindow[0];
                    // Puts the panel back at its resting layout before it is shown or hidden,
                    // undoing the offsets applied by moveSlidePanel.
                    page.slidePanel.layout(0, 0, page.panelWidth, page.panelHeight);
                    // An open panel stays open when released in the left third of the screen, and
                    // a closed one opens when released left of two thirds. With screenWidth 1080
                    // the thresholds are 360 and 720, so releasing at 500 opens a closed panel but
                    // closes an open one.
                    if (page.panelOpen && upX < page.screenWidth / 3 || !page.panelOpen && upX < page.screenWidth * 2 / 3) {
                        page.slidePanel.setVisibility(View.VISIBLE);
                        page.fadeInPanel();
                        if (!page.panelOpen) {
                            page.stats.logArgs(page.statsTag + "BE", ((ListItem) page.categories.get(page.selectedCategory)).text);
                        }
                        page.panelOpen = true;
                    } else {
                        page.clearPressedViews();
                        page.slidePanel.setVisibility(View.INVISIBLE);
                        page.toggleButton.setBackgroundResource(R.color.toggle_bg_closed);
                        if (page.panelOpen) {
                            page.stats.logArgs(page.statsTag + "BG", ((ListItem) page.categories.get(page.selectedCategory)).text);
                        }
                        page.panelOpen = false;
                    }
                    page.categoryList.setBackgroundResource(R.color.category_list_bg);
                    page.slideStarted = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked vertical it is left to the list or grid to scroll.
                if (!page.verticalScroll) {
                    if (page.dragging) {
                        page.slidePanel.setVisibility(View.VISIBLE);
                        page.moveSlidePanel(x);
                    } else if (view instanceof Button && view != page.toggleButton || view == page.toggleButton && x > view.getWidth()
                            || view instanceof GridView && page.touchDownX + page.locationInWindow[0] < page.screenWidth * 2 / 3) {
                        // Only row buttons and the grid can turn into vertical scrolls; on the
                        // toggle, vertical movement never cancels drag detection.
                        if ((view instanceof Button && view != page.toggleButton || view == page.categoryGrid)
                                && Math.abs(page.touchDownY - y) > page.touchSlop) {
                            page.verticalScroll = true;
                            if (view instanceof Button && view != page.toggleButton) {
                                page.categoryList.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        // Direction rule: a closed panel is pulled open by moving left more than
                        // touchSlop, and an open one is pushed closed by moving right more than
                        // touchSlop.
                        if (!page.verticalScroll && (!page.panelOpen && page.touchDownX - x > page.touchSlop
                                || page.panelOpen && x - page.touchDownX > page.touchSlop)) {
                            page.dragging = true;
                            // In mode 1 (the hotel row) a qualifying drag opens the hotel page instead of
                            // sliding the panel.
                            if (mode == 1) {
                                page.activity.getHotelFilterPage().resetDates();
                                page.activity.getHotelFilterPage().onCityChanged(AppState.getCity());
                                page.activity.openPage(R.id.page_hotel_filter);
                                return true;
                            }
                            // Marks the slide as under way and shows the toggle in its closed
                            // colour until release decides the final state.
                            page.slideStarted = true;
                            page.toggleButton.setBackgroundResource(R.color.toggle_bg_closed);
                            page.moveSlidePanel(x);
                            if (view == page.categoryGrid) {
                                // Sends the grid a synthetic ACTION_UP at (0, 0) so the press it
                                // was tracking ends and the drag does not also trigger an item
                                // click.
                                page.categoryGrid.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                                        MotionEvent.ACTION_UP, 0.0F, 0.0F, event.getMetaState()));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return page.dragging;
    }

    /**
     * Sets the hint text from the located city's position. The text is rewritten only when force
     * is set or a movement or name-change rule forces it. When the located city is not the
     * selected one, the text is hidden; when there is no location at all, a failure tip is shown.
     * Filter mode keeps its own text in both of those cases.
     */
    private void updateLocationText(boolean force) {
        CityInfo currentCity = AppState.getCity();
        CityInfo activeCity = AppState.currentCity;
        // Kept so that the adapter is refreshed only when the overlay height actually changes.
        int previousHeight = overlayHeight;
        if (activeCity != null) { 
            if(activeCity.getId() == currentCity.getId()) {
                Position position = null;
                Location location = null;
                CityInfo locatedCity = AppState.currentCity;
                if(locatedCity != null) {
                    position = locatedCity.getPosition();
                    location = AppState.lastLocation;
                }
                long now = System.currentTimeMillis();
                // Distance in metres between the current position and the one shown last time.
                int distance = Position.distanceMeters(position, copyPosition);
                String currentLocation = MapEngine.getPositionName(position);
                if (!TextUtils.isEmpty(currentLocation) && currentLocation.length() > 0) {
                    // A GPS fix that moved more than 100 m forces an update.
                    if (location != null && location.getProvider().equals("gps") && distance > 100) {
                        force = true;
                    } else if ((now - lastLocationRefreshTime) > 30000L && distance > 600) {
                        force = true;
                    } else if (lastLocationRefreshTime == 0L) {
                        force = true;
                    } else if (!TextUtils.isEmpty(PoiCategoryPage.this.currentLocation) && !PoiCategoryPage.this.currentLocation.equals(currentLocation)) {
                        force = true;
                    }
                }
                // Stores the shown position and time, so the distance and time rules above measure
                // against the last accepted update.
                if (force) {
                    PoiCategoryPage.this.currentLocation = currentLocation;
                    if (!PoiCategoryPage.this.filterMode) {
                        locationText.setBackgroundResource(R.drawable.bg_hint);
                        locationText.setText(context.getString(R.string.location_at, PoiCategoryPage.this.currentLocation));
                    }
                    PoiCategoryPage.this.copyPosition = position;
                    PoiCategoryPage.this.lastLocationRefreshTime = now;
                }
                locationText.setVisibility(View.VISIBLE);
                overlayHeight = (textHeight + margin);
            } else  if(!filterMode) {
                locationText.setVisibility(View.GONE);
                overlayHeight = margin;
            }
        } else {
            // Clearing the time makes the next successful fix update the text at once.
            lastLocationRefreshTime = 0L;
            if (!filterMode) {
                locationText.setBackgroundResource(R.drawable.bg_orangetip);
                locationText.setText(context.getString(R.string.location_fail));
                locationText.setVisibility(View.VISIBLE);
                overlayHeight = (textHeight + margin);
            }
        }
        if (previousHeight != overlayHeight) {
            categoryAdapter.notifyDataSetChanged();
        }
        // Passes the latest stored name, not only a freshly set one, to the discover home tip on
        // every call.
        activity.getDiscoverHomeFragment().updateTip(currentLocation, activeCity);
    }

    /**
     * Moves the panel horizontally to follow the finger. abs_move is the event x relative to the
     * touched view.
     */
    private void moveSlidePanel(int abs_move) {
        // Finger position relative to the panel's origin. For example, a view at window x 200,
        // panelOriginX 100 and finger x 150 give 250; with toggleWidth 60 the panel is shifted 190
        // px right.
        int _left = locationInWindow[0] - panelOriginX + abs_move;
        int move;
        // Positions left of the toggle's right edge clamp to 0, so the panel is never laid out
        // left of its resting position.
        if(_left > toggleWidth) {
            move = _left - toggleWidth; 
        } else {
            move = 0;
        }
        slidePanel.layout(move, 0, panelWidth + move, panelHeight);
        slidePanel.invalidate();
    }

    /**
     * Opening slides the panel in from panelWidth to 0 in 300 ms, and closing slides it out in 500
     * ms. Because fillAfter is false, the view returns to its layout position when the animation
     * ends, and slideAnimationListener reacts to that end.
     */
    private void animateSlide(boolean open) {
        Animation slideAnimation = new TranslateAnimation(open ? panelWidth : 0, open ? 0 : panelWidth, 0, 0);
        slideAnimation.setStartOffset(0L);
        slideAnimation.setDuration(open ? 300L : 500L);
        slideAnimation.setFillAfter(false);
        slideAnimation.setAnimationListener(slideAnimationListener);
        slidePanel.startAnimation(slideAnimation);
    }

    static void openPanel(PoiCategoryPage page) {
        page.animateSlide(true);
    }

    /**
     * Always returns true, so it can be used directly as a handled result.
     */
    static boolean markPanelOpen(PoiCategoryPage page) {
        page.panelOpen = true;
        return true;
    }

    /**
     * Clears the FilterData of each stored response, stops the current listener's sharing, and
     * requests the type-23 config for the current or default city. The reply arrives through
     * unsetListener.
     */
    private void fetchConfig() {
        List items = this.items;
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ((ResponseData)items.get(i)).setResponse((FilterData) null);
            }
        }
        ShareTask listener = this.listener;
        if (listener != null) {
            listener.stopSharing();
        }
        DataQuery query = new DataQuery(activity);
        query.addParameter("dty", "23");
        query.addParameter("configinfo", "{\"0\":\"0.0.0\"}");
        query.setup(AppState.getCityOrDefault(false).getId(), getId(), getId(), null, true);
        activity.executeRequest(query);
    }

    /**
     * Builds a type-17 filter tree from the cached filter group and hands the whole filter list to
     * the hotel search page. Does nothing when the group is missing or empty.
     */
    private void requestFilterData() {
        FilterGroupData filterData = DataQuery.getFilterGroup();
        List options;
        if(filterData != null && filterData.getOptions().size() > 0) {
            options = filterData.getOptions();
            ArrayList optionIds = new ArrayList();
            int i = 0;
            for (int size = options.size(); i < size; i++) {
                long optionId = ((FilterOption)options.get(i)).getId();
                // Only option ids of 0 or less, or above 10, are kept.
                if (optionId <= 0L || optionId > 10L) {
                    optionIds.add(Long.valueOf(optionId));
                }
            }
            if(optionIds.size() > 0) {
                // Long.MIN_VALUE is placed first, before the collected ids are passed to
                // buildFilterTree.
                optionIds.add(0, Long.valueOf(Long.MIN_VALUE));
                // Removes any earlier type-17 node, so the list holds one such filter after the
                // add.
                HotelFilterPage.removeFilter(filterItems, (byte) 17);
                FilterNode filterNode =  DataQuery.buildFilterTree(activity, optionIds, filterData.getTitle(), options, (byte) 17);
                filterItems.add(filterNode);
                activity.getHotelSearchPage().showFilters(filterItems);
            }
        }
    }
    
    /**
     * Acts only when the city id differs from the one seen last time. It then relabels category 5
     * as subway map or traffic, depending on whether the city has a subway map.
     */
    private void updateCityTitle() {

        int cityId = AppState.getCity().getId();
        if (cityType != cityId) {        
            cityType = cityId;
            if (MapEngine.hasSubwayMap(AppState.getCity().getId())) {
                categoryTitles[5] = activity.getString(R.string.subway_map);
            } else {
                categoryTitles[5] = activity.getString(R.string.traffic);
            }
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the cached filter group for the city. When the group is missing or titled "0.0.0" it
     * fetches the config; when the group is valid but no type-17 node is held, it builds one.
     */
    private void refreshFilterData() {
        DataQuery.prepareCache("1", "0", AppState.getCityOrDefault(false).getId());
        FilterGroupData fd = DataQuery.getFilterGroup();
        FilterNode fn = HotelFilterPage.findFilter(filterItems, (byte) 17);
        if (fd == null || fd.getTitle().equals("0.0.0")) {
            fetchConfig();
        } else if(fn == null) {
            requestFilterData();
        }
    }

    /**
     * Gives the toggle its open colour and fades it in over 200 ms. BackgroundAnimationListener
     * handles the end of the fade.
     */
    final void fadeInPanel() {
        toggleButton.setBackgroundResource(R.color.toggle_bg_open);
        AlphaAnimation fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeAnimation.setDuration(200L);
        fadeAnimation.setAnimationListener(new BackgroundAnimationListener(this));
        toggleButton.startAnimation(fadeAnimation);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        try {
            // CategoryXmlHandler matches element local names, which only a namespace-aware parser
            // reports.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            CategoryXmlHandler xmlHandler = new CategoryXmlHandler(this);
            parser.parse(context.getAssets().open("poi_category.xml"), xmlHandler);
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        } catch (IOException e) {}

        // Any parser or I/O exception above is ignored, so the view is still built from whatever
        // the parse produced.
        contentView = this.inflater.inflate(R.layout.poi_home, container, false);
        categoryList = (ListView)contentView.findViewById(R.id.list_category);
        backButton = (Button)contentView.findViewById(R.id.back_bt);
        cityButton = (Button)contentView.findViewById(R.id.city_bt);
        locationText = (TextView) contentView.findViewById(R.id.location_tv);
        categoryGrid = (GridView)contentView.findViewById(R.id.grid_category);
        toggleButton = contentView.findViewById(R.id.toggle_bt);
        slidePanel = contentView.findViewById(R.id.slide_panel);
        headerView = contentView.findViewById(R.id.panel_head);
        categoryIcon = (ImageView)contentView.findViewById(R.id.category_icon_iv);
        actionBar = contentView.findViewById(R.id.action_bar);
        actionButton = (Button)contentView.findViewById(R.id.title_action_bt);
        actionHint = (ImageView)contentView.findViewById(R.id.title_action_hint_iv);

        backButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        toggleButton.setOnTouchListener(touchListener);
        toggleButton.setOnClickListener(clickListener2);
        categoryGrid.setOnItemClickListener(itemClickListener);
        categoryGrid.setOnTouchListener(touchListener);
        locationText.setOnClickListener(this);
        actionBar.setOnTouchListener(new ConsumeTouchListener(this));
        actionButton.setOnClickListener(this);
        
        // Full screen width in pixels; handleTouch compares window positions against its thirds.
        screenWidth = AppState.displayMetrics.widthPixels;
        gridAdapter = new ArrayAdapter(context, R.layout.category_grid_item, new ArrayList<String>());
        categoryGrid.setAdapter(gridAdapter);

        String[] names = getResources().getStringArray(R.array.category_names);
        categoryNames = names;
        // The category_names array must have at least as many entries as categoryIcons, or
        // names[i] throws.
        for (int i = 0; i < categoryIcons.length; i++) {
            ListItem item = new ListItem((byte) 0);
            item.kind = categoryIcons[i];
            item.text = names[i];
            categories.add(item);
        }

        categoryAdapter = new CategoryAdapter(this, context, categories);
        categoryList.setAdapter(categoryAdapter);

        // Measuring with 0 specs means MeasureSpec.UNSPECIFIED, which gives the text's natural
        // height before any layout.
        locationText.measure(0, 0);
        margin = Projection.dipToPixels(AppState.displayMetrics.density, 8);
        textHeight = locationText.getMeasuredHeight();
        // Starts as if the hint were visible; updateLocationText adjusts the height when attached.
        overlayHeight = textHeight + margin;
        categoryAdapter.notifyDataSetChanged();
        hintText = activity.getString(R.string.subway_map_hint);
        highlightText = new SpannableStringBuilder(activity.getString(R.string.subway_map));
        int j = activity.getResources().getColor(R.color.category_action_text_highlight);
        // Colours the first three characters; flag 34 is SPAN_EXCLUSIVE_INCLUSIVE. The string
        // needs at least three characters or setSpan throws.
        highlightText.setSpan(new ForegroundColorSpan(j), 0, 3, 34);
        return contentView;
    }

    /**
     * Refills the grid with the sub-items of category index, shows an action bar for the special
     * categories, and slides the header icon's background to that row.
     */
    final void selectCategory(int index) {
        selectedCategory = index;
        gridAdapter.clear();
        ArrayList subItems = (ArrayList) categoryItemLists.get(index);
        
        // Category 5 gets a subway map button in cities that have one, and category 0 gets a dish
        // button when cityType equals TYPE_DISH. The hint dot shows until the matching preference
        // has been stored by a click in onClick.
        if (index == 5 && MapEngine.hasSubwayMap(AppState.getCity().getId())) {
            actionButton.setText(R.string.subway_map_hint);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_subway);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            actionButton.setCompoundDrawables(drawable, null, null, null);
            actionBar.setVisibility(View.VISIBLE);
            if (Preferences.getString(activity, "prefs_subway_map") == null) {
                actionHint.setVisibility(View.VISIBLE);
            } else {
                actionHint.setVisibility(View.GONE);
            }
        } else if (index == 0 && cityType == MapEngine.TYPE_DISH) {
            actionButton.setText(R.string.dish);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_dish);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            actionButton.setCompoundDrawables(drawable, null, null, null);
            actionBar.setVisibility(View.VISIBLE);
            if (Preferences.getString(activity, "prefs_dish") == null) {
                actionHint.setVisibility(View.VISIBLE);
            } else {
                actionHint.setVisibility(View.GONE);
            }
        } else {
            actionBar.setVisibility(View.GONE);
        }

        // The first sub-item becomes the "all" entry, made from the base label plus the suffix;
        // the rest are added as they are.
        gridAdapter.add((String) subItems.get(0) + context.getString(R.string.category_all));
        int i = 1;
        for (int size = subItems.size(); i < size; i++) {
            gridAdapter.add(subItems.get(i));
        }
        // Sets the adapter again so the grid rebuilds its views from the new contents.
        categoryGrid.setAdapter(gridAdapter);
        categoryIcon.setImageResource(categoryIconsSelected[index]);

        View bg = contentView.findViewById(R.id.category_icon_bg_iv);
        // The list rows are looked up by a view id equal to their position.
        View listItem = this.categoryList.findViewById(index);

        // For the last row, the height of the row above it is used for centring.
        View topItem = (index == categoryAdapter.getCount() - 1) ? this.categoryList.findViewById(index - 1) : listItem;
        int listItemTop = listItem.getTop();
        int bottomItemHalf = topItem.getHeight() / 2;
        int bgHalf = bg.getHeight() / 2;
        // Moves the background so its centre lines up with the row's centre. For example, a row
        // top of 200, a row height of 80 and a background height of 40 give 200 + 40 - 20 = 220.
        int bgOffset = listItemTop + bottomItemHalf - bgHalf;
        Animation trans = new TranslateAnimation(0, 0, 0, bgOffset);
        trans.setDuration(300L);
        // Keeps the background at the offset after the animation ends, until the next selection
        // moves it again.
        trans.setFillAfter(true);
        bg.startAnimation(trans);
    }

    @Override
    public final void initialize(Bundle arguments) {
        super.initialize(arguments);
        statsTag = "AA";
    }

    /**
     * Receives a POI from the hotel search page and centres later searches on it, showing its name
     * on an orange hint.
     */
    @Override
    public final void setSelectedHotel(Poi poi) {
        selectedPoi = poi;
        locationText.setBackgroundResource(R.drawable.bg_hint_orange);
        locationText.setText(activity.getString(R.string.selected_poi_hint) + selectedPoi.getName());
        locationText.setVisibility(View.VISIBLE);
        overlayHeight = (textHeight + margin);
    }

    /**
     * Does nothing while titleBar is null. Otherwise it leaves filter and POI modes, forces a
     * location text refresh, and rebuilds the type-17 filter for the new city before resetting its
     * selection with Integer.MIN_VALUE.
     */
    public final void refreshCity(String city) {
        if (titleBar == null) { return; }      
        cityButton.setText(city);
        filterMode = false;
        selectedPoi = null;
        locationText.setBackgroundResource(R.drawable.bg_hint);
        updateLocationText(true);
        HotelFilterPage.removeFilter(filterItems, (byte) 17);
        refreshFilterData();
        FilterNode filterNode = HotelFilterPage.findFilter(filterItems, (byte) 17);
        if (filterNode != null ) {
            FilterListView.selectValue(filterNode, Integer.MIN_VALUE);
        }
        updateCityTitle();
    }

    /**
     * The flag sets filterMode. In either case the hint shows the filter hint plus the current
     * filter text and clears any selected POI. On false, the filter selection is reset with
     * Integer.MIN_VALUE and the plain background returns; on true, the hint turns orange.
     */
    @Override
    public final void setLoadingState(boolean loading) {
        filterMode = loading;
        selectedPoi = null;
        locationText.setText(activity.getString(R.string.filter_hint) + FilterListView.getSelectedText(activity, HotelFilterPage.findFilter(filterItems, (byte) 17)));
        locationText.setVisibility(View.VISIBLE);
        overlayHeight = (textHeight + margin);
        if(!filterMode) {
            locationText.setBackgroundResource(R.drawable.bg_hint);
            FilterNode fn = HotelFilterPage.findFilter(filterItems, (byte) 17);
            if(fn != null) {
                FilterListView.selectValue(fn, Integer.MIN_VALUE);
            }
        } else {
            locationText.setBackgroundResource(R.drawable.bg_hint_orange);
        }
    }

    /**
     * Builds a nearby search of type 1 around the current POI. A selected POI adds its own
     * coordinates and uuid. Filter mode, when no POI is selected, adds the selected filter path as
     * flt_s. A valid index adds that category's name as the tag keyword; -1 adds none.
     */
    public final DataQuery buildQuery(int categoryIndex) {
        Poi currentPoi = activity.getCurrentPoi();
        DataQuery query = new DataQuery(context);
        query.addParameter("dty", "1");
        query.addParameter("subty", "0");
        query.addParameter("i", "0");
        Position position = currentPoi.getLocation();
        if (position != null) {
            query.addParameter("x", String.valueOf(position.getLongitude()));
            query.addParameter("y", String.valueOf(position.getLatitude()));
        }
        // A selected POI and filter mode are not combined: the filter path is added only when no
        // POI is selected.
        if (selectedPoi == null) {
            if(filterMode) {
                FilterNode[] aFN = FilterListView.findSelectedPath(HotelFilterPage.findFilter(filterItems, (byte) 17));
                if(aFN != null) {
                    StringBuilder _filterS = new StringBuilder();
                    // flt_s is the hex form of type 17, a colon, then the names along the selected
                    // path joined by underscores, such as "<hex>:a_b" for the names a and b.
                    _filterS.append(Projection.toHexString((byte) 17)).append(':');
                    int i = 0;
                    for (int length = aFN.length; i < length; i++) {
                        if (i > 0) {
                            _filterS.append('_');
                        }
                        _filterS.append(aFN[i].getFilter().getName());
                    }
                    query.addParameter("flt_s", _filterS.toString());
                }
            }
        } else {
            Position poiPosition = selectedPoi.getLocation();
            query.addParameter("x", String.valueOf(poiPosition.getLongitude()));
            query.addParameter("y", String.valueOf(poiPosition.getLatitude()));
            query.addParameter("poiid", selectedPoi.getUuid());
        }
        // Out-of-range indexes, including -1 from searchByTag, leave out k and info so that the
        // caller can add its own.
        if ((categoryIndex >= 0) && (categoryIndex < categories.size())) {
            query.addParameter("k", ((ListItem)categories.get(categoryIndex)).text);
            query.addParameter("info", "tagsearch");
        }
        return query;
    }
    
    /**
     * Handles the reply to the fetchConfig request. A reply taken by handleResponseError marks the
     * page dirty and stops there. Otherwise a valid filter group is built into filters, and a
     * loading dialog still on screen is dismissed, after first opening the hotel search page when
     * the group is valid.
     */
    @Override
    public final void unsetListener(ShareTask task) {
        super.unsetListener(task);
        
        boolean hasException = true;
        
        // hasException becomes false when the shared error handler took the response.
        if(BaseActivity.handleResponseError(task.getFirstItem(), activity, activity.isPageInStack(R.id.page_user_center), getId(), getId(), getId(),
                negativeListener)) {
            hasException = false;
            dirty = true;
        }
        
        if (hasException) {
            FilterGroupData filterData = DataQuery.getFilterGroup();
            boolean isValidGroup = false;// 周边筛选是否有效
            if ((filterData != null) && !filterData.getTitle().equals("0.0.0")) {
                isValidGroup = true;
            }
            if(isValidGroup) {
                requestFilterData();
            }
            // The dialog is only showing when the request came from a tap on the location text, so
            // other fetches do not open the search page.
            if(loadingDialog != null && loadingDialog.isShowing()) {
                if(isValidGroup) {
                    activity.getHotelSearchPage().setTitleText(activity.getString(R.string.filter_panel_hint));
                    activity.openPage(R.id.page_hotel_search);
                }
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    }
     
    /**
     * Hides the panel completely, not just making it invisible, whenever a popup is dismissed.
     */
    @Override
    public final void dismissPopup() {
        super.dismissPopup();
        slidePanel.setVisibility(View.GONE);
    }

    /**
     * Runs each time the page is shown: it refreshes the header, the location text and the city
     * title, scrolls the list to the top, closes the panel and reloads the filter data.
     */
    @Override
    public final void attachToBar() {
        super.attachToBar();
        navigator.select(R.id.nav_poi_btn);
        titleBar.collapse();
        cityButton.setText(AppState.getCity().getName());
        navigator.expand();
        updateLocationText(false);
        categoryList.setSelectionFromTop(0, 0);
        // Posting defers PanelLayoutTask until after the next layout pass, when the header has a
        // real position and size.
        if (!cacheInitialized) {
            cacheInitialized = true;
            contentView.post(new PanelLayoutTask(this));
        }
        activity.showHomeLocationHint();
        updateCityTitle();
        clearPressedViews();
        // The panel always starts closed, without animation, when the page is shown.
        slidePanel.setVisibility(View.INVISIBLE);
        panelOpen = false;
        refreshFilterData();
    }

    public final Poi getSelectedPoi() {
        return selectedPoi;
    }

    @Override
    public final void reloadData() {}

    @Override
    public final List getHotelItems() {
        return filterItems;
    }

    public final CategoryAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    /**
     * Handles the city button, the back button, the location hint and the action button; each path
     * logs its own stats code first.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.city_bt) {
              stats.logArgs((new StringBuilder()).append(statsTag).append("BA").toString(), 
                    AppState.getCity().getName());
            activity.openPage(R.id.page_change_city);
        } else if (id == R.id.back_bt) {
            stats.logArgs((new StringBuilder()).append(statsTag).append("BB").toString());
            activity.getPoiPage().setLoadingState(false);
            activity.getSelectListFragment().setup(activity.getString(R.string.map_title), "AL");
            activity.openPage(R.id.page_select_list);
        } else if (id == R.id.location_tv) {

            CityInfo currentCity = AppState.currentCity;
            // With no located city, or one other than the selected city, a tap only resets the
            // hint to location mode.
            if((currentCity == null)||(AppState.getCityOrDefault(false).getId() != currentCity.getId())) {
                stats.logArgs(statsTag + "BL");
                setLoadingState(false);
                updateLocationText(true);
                return;
            }
            // A tap while a POI or filter is active leaves that mode and shows the location again.
            if((selectedPoi != null)||(filterMode)) {
                stats.logArgs(statsTag + "BL");
                setLoadingState(false);
                updateLocationText(true);
                return;
            }
            stats.logArgs(statsTag + "BK");
            // Registers this page as the callback, so setSelectedHotel and setLoadingState are
            // later called from the search page.
            activity.getHotelSearchPage().setCallback(this);
            activity.getHotelSearchPage().showHomePage();

            // With a valid filter group, the search page opens at once, after building the filter
            // first when needed.
            DataQuery.prepareCache("1", "0", AppState.getCityOrDefault(false).getId());
            FilterGroupData fd = DataQuery.getFilterGroup();
            FilterNode fn = HotelFilterPage.findFilter(filterItems, (byte) 17);
            if ((fd != null) && !fd.getTitle().equals("0.0.0")) {
                if(fn == null) {
                    requestFilterData();
                }
                activity.getHotelSearchPage().setTitleText(activity.getString(R.string.filter_panel_hint));
                activity.openPage(R.id.page_hotel_search);

            } else {
                // With no valid filter group, the config is fetched and a loading dialog is shown;
                // unsetListener later opens the search page and dismisses the dialog.
                fetchConfig();
                // The dialog is created once and reused on later taps; it can be cancelled with
                // back but not by touching outside.
                if(loadingDialog==null) {
                    View view1 = activity.getLayoutInflater().inflate(R.layout.progress_dialog, null);                
                    ((TextView)view1.findViewById(R.id.progress_dialog_text_tv)).setText(activity.getString(R.string.pop_shop_loading));
                    loadingDialog = DialogUtil.createDialog(activity, view1);
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }                
                // Avoids calling show on a dialog that is already on screen from an earlier tap.
                if(!loadingDialog.isShowing())
                    loadingDialog.show();
            }
        } else if (id == R.id.title_action_bt) {
            if (selectedCategory == 5) {
                stats.logArgs((new StringBuilder()).append(statsTag).append("BM").toString());
                // Storing the preference keeps the hint dot hidden the next time selectCategory
                // shows this button.
                Preferences.putString(activity, "prefs_subway_map", "1");
                activity.getSubwayMapFragment().setCityInfo(AppState.getCity());
                activity.openPage(R.id.page_subway_map);
            } else if (selectedCategory == 0 && cityType == MapEngine.TYPE_DISH) {
                stats.logArgs((new StringBuilder()).append(statsTag).append("BN").toString());
                Preferences.putString(activity, "prefs_dish", "1");
                searchByTag(((ListItem)categories.get(0)).text, "2");
            }
            // Hides the hint dot on any action tap, even when neither branch matched.
            actionHint.setVisibility(View.GONE);
        }
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back closes an open panel instead of leaving the page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && panelOpen) {
            stats.logArgs((new StringBuilder()).append(statsTag).append("BI").toString(),
                    ((ListItem)categories.get(selectedCategory)).text);
            closePanel();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }
    
    public final ListView getCategoryList() {
        return categoryList;
    }

    public final void refreshLocation() {
        updateLocationText(false);
    }

    /**
     * Slides the panel out over 500 ms, gives the toggle its closed colour and clears any pressed
     * row buttons.
     */
    public final void closePanel() {
        animateSlide(false);
        toggleButton.setBackgroundResource(R.color.toggle_bg_closed);
        panelOpen = false;
        clearPressedViews();
    }

    /**
     * Resets each registered view's pressed state and focus, so no row stays highlighted after the
     * panel closes.
     */
    final void clearPressedViews() {
        int i = 0;
        for(int size = pressableViews.size(); i < size; i++) {
            View view = (View)pressableViews.get(i);
            view.setPressed(false);
            view.clearFocus();
            // postInvalidate requests a redraw without needing to run on the UI thread.
            view.postInvalidate();
        }
    }

}
