/*
 * Runs the route search screen: a route form with start and end fields, a single search field for
 * line and stop queries, and a travel-mode radio group. createView builds the three
 * RoutePointField objects and the sub-controllers, and it must run before any other method, since
 * they all read those fields. A route search sends a RouteRequest and a line search sends a
 * BuslineRequest; unsetListener then reads the response and shows a toast, the candidate picker
 * dialog, or a result page. The state machine's current state decides focus, listeners, map mode
 * and panel height. currentField, mode, needRefresh and keepPosition are shared between these
 * paths.
 */
package com.mirora.ui.traffic;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.MapMode;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.android.b.ShareTask;
import com.mirora.android.widget.TKEditText;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.BuslineResult;
import com.mirora.model.BuslineRequest;
import com.mirora.model.Poi;
import com.mirora.model.RouteSegment;
import com.mirora.model.ResponseData;
import com.mirora.model.Stop;
import com.mirora.model.PlaceItem;
import com.mirora.model.Itinerary;
import com.mirora.model.RouteRequest;
import com.mirora.provider.SuggestProvider;
import com.mirora.ui.BaseContentView;
import com.mirora.util.DialogUtil;
import com.mirora.widget.IconTextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 路线搜索Fragment
 */
public final class RouteSearchFragment extends BaseContentView {

    private static final int TRANSIT = 1;

    /**
     * Any value other than TRANSIT selects the single-search panel in setMode, currentPanel,
     * updateSearchButtons and searchRoute.
     */
    protected int mode = TRANSIT;

    LinearLayout layoutContainer;

    /**
     * The field that receives points for type 4 in setPoint and whose edit text gets focus.
     * createView and hide set it to startField, and setMode moves it to the start, end or search
     * field.
     */
    RoutePointField currentField;

    // ==================== Fields ====================

    RoutePointField startField;
    RoutePointField endField;
    /**
     * Used only when mode is not TRANSIT. It feeds searchSingle and saves history with type 2.
     */
    RoutePointField searchField;

    /**
     * updateSearchButtons enables this only when both the start and end texts are non-empty.
     */
    Button searchRouteButton;
    Button searchButton;
    RelativeLayout routePanel;
    RelativeLayout searchPanel;
    /**
     * Stays null until createView; getRouteType, restoreState and onLongClick read it.
     */
    RadioGroup modeGroup = null;

    Button clearStartButton = null;
    Button clearEndButton = null;
    View startPanelDivider;
    View endPanelDivider;
    TextView hintText;
    LinearLayout dialogLayout;
    ListView suggestionList;

    /**
     * Holds the my_location and current_location labels, in that order. searchFor skips history
     * for a field whose text equals either one.
     */
    List specialNameList = null;
    String[] specialNames;
    /**
     * Passed to optionsBar.checkTab on every accepted long press.
     */
    int pressedIndex;
    /**
     * restoreState sets this to a radio button id, and dismissPopup resets it to 0.
     */
    private int checkedModeId = 0;
    /**
     * attachToBar passes this to cityHelper.updateCity and then sets it back to true, so a false
     * value lasts for one attach only.
     */
    public boolean keepPosition = true;
    /**
     * When true, updateMapCenter may fill an empty start field with the location point; when
     * false, it clears the start field. restoreState sets it to false, and hide and markDirty set
     * it to true.
     */
    boolean needRefresh = true;

    // Sub-controllers
    TrafficTabController optionsBar;
    /**
     * Built in createView around toolbarController, so toolbarController must exist first.
     */
    TrafficStateMachine stateMachine;
    TrafficCityHelper cityHelper;
    RouteFormController normalState;
    SuggestionHelper suggestionAdapter;
    PanelAnimator mapHelper;
    TrafficStateManager toolbarController;
    FrameLayout mapFrame;
    Button nextButton;

    // ==================== Construction ====================

    public RouteSearchFragment(final Sphinx sphinx) {
        super(sphinx);
    }

    // ==================== Static Utilities ====================

    /** Disables the given button. */
    public static void disableButton(final Button button) {
        button.setEnabled(false);
    }

    /** Initiates a route search between two geographic points. */
    public static void startRouteSearch(final Sphinx sphinx,
            final Poi start, final Poi end, final int routeType) {
        // Does nothing if either point is null. Route type codes are 1 walking, 2 transit and 3
        // driving.
        if (start == null || end == null) return;

        // The my_location label is swapped for a name made from the point's position before the
        // request is built. This changes the Poi objects the caller passed in.
        if (start.getName().equals(sphinx.getString(R.string.my_location))) {
            start.setName(MapEngine.getPositionName(start.getLocation()));
        }

        if (end.getName().equals(sphinx.getString(R.string.my_location))) {
            end.setName(MapEngine.getPositionName(end.getLocation()));
        }

        // The city comes from AppState.getCity(), not from the fragment's selected city, which
        // searchRouteBetween uses.
        final RouteRequest routeRequest = new RouteRequest(sphinx);
        routeRequest.setup(AppState.getCity().getId(), start, end, routeType,
                R.id.page_route_search,
                sphinx.getString(R.string.doing_and_wait));
        sphinx.executeRequest(routeRequest);
    }

    public static void searchPoi(final Sphinx sphinx, final String query,
            final int cityId) {
        // Only null is rejected here; an empty or blank query is still sent.
        if (query == null) return;

        final Poi searchPoint = new Poi();
        searchPoint.setName(query);
        // Saves history through the fragment held by sphinx, so that fragment's createView must
        // already have run for its cityHelper to exist. Type 2 is the same history type
        // searchSingle uses.
        sphinx.getRouteSearchFragment().saveHistory(searchPoint, 2);

        // Set up like searchSingle's request, but with the caller's city id and the route search
        // page id.
        final BuslineRequest poiRequest = new BuslineRequest(sphinx);
        poiRequest.setup(cityId, query, 0, false, R.id.page_route_search,
                sphinx.getString(R.string.doing_and_wait));
        sphinx.executeRequest(poiRequest);
    }

    // ==================== Error Display ====================

    /** Shows a contextual error toast for a route search failure. */
    private void showRouteError(final RouteRequest routeRequest) {
        // A stopped request shows nothing; only failed ones reach the toasts below.
        if (routeRequest.isStop()) return;

        // Example: a request that got no response and has status code 0 shows only no_result, and
        // the per-type hints below are skipped.
        final boolean noResultAndNoError =
                routeRequest.getResponse() == null && routeRequest.getStatusCode() == 0;
        if (noResultAndNoError) {
            activity.showToast(R.string.no_result, Toast.LENGTH_SHORT);
            return;
        }

        // Reached only with a response or a non-zero status. Both end points are dereferenced
        // without a null check.
        final Poi start = routeRequest.getStart();
        final Poi end = routeRequest.getEnd();
        final Position startPos = start.getLocation();
        final Position endPos = end.getLocation();

        // Starts as true, so if either position is invalid the cities are not compared. Example: a
        // valid start with an invalid end goes to the same-city branches below.
        boolean sameCity = true;
        final boolean bothPositionsValid =
                Projection.isValid(startPos) && Projection.isValid(endPos);
        if (bothPositionsValid) {
            final int startCity = MapEngine.getCityId(startPos);
            final int endCity = MapEngine.getCityId(endPos);
            sameCity = startCity == endCity;
        }

        // Route type codes match getRouteType: 2 transit, 3 driving, 1 walking. Any other type
        // shows no toast here or below.
        if (!sameCity) {
            if (routeRequest.getRouteType() == 2) {
                activity.showToast(R.string.transit_inter_city_hint, Toast.LENGTH_SHORT);
            } else if (routeRequest.getRouteType() == 3) {
                activity.showToast(R.string.walk_inter_city_hint, Toast.LENGTH_SHORT);
            } else if (routeRequest.getRouteType() == 1) {
                activity.showToast(R.string.riding_inter_city_hint, Toast.LENGTH_SHORT);
            }
        } else if (routeRequest.getResponse() == null) {
            // The zero-status case returned earlier, so this is a missing response with a non-zero
            // status code.
            activity.showToast(R.string.server_busy, Toast.LENGTH_SHORT);
        } else if (routeRequest.getRouteType() == 2) {
            activity.showToast(R.string.transit_no_result_hint, Toast.LENGTH_SHORT);
        } else if (routeRequest.getRouteType() == 3) {
            activity.showToast(R.string.walk_no_result_hint, Toast.LENGTH_SHORT);
        } else if (routeRequest.getRouteType() == 1) {
            activity.showToast(R.string.riding_no_result_hint, Toast.LENGTH_SHORT);
        }
    }

    // ==================== Point Picker ====================

    /** Shows the candidate picker for the end point only. */
    static void showEndPointPicker(final RouteSearchFragment fragment,
            final List endPoints) {
        // Passing null as the start list makes isStart false. The dialog then lists the end
        // candidates, and a pick there starts the search.
        fragment.showPointPicker(null, endPoints);
    }

    /** Shows a dialog for the user to choose between start/end candidate points. */
    private void showPointPicker(final List startPoints, final List endPoints) {
        // Either list may be null. PointPickListener receives both flags to decide whether to
        // chain a second dialog.
        final boolean isStart = startPoints != null;
        final boolean isEnd = endPoints != null;

        // Both lists hold Stop objects. Only their names are shown, in list order, so a list
        // position maps back to the same Stop.
        final List points = new ArrayList();
        // Only one list is shown per dialog: the start list if present, otherwise the end list.
        // Example: 3 start stops and 4 end stops first show 3 names. Picking one sets the start
        // field, and PointPickListener then opens a second dialog with the 4 end names.
        if (isStart) {
            for (int i = 0, size = startPoints.size(); i < size; i++) {
                points.add(((Stop) startPoints.get(i)).getName());
            }
        } else if (isEnd) {
            for (int i = 0, size = endPoints.size(); i < size; i++) {
                points.add(((Stop) endPoints.get(i)).getName());
            }
        }
        final IconTextAdapter adapter =
                new IconTextAdapter(activity, points);

        // Logged each time a picker opens. The listeners log again on a pick and on a dismiss.
        stats.logArgs("BF");

        final View dialogView = activity.getLayoutInflater().inflate(
                R.layout.point_pick_dlg, null, false);
        final ListView listView = (ListView) dialogView
                .findViewById(R.id.list);
        listView.setAdapter(adapter);

        final Dialog dialog =
                DialogUtil.createDialog(activity, dialogView);

        final TextView titleView = (TextView) dialogView
                .findViewById(R.id.msg_text);
        titleView.setText(isStart ? R.string.start_candidate_title
                : R.string.end_candidate_title);
        ((Button) dialogView.findViewById(R.id.cancel_btn)).setVisibility(
                View.GONE);

        // The listener gets both lists and the dialog so it can set the field, dismiss the dialog,
        // and then chain the end picker or run searchRouteBetween.
        listView.setOnItemClickListener(
                new PointPickListener(this, isStart,
                        startPoints, isEnd, endPoints, dialog));

        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.show();
        // The dialog is registered with the activity after it is shown.
        activity.setCurrentDialog(dialog);
    }

    // ==================== Field Helpers ====================

    /** Sets a point on the corresponding route/search field. */
    private void setPoint(final Poi point, final int type) {
        // Type 3 and any other value are ignored. A null point clears the field's text through
        // setPointValue.
        switch (type) {
            case 1: // Start field
                startField.setPointValue(point);
                break;
            case 2: // End field
                endField.setPointValue(point);
                break;
            case 4: // Field currently being edited
                currentField.setPointValue(point);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the point of the field to the suggest history, unless the
     * field shows one of the special labels.
     */
    private void searchFor(final RoutePointField field, final int mode) {
        // Checks the displayed text, not the Poi name, so a point renamed after the label was
        // shown is still skipped.
        final String text = field.getEditText().getText().toString();
        if (specialNameList.contains(text)) return;
        // getPoint rebuilds the field's Poi from the text when they differ, so the saved entry
        // matches what the user typed.
        saveHistory(field.getPoint(), mode);
    }

    /**
     * Applies a point to a field (start or end), unless that field shows
     * the "my location" label.
     */
    private void applyPoint(final Poi point, final int type) {
        // Only the start (1) and end (2) fields can be written. A field showing the my_location
        // label keeps its text and point unchanged.
        if (type != 1 && type != 2) return;
        if (type == 1
                && startField.getEditText().getText().toString()
                        .equals(context.getString(R.string.my_location))) {
            return;
        }
        if (type == 2
                && endField.getEditText().getText().toString()
                        .equals(context.getString(R.string.my_location))) {
            return;
        }
        // A copy is stored, so the field does not share its Poi with the request.
        setPoint(point.copy(), type);
    }

    /** Returns the currently selected route type from the radio group. */
    private int getRouteType() {
        // Example: the walking button gives 3 and riding gives 1. Subway, any other button, or no
        // selection gives 2. restoreState maps these codes back to the same buttons.
        switch (modeGroup.getCheckedRadioButtonId()) {
            case R.id.walking: return 3;
            case R.id.riding:  return 1;
            default:           return 2;
        }
    }

    // ==================== BaseContentView Overrides ====================

    @Override
    public final View createView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle extra) {
        // Must run before every other method here, because it creates the fields, panels and
        // controllers they use.
        contentView = this.inflater.inflate(R.layout.search_shortway, container,
                false);

        mapFrame = (FrameLayout) contentView.findViewById(R.id.mapFrame);
        layoutContainer = (LinearLayout) contentView
                .findViewById(R.id.container);

        routePanel = (RelativeLayout) contentView
                .findViewById(R.id.route_panel);
        searchPanel = (RelativeLayout) contentView
                .findViewById(R.id.search_panel);

        nextButton = (Button) contentView
                .findViewById(R.id.next_btn);
        searchRouteButton = (Button) contentView
                .findViewById(R.id.search_route_btn);
        searchButton = (Button) contentView
                .findViewById(R.id.do_search_btn);

        modeGroup = (RadioGroup) contentView
                .findViewById(R.id.travel_modes);
        clearStartButton = (Button) contentView
                .findViewById(R.id.start_clear_btn);
        clearEndButton = (Button) contentView
                .findViewById(R.id.end_clear_btn);

        final TKEditText searchInput = (TKEditText) contentView
                .findViewById(R.id.search_edittext);
        // The three fields start with empty Poi objects; the end of this method makes startField
        // the current field.
        searchField = new RoutePointField(this, searchInput);
        final TKEditText endInput = (TKEditText) contentView
                .findViewById(R.id.end_edittext);
        endField = new RoutePointField(this, endInput);
        final TKEditText startInput = (TKEditText) contentView
                .findViewById(R.id.start_edittext);
        startField = new RoutePointField(this, startInput);

        hintText = (TextView) contentView.findViewById(R.id.hint);
        startPanelDivider = contentView
                .findViewById(R.id.start_panel_divider);
        endPanelDivider = contentView
                .findViewById(R.id.end_panel_divider);

        dialogLayout = (LinearLayout) contentView
                .findViewById(R.id.search_dialog);
        suggestionList = (ListView) contentView
                .findViewById(R.id.suggestion_list);

        // Resolved once per view creation, so the labels follow the current locale at creation
        // time.
        specialNames = new String[] {
                context.getString(R.string.my_location),
                context.getString(R.string.current_location)
        };
        specialNameList = Arrays.asList(specialNames);

        // Each controller is given this fragment. stateMachine is built after toolbarController
        // because it wraps it.
        normalState = new RouteFormController(this);
        mapHelper = new PanelAnimator(this);
        cityHelper = new TrafficCityHelper(this);
        toolbarController = new TrafficStateManager(this);
        stateMachine = new TrafficStateMachine(toolbarController);
        optionsBar = new TrafficTabController(this);
        suggestionAdapter = new SuggestionHelper(this, suggestionList);

        startField.setHint(context.getString(R.string.input_start_hint));
        endField.setHint(context.getString(R.string.input_end_hint));
        searchField.setHint(context.getString(R.string.search_content_empty, ""));

        currentField = startField;

        return contentView;
    }

    /**
     * In TRANSIT mode the start field is chosen when its text is empty, otherwise the end field.
     * Example: start "A" with end empty makes endField current. The suggestion helper is bound
     * with 1 for route fields and 2 for the search field.
     */
    public final void setMode(final int mode) {
        this.mode = mode;
        if (this.mode == TRANSIT) {
            routePanel.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.GONE);
            currentField = TextUtils.isEmpty(startField.getEditText().getText()) ? startField
                    : endField;
            suggestionAdapter.bindInput(currentField.editText, 1);
        } else {
            routePanel.setVisibility(View.GONE);
            searchPanel.setVisibility(View.VISIBLE);
            currentField = searchField;
            suggestionAdapter.bindInput(currentField.editText, 2);
        }

        // Focus follows the state: only the Input state keeps the current field focused.
        final TrafficStateId currentState = stateMachine.currentState();
        if (currentState == TrafficStateId.Input) {
            currentField.editText.requestFocus();
        } else {
            currentField.editText.clearFocus();
        }
    }

    @Override
    public final void initialize(final Bundle extra) {
        super.initialize(extra);
        // statsTag is the prefix of later stats keys built from it, such as statsTag + "AN".
        statsTag = "BA";
    }

    // ==================== Public Delegation Methods ====================

    /** Shows the city the map has moved into in the hint. */
    public final void setCityInfo(final CityInfo cityInfo) {
        cityHelper.showCityMessage(cityInfo);
    }

    /** Puts a copy of the point into the field being edited. */
    public final void onStartEndClicked(final Poi newPoint) {
        // Type 4 routes the copy into currentField, and the state machine then gets the select
        // event.
        setPoint(newPoint.copy(), 4);
        stateMachine.handleEvent(TrafficEvent.ClickSelectStartEndBtn);
    }

    // ==================== History ====================

    /** Saves a point to search suggest history. */
    public final void saveHistory(final Poi point, final int type) {
        // A null point is ignored, and so is a name that is null or equals my_location after
        // trimming. The city is the selected city at save time.
        if (point == null) return;

        final int cityId = cityHelper.getSelectedCity().getId();
        final String text = point.getName();

        if (text == null
                || text.trim().equals(
                        activity.getString(R.string.my_location))) {
            return;
        }

        final Position pos = point.getLocation();
        final PlaceItem history =
                new PlaceItem(1, text, pos);
        SuggestProvider.saveHistory(activity, history, cityId, type);
    }

    /** Fills the route form with a point and a travel mode. */
    public final void restoreState(final Poi point, final int pointType,
            final int modeId) {

        // Types other than 1, 2 and 4 return before anything changes.
        boolean isValidPoint = pointType == 1 || pointType == 2
                || pointType == 4;
        if (!isValidPoint) return;

        // A point with a location moves the selected city to the city holding that location;
        // otherwise the selected city is kept.
        if (point.getLocation() != null) {
            cityHelper.selectedCity = MapEngine
                    .getCityInfo(MapEngine.getCityId(point.getLocation()));
        }

        // Subway is the default, so modeId 2 and any unknown value both check subway. 1 checks
        // riding and 3 checks walking.
        checkedModeId = R.id.subway;
        switch (modeId) {
            case 1:
                checkedModeId = R.id.riding;
                break;
            case 2:
                checkedModeId = R.id.subway;
                break;
            case 3:
                checkedModeId = R.id.walking;
                break;
            default:
                break;
        }
        modeGroup.check(checkedModeId);

        // setState(Input) runs before setMode, so setMode sees the Input state and requests focus
        // on the current field.
        setState(TrafficStateId.Input);
        setPoint(point.copy(), pointType);
        setMode(TRANSIT);
        // With needRefresh false, later calls to updateMapCenter take the clearing branch until
        // hide or markDirty sets it again.
        needRefresh = false;
    }

    // ==================== State Transitions ====================

    public final void setState(final TrafficStateId newState) {
        // The machine is reset first. Normal wires the item click listeners, Input wires the
        // suggestion listeners, and other states wire neither.
        stateMachine.resetTo(newState);

        switch (newState) {
            case Normal:
                normalState.setItemClickListeners();
                break;
            case Input:
                normalState.bindSuggestionListeners();
                break;
            default:
                break;
        }

        toolbarController.applyState(stateMachine.currentState());
        updateSearchButtons();
    }

    public final void setHint(final String hintText) {
        // The given city name is formatted into the touch_map_hint string.
        this.hintText.setText(context.getString(R.string.touch_map_hint,
                hintText));
    }

    public final void onTouchMap(final boolean isUserInitiated) {
        // The hint toast shows only for user touches in the Normal state. The TouchMap event is
        // sent in every case.
        if (isUserInitiated
                && stateMachine.currentState() == TrafficStateId.Normal) {
            activity.showToast(R.string.long_click_hint, Toast.LENGTH_SHORT);
        }
        stateMachine.handleEvent(TrafficEvent.TouchMap);
    }

    // ==================== ShareTask Result Handler ====================

    @Override
    public final void unsetListener(final ShareTask shareTask) {
        // Only the first item of the task is read. Type "t" is a route reply, "b" a line reply,
        // and any other type is ignored after super runs.
        super.unsetListener(shareTask);

        final ResponseData responseData = shareTask.getFirstItem();
        final String event = responseData.getType();

        // -------- Route search response --------
        if ("t".equals(event)) {
            final RouteRequest routeRequest = (RouteRequest) responseData;
            final Itinerary routeData = routeRequest.getRoute();

            // Stats values: -1 for no route object, -2 for mode 0, the segment count for a mode 1
            // result, and 0 for mode 1 without segments. Mode 2 opens the picker and logs nothing
            // here.
            if (routeData == null) {
                stats.logArgs(statsTag + "AN", -1);
                showRouteError(routeRequest);
                return;
            }

            final boolean noResult = routeData.getMode() == 0;
            if (noResult) {
                stats.logArgs(statsTag + "AN", -2);
                showRouteError(routeRequest);
                return;
            }

            // Despite the name, this covers both mode 1 (a route) and mode 2 (candidates). Any
            // other non-zero mode falls through with no stats and no toast.
            final boolean needDisambiguation =
                    routeData.getMode() == 2
                    || routeData.getMode() == 1;

            if (needDisambiguation) {
                if (routeData.getMode() == 2) {
                    // Stops fill the start picker and alternatives fill the end picker. A null
                    // list leaves only the other side to pick.
                    showPointPicker(
                            routeRequest.getRoute().getStops(),
                            routeRequest.getRoute().getAlternatives());
                    return;
                }

                // Route found -- display it
                if (routeData.getSegments() != null
                        && routeData.getSegments().size() > 0) {
                    if (routeData.getMode() == 1) {
                        final int segCount = routeData.getSegments().size();
                        stats.logArgs(statsTag + "AN", segCount);

                        // When the request reports changed positions, the points it used are
                        // written back to the fields, unless a field shows my_location.
                        if (routeRequest.isPositionChanged()) {
                            applyPoint(
                                    routeRequest.getStart(), 1);
                            applyPoint(
                                    routeRequest.getEnd(), 2);
                        }

                        // The route search page is opened before the result page or panel.
                        activity.openPage(
                                R.id.page_route_search);

                        // When the first segment has type 2, the whole request goes to the route
                        // result page. Otherwise the first segment is shown in the traffic result
                        // panel.
                        final boolean singleWalkSegment =
                                ((RouteSegment) routeData
                                        .getSegments().get(0))
                                        .getType() == 2;
                        if (singleWalkSegment) {
                            activity.getRouteResultFragment()
                                    .showResult(routeRequest);
                            activity.openPage(
                                    R.id.page_route_result);
                        } else {
                            final RouteSegment segment =
                                    (RouteSegment) routeData
                                            .getSegments().get(0);
                            activity.getTrafficResultPanel()
                                    .show(segment);
                            activity.getTrafficResultPanel()
                                    .show();
                        }
                    }
                } else {
                    // Reached for mode 1 with a null or empty segment list.
                    stats.logArgs(statsTag + "AN", 0);
                    showRouteError(routeRequest);
                }
            }
        }
        // -------- Bus search response --------
        else if ("b".equals(event)) {
            final BuslineRequest poiRequest = (BuslineRequest) responseData;
            final BuslineResult poiData = poiRequest
                    .getResult();

            // A null result shows no_result when the status code is 0, and the not-exist hint
            // otherwise.
            if (poiData == null) {
                stats.logArgs(statsTag + "AO", -1);
                if (poiRequest.getStatusCode() == 0) {
                    activity.showToast(R.string.no_result, Toast.LENGTH_SHORT);
                } else {
                    activity.showToast(
                            R.string.poi_buslines_search_not_exist_hint, Toast.LENGTH_SHORT);
                }
                return;
            }

            // Types 0 and 3 log -2 and -3. Types 1 and 2 need at least one line or stop. Example:
            // type 2 with 5 stops logs 5 and opens the suggest page. Other types do nothing.
            if (poiData.getType() == 0) {
                stats.logArgs(statsTag + "AO", -2);
                activity.showToast(
                        R.string.poi_buslines_search_not_exist_hint, Toast.LENGTH_SHORT);
            } else if (poiData.getType() == 3) {
                stats.logArgs(statsTag + "AO", -3);
                activity.showToast(
                        R.string.poi_buslines_search_not_support_hint, Toast.LENGTH_SHORT);
            } else if (poiData.getType() == 1
                    || poiData.getType() == 2) {
                if ((poiData.getBuslines() != null && poiData.getBuslines().size() > 0)
                        || (poiData.getStops() != null && poiData
                                .getStops().size() > 0)) {
                    if (poiData.getType() == 1) {
                        stats.logArgs(statsTag + "AO",
                                poiRequest.getResult()
                                        .getBuslines().size());
                        activity.getTrafficResultFragment()
                                .load(poiRequest);
                        activity.openPage(
                                R.id.page_traffic_result);
                    } else if (poiData.getType() == 2) {
                        stats.logArgs(statsTag + "AO",
                                poiRequest.getResult()
                                        .getStops().size());
                        activity.getTrafficSuggestFragment()
                                .load(poiRequest);
                        activity.openPage(
                                R.id.page_traffic_suggest);
                    }
                } else {
                    // Neither list has items, so the stats value is 0.
                    activity.showToast(
                            R.string.poi_buslines_search_not_exist_hint, Toast.LENGTH_SHORT);
                    stats.logArgs(statsTag + "AO", 0);
                }
            }
        }
    }

    // ==================== Map Event Callbacks ====================

    /** Called when a POI is selected on the map. */
    public final void onPointSelected(final Poi point) {
        // Two events are sent in order: PointSelected here, then ClickSelectStartEndBtn inside
        // onStartEndClicked. The point goes into currentField.
        stateMachine.handleEvent(TrafficEvent.PointSelected);
        onStartEndClicked(point.copy());
    }

    /** Called when the user long-presses on the map. */
    public final void onLongClick(final Poi point, final int type) {
        // Only types 1, 2 and 4 are accepted. The point is set before the LongClick event is sent.
        if (type != 1 && type != 2 && type != 4) return;

        setPoint(point.copy(), type);
        stateMachine.handleEvent(TrafficEvent.LongClick);
        optionsBar.checkTab(pressedIndex);

        // When the search_route radio button is checked, the subway tab is also checked after
        // pressedIndex.
        if (modeGroup.getCheckedRadioButtonId() == R.id.search_route) {
            optionsBar.checkTab(R.id.subway);
        }
    }

    // ==================== Lifecycle ====================

    @Override
    public final void hide() {
        // Resets the form for the next visit: no selected city, all fields empty, needRefresh back
        // on, and startField current.
        super.hide();

        cityHelper.selectedCity = null;
        activity.setMapMode(MapMode.NORMAL);

        startField.clear();
        endField.clear();
        searchField.clear();
        needRefresh = true;
        currentField = startField;

        // The hint is updated with the map centre's city name only when the route search page is
        // still current and that city is known.
        if (activity.getCurrentPageId() == R.id.page_route_search) {
            final CityInfo cityInfo = MapEngine.getCityInfo(activity.getMapView()
                    .getCenterCityId());
            if (cityInfo != null) {
                setHint(cityInfo.getName());
            }
        }
    }

    @Override
    public final void dismissPopup() {
        super.dismissPopup();
        // Focus is cleared on the inner edit text of each field.
        checkedModeId = 0;
        startField.editText.getEditText().clearFocus();
        endField.editText.getEditText().clearFocus();
        searchField.editText.getEditText().clearFocus();

        // The state machine stays enabled while the route search page is current; attachToBar
        // enables it again.
        if (activity.getCurrentPageId() != R.id.page_route_search) {
            stateMachine.setEnabled(false);
        }

        activity.setMapMode(MapMode.NORMAL);
        activity.hideMapPanel();
    }

    @Override
    public final void attachToBar() {
        // The state is read once at entry, and the branches below all use this value.
        final TrafficStateId stateToRestore = stateMachine.currentState();

        // Show the location hint once
        final String hintPrefKey = "prefs_hint_location";
        // The hint is shown only while the preference key has no stored value and the state is not
        // Input.
        if (Preferences
                .getString(activity, hintPrefKey) == null
                && stateToRestore != TrafficStateId.Input) {
            activity.showHint(hintPrefKey,
                    R.layout.hint_location_banner);
        }

        stateMachine.setEnabled(true);

        // In SelectPoint the base attach and hideMapOverlay are skipped, and only statsTag is
        // logged when it is non-empty.
        if (stateToRestore != TrafficStateId.SelectPoint) {
            super.attachToBar();
            hideMapOverlay();
        } else if (!TextUtils.isEmpty(statsTag)) {
            stats.logArgs(statsTag);
        }

        // Map touch is disabled in every state on attach.
        activity.getMapView().setTouchEnabled(false);

        // Input collapses the navigator and shows loading on the focused input. It binds
        // suggestions with the current mode value, as opposed to the fixed 1 or 2 that setMode
        // uses.
        if (stateToRestore == TrafficStateId.Input) {
            navigator.collapse();
            if (mode == TRANSIT) {
                activity.showLoading(currentField.getEditText()
                        .getEditText());
            } else {
                activity.showLoading(
                        searchField.getEditText().getEditText());
            }
            suggestionAdapter.bindInput(
                    currentField.getEditText(),
                    mode);
        } else if (stateToRestore == TrafficStateId.Normal) {
            activity.setMapMode(MapMode.LONG_CLICK);
            activity.getMapView().refreshMap();
            navigator.select(R.id.nav_traffic_btn);
            // Normal uses a 182 dp panel; the Map branch below uses 78 dp. Both convert with the
            // display density.
            activity.setPanelHeight(Projection.dipToPixels(
                    AppState.displayMetrics.density, 182.0F));
        } else if (stateToRestore == TrafficStateId.Map) {
            activity.setMapMode(MapMode.LONG_CLICK);
            activity.setPanelHeight(Projection.dipToPixels(
                    AppState.displayMetrics.density,
                    78.0F));
        } else if (stateToRestore == TrafficStateId.SelectPoint) {
            // The map mode depends on which field is current: start_edittext picks start-point
            // mode, and any other field picks end-point mode.
            activity.setMapMode(
                    R.id.start_edittext == currentField
                            .getEditText().getId()
                    ? MapMode.CHOOSE_ROUTING_START_POINT
                    : MapMode.CHOOSE_ROUTING_END_POINT);
        }

        cityHelper.updateCity(keepPosition);
        keepPosition = true;

        // The inherited active flag is consumed once, so updateMapCenter runs on the first attach
        // after it is set.
        if (active) {
            active = false;
            updateMapCenter();
        }

        if (stateToRestore == TrafficStateId.Normal) {
            nextButton.setVisibility(View.GONE);
        }
    }

    // ==================== State Queries ====================

    /** @return whether the current state is the normal idle state */
    public final boolean isNormalState() {
        return TrafficStateId.Normal.equals(stateMachine.currentState());
    }

    // ==================== Map / Center Updates ====================

    /** Clears all input fields. */
    public final void clearAllFields() {
        startField.clear();
        endField.clear();
        searchField.clear();
    }

    /** Allows the start field to be filled with the location point again. */
    public final void markDirty() {
        needRefresh = true;
    }

    /** Fills an empty start field with the location point, or clears it. */
    public final void updateMapCenter() {
        // Fills the start field only when it is empty and the selected city equals the located
        // city. A start field that already has text is left alone.
        if (!needRefresh) {
            startField.clear();
        } else {
            if (startField.isEmpty()) {
                // Fill in only when the selected city is the located city
                int cityId = MapEngine.CITY_ID_INVALID;
                // The sentinels differ by one, so an unknown located city never matches an unknown
                // selected city.
                int locationCityId = MapEngine.CITY_ID_INVALID - 1;
                if (AppState.currentCity != null) {
                    locationCityId = AppState.currentCity.getId();
                }
                // The selected city is used first, then the app city. Example: with no selected
                // city, an app city of 5 and a located city of 5, the start field gets the
                // location item.
                if (cityHelper.selectedCity != null) {
                    cityId = cityHelper.selectedCity.getId();
                } else if (AppState.getCity() != null) {
                    cityId = AppState.getCityOrDefault(false).getId();
                }
                if (cityId == locationCityId) {
                    // buildLocationItem may return null, and setPointValue then clears the start
                    // field's text.
                    setPoint(cityHelper.buildLocationItem(), 1);
                }
            }
        }

        final TrafficStateId currentState = stateMachine.currentState();
        if (currentState == TrafficStateId.Input) {
            currentField.editText.requestFocus();
        } else {
            currentField.editText.clearFocus();
        }
    }

    // ==================== Key Handling ====================

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean consumed = false;
        // Back is consumed and logged only when the state machine handles it. Every other key, and
        // an unhandled Back, goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && stateMachine.handleEvent(TrafficEvent.Back)) {
            stats.logArgs("ZA");
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    // ==================== Panel Helpers ====================

    /** Returns the currently visible form panel. */
    public final View currentPanel() {
        return mode == TRANSIT ? routePanel
                : searchPanel;
    }

    /** Updates the enabled state of the search/route buttons. */
    public final void updateSearchButtons() {
        // Checks only the texts, not the resolved points, so a field showing my_location counts as
        // filled.
        if (mode == TRANSIT) {
            if (!TextUtils.isEmpty(startField.getEditText().getText())
                    && !TextUtils.isEmpty(endField.getEditText().getText())) {
                searchRouteButton.setEnabled(true);
            } else {
                searchRouteButton.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(searchField.getEditText().getText())) {
                searchButton.setEnabled(true);
            } else {
                searchButton.setEnabled(false);
            }
        }
    }

    // ==================== Search / Route Execution ====================

    /** Executes a search or a route search based on the current mode. */
    public final void searchRoute() {
        if (mode == TRANSIT) {
            searchRouteBetween();
        } else {
            searchSingle();
        }
    }

    /** Executes a single-point POI search. */
    public final void searchSingle() {
        // The text is trimmed, so input made only of spaces counts as empty.
        final String text = searchField.getEditText().getText().toString()
                .trim();
        if (TextUtils.isEmpty(text)) {
            activity.showToast(R.string.search_content_empty, Toast.LENGTH_SHORT);
            return;
        }

        // Uses the selected city and this fragment's id as the page, unlike the static searchPoi.
        final int cityId = cityHelper.getSelectedCity().getId();
        // History type 2 is saved before the request is sent.
        searchFor(searchField, 2);

        final BuslineRequest req = new BuslineRequest(context);
        req.setup(cityId, text, 0, false,
                getId(), context.getString(R.string.doing_and_wait));
        stats.logArgs(statsTag + "AF", text);
        activity.executeRequest(req);
    }

    /** Executes a route search between two points. */
    public final void searchRouteBetween() {
        // getPoint returns null when a field shows my_location and there is no location item.
        // getPoint has already shown a toast, so this returns silently.
        Poi startPoint = startField.getPoint();
        Poi endPoint = endField.getPoint();

        if (startPoint == null || endPoint == null) return;

        final String startText = startField.getEditText().getText()
                .toString().trim();
        final String endText = endField.getEditText().getText().toString()
                .trim();

        // --- Validate inputs ---
        boolean inputInvalid = false;
        // Start is checked first, so at most one toast appears.
        if (TextUtils.isEmpty(startText)) {
            activity.showToast(R.string.start_empty_tip, Toast.LENGTH_SHORT);
            inputInvalid = true;
        } else if (TextUtils.isEmpty(endText)) {
            activity.showToast(R.string.end_empty_tip, Toast.LENGTH_SHORT);
            inputInvalid = true;
        }
        if (inputInvalid) return;

        boolean redundant = false;
        // When both fields show the current_location label, only the positions are compared;
        // otherwise Poi.sameName decides. Either match stops the search.
        if (startField.getEditText().getText().toString()
                .equals(context.getString(R.string.current_location))
                && endField.getEditText().getText().toString()
                        .equals(context.getString(R.string.current_location))) {
            if (Poi.samePosition(startField.getPoint(), endField.getPoint())) {
                activity.showToast(R.string.route_search_no_need_hint, Toast.LENGTH_SHORT);
                redundant = true;
            }
        } else if (Poi.sameName(startField.getPoint(),
                endField.getPoint())) {
            activity.showToast(R.string.route_search_no_need_hint, Toast.LENGTH_SHORT);
            redundant = true;
        }
        if (redundant) return;

        // --- Resolve "My Location" ---
        if (startPoint.getName().equals(
                context.getString(R.string.my_location))) {
            startPoint.setName(MapEngine
                    .getPositionName(startPoint.getLocation()));
        }
        if (endPoint.getName().equals(context.getString(R.string.my_location))) {
            endPoint.setName(MapEngine.getPositionName(endPoint
                    .getLocation()));
        }

        // --- Start the request ---
        final RouteRequest routeRequest = new RouteRequest(context);
        final int cityIdUsed = cityHelper.getSelectedCity().getId();
        // searchFor checks the field text, which still shows the label, so a renamed my-location
        // point is not saved to history.
        searchFor(startField, 1);
        searchFor(endField, 1);

        // getRouteType is read twice, here and in setup, with no change in between, so both get
        // the same code.
        stats.logArgs(statsTag + "AE", getRouteType(),
                startField.getEditText().getText().toString(), endField.getEditText().getText()
                        .toString());
        routeRequest.setup(cityIdUsed,
                startPoint, endPoint, getRouteType(), getId(),
                context.getString(R.string.doing_and_wait));
        activity.executeRequest(routeRequest);
    }

    // ==================== Navigation ====================

    public final void goBack() {
        // When the state machine does not handle Back, the whole view is hidden.
        if (!stateMachine.handleEvent(TrafficEvent.Back)) {
            hide();
        }
    }

    public final void hideMapOverlay() {
        // attachToBar calls this in every state except SelectPoint.
        leftButton.setVisibility(View.INVISIBLE);
        titleBar.collapse();
    }

    public final void showMapOverlay() {
        // Restores what hideMapOverlay hides: the left button becomes visible and the title bar
        // expands.
        leftButton.setVisibility(View.VISIBLE);
        titleBar.expand();
    }
}
