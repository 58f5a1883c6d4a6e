/*
 * Content view for one computed route: a title area with the route summary, a step list framed by
 * start and end, and a bottom bar with share, favorite and report buttons. showAt fills the
 * per-route lists from a RouteSegment. attachToBar then sets the titles and button layout by the
 * segment type, which is 1, 2 or 3. recordAction draws the route on the map and either opens the
 * select-list page or hides this panel. The package listeners read and write its package-visible
 * fields, such as currentItem, mode, names and iconTypes, so showAt must run before those
 * listeners fire.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.map.MapRouteHelper;
import com.mirora.map.MapViewState;
import com.mirora.model.RouteRequest;
import com.mirora.model.RouteSegment;
import com.mirora.share.ShareHelper;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.common.SelectedItemAdapter;
import com.mirora.util.DialogUtil;
import com.mirora.util.RouteTextBuilder;

import java.util.ArrayList;
import java.util.List;

public final class TrafficResultPanel extends BaseContentView
  implements View.OnClickListener
{
  private LinearLayout buttonBar;
  SelectedItemAdapter listAdapter;
  private RouteListAdapter routeAdapter;
  /**
   * Row texts for the step list. Index 0 is the start name and the last entry is the end name.
   */
  List names = new ArrayList();
  /**
   * Icon codes that run parallel to names: 6 for the start, 7 for the end, and codes from
   * mapStepsToCodes in between.
   */
  List iconTypes = new ArrayList();
  private TextView titleView5 = null;
  private TextView subtitleView = null;
  ListView listView = null;
  Button actionButton = null;
  private Button searchButton = null;
  private Button reportButton = null;
  /**
   * Stays null until showAt gets a non-null segment; attachToBar dereferences it without a check.
   */
  RouteSegment currentItem = null;
  /**
   * Type of currentItem, or -1 until showAt runs. attachToBar, recordAction and RouteListAdapter
   * branch on it.
   */
  int mode = -1;
  /**
   * Popup titles, one per entry of resultItems, given to listAdapter when the view is created.
   */
  private List titles = new ArrayList();
  /**
   * Alternative routes for the popup. showAt fills this list only in mode 2.
   */
  List resultItems = new ArrayList();
  AdapterView.OnItemClickListener itemClickListener = new ResultItemClickListener(this);
  /**
   * Zero-based index of currentItem within resultItems, or -1 when the route was shown without an
   * index.
   */
  private int selectedIndex = -1;
  int itemLayoutId = R.layout.route_item;

  public TrafficResultPanel(Sphinx paramSphinx)
  {
    super(paramSphinx);
  }

  public final View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.contentView = this.inflater.inflate(R.layout.traffic_result_content_view, paramViewGroup, false);
    this.titleView5 = ((TextView)this.contentView.findViewById(R.id.title5));
    this.subtitleView = ((TextView)this.contentView.findViewById(R.id.subtitle));
    this.listView = ((ListView)this.contentView.findViewById(R.id.list_view));
    // The route group is shown and the list group hidden, since the layout holds both.
    this.contentView.findViewById(R.id.route_group).setVisibility(View.VISIBLE);
    this.contentView.findViewById(R.id.list_group).setVisibility(View.GONE);
    this.buttonBar = ((LinearLayout)this.contentView.findViewById(R.id.button_bar));
    this.reportButton = ((Button)this.contentView.findViewById(R.id.order_button));
    this.actionButton = ((Button)this.contentView.findViewById(R.id.operation_button));
    this.searchButton = ((Button)this.contentView.findViewById(R.id.search_button));
    // The bar's left button is hidden. The three remaining buttons each get an
    // ActionButtonListener, which switches on the view id.
    this.buttonBar.findViewById(R.id.left_button).setVisibility(View.GONE);
    this.listView.setOnItemClickListener(new MapItemClickListener(this));
    this.actionButton.setOnClickListener(new ActionButtonListener(this, (byte)0));
    this.searchButton.setOnClickListener(new ActionButtonListener(this, (byte)0));
    this.reportButton.setOnClickListener(new ActionButtonListener(this, (byte)0));
    this.listAdapter = new SelectedItemAdapter(this.activity, this.titles);
    this.routeAdapter = new RouteListAdapter(this);
    // The step list uses routeAdapter. listAdapter only backs the title popup.
    this.listView.setAdapter(this.routeAdapter);
    return this.contentView;
  }

  public final void initialize(Bundle paramBundle)
  {
    super.initialize(paramBundle);
    // statsTag prefixes the stats events logged here and by the panel's listeners.
    this.statsTag = "BH";
  }

  public final void show(RouteSegment paramRouteSegment)
  {
    // With index -1, the route number that attachToBar shows is selectedIndex + 1 = 0, whenever
    // there are alternative routes.
    showAt(paramRouteSegment, -1);
  }

  public final void showAt(RouteSegment segment, int index)
  {
      // A null segment leaves all state unchanged.
      if(segment != null)
      {
          this.currentItem = segment;
          this.mode = segment.getType();
          this.selectedIndex = index;
          this.titles.clear();
          this.resultItems.clear();
          List routes;
          String title;
          int i;
          // Only mode 2 loads alternative routes. In other modes titles and resultItems stay
          // empty, so attachToBar makes no popup.
          if(this.mode == 2)
          {
            if((routes = this.activity.getRouteResultFragment().getRouteItems()) != null)
            {
              this.resultItems.addAll(routes);
              // The popup's selected text uses the same format as each title; index 0 appears as
              // route 1 with its summary.
              this.listAdapter.selectedItem = activity.getString(R.string.title_result_route, new Object[] {
                  Integer.valueOf(selectedIndex + 1), currentItem.buildSummary(activity)
              });
              i = 0;
              // Titles are numbered from 1 in resultItems order, so title i matches
              // resultItems.get(i).
              for(int j = resultItems.size(); i < j; i++)
              {
                  title = activity.getString(R.string.title_result_route, new Object[] {
                      Integer.valueOf(i + 1), ((RouteSegment)this.resultItems.get(i)).buildSummary(activity)
                  });
                  this.titles.add(title);
              }
              
            }
          }
          this.names.clear();
          this.iconTypes.clear();
          // The step texts and their codes go in first. The start and end are then added around
          // them in both lists, so the indexes stay aligned; three steps give five rows.
          this.names.addAll(RouteTextBuilder.buildRouteTexts(this.activity, this.mode, segment));
          
          List iconCodes;
          iconCodes = segment.mapStepsToCodes(this.context);
          
          this.iconTypes.addAll(iconCodes);
          this.names.add(0, segment.getStart().getName());
          // Codes 6 and 7 select the start and end markers in RouteListAdapter.
          this.iconTypes.add(0, Integer.valueOf(6));
          this.names.add(segment.getEnd().getName());
          this.iconTypes.add(Integer.valueOf(7));
          // The adapter is notified only once both lists are complete, because getView reads them
          // as pairs.
          this.routeAdapter.notifyDataSetChanged();
          
          // saveOrMerge runs on every non-null showAt, including when the same segment is shown
          // again.
          segment.saveOrMerge(this.context);
      }
  }

  public final void shareItem(RouteSegment routesegment)
  {
    if(routesegment != null)
    {
      // The map view state is captured before clearMap and the route drawing, then handed to
      // ShareHelper with the highlighted position.
      MapViewState mapviewstate = activity.getMapView().getViewState();
      activity.clearMap();
      MapRouteHelper.showRoute(activity, activity.getHandler(), activity.getMapView(), routesegment, mode);
      Position position = MapRouteHelper.highlightRoute(routesegment, activity.getMapView(), activity);
      ShareHelper.shareRoute(activity, routesegment, position, mapviewstate, statsTag);
    }
  }

  public final void dismissPopup()
  {
    super.dismissPopup();
  }

  public final void attachToBar()
  {
      // The base bar setup runs first, then the mode-specific title and button layout are applied.
      super.attachToBar();
      switch(mode)
      {
      case 1:
          titleView.setText(context.getString(R.string.title_result_walk));
          titleView5.setText(activity.getString(R.string.title_result_text_description, new Object[]{
              currentItem.getLengthText(activity)
          }));
          // Walk and bicycle hide the report button and give the bar a weight sum of 2 for the two
          // remaining buttons. Mode 2 shows the report button with a sum of 3.
          this.reportButton.setVisibility(View.GONE);
          this.buttonBar.setWeightSum(2.0F);
          this.subtitleView.setVisibility(View.GONE);
          break;
          
      case 2:
          // Only mode 2 wires the top bar's right button to this panel's onClick.
          rightButton.setBackgroundResource(R.drawable.top_bar_btn_report);
          rightButton.setOnClickListener(this);
          titleView.setText(context.getString(R.string.title_result_drive));
          this.reportButton.setVisibility(View.VISIBLE);
          this.buttonBar.setWeightSum(3.0F);
          titleView5.setText(currentItem.buildSummary(activity));
          subtitleView.setVisibility(View.VISIBLE);
          this.subtitleView.setText(currentItem.getLengthText(activity));
          break;
      case 3:
          titleView.setText(context.getString(R.string.title_result_bicycle));
          titleView5.setText(activity.getString(R.string.title_result_text_description, new Object[]{
              currentItem.getLengthText(activity)
          }));
          reportButton.setVisibility(View.GONE);
          buttonBar.setWeightSum(2.0F);
          subtitleView.setVisibility(View.GONE);
          break;
          
      // Other modes get only the shared steps below.
      default:
           break;
      }
      // When there are alternative routes, the title is replaced by the route number;
      // selectedIndex 1 gives number 2. The title becomes tappable for the popup only when there
      // are two or more routes.
      if(this.resultItems.size() > 0)
      {
          this.titleView.setText(this.context.getString(R.string.title_result_text, new Object[]{
              RouteRequest.getNumberText(this.activity, this.selectedIndex + 1)
          }));
          if(this.resultItems.size() > 1)
          {
              this.titleView.setBackgroundResource(R.drawable.title_content_btn_selector);
              // Each call sets a new RefreshRouteListener.
              this.titleView.setOnClickListener(new RefreshRouteListener(this));
          }
      }
      Sphinx sphinx = this.activity;
      Button button = this.actionButton;
      // exists decides whether the favorite button shows its stored state.
      boolean b = currentItem.exists(this.context);
      DialogUtil.updateFavoriteButton(sphinx, button, b);
      // The list is scrolled to the top only while the inherited active flag is set.
      if(active)
          scrollToTop();
  }

  final void scrollToTop()
  {
    // The scroll runs 200 ms later on the activity handler, not at once.
    activity.getHandler().postDelayed(new ScrollToTopTask(this), 200L);
  }

  public final void recordAction()
  {
    // Does nothing until showAt has set currentItem.
    if (this.currentItem != null)
    {
      // The select-list tag depends on mode. Any mode other than 1, 2 or 3 leaves it empty.
      String str = "";
      switch(mode)
      {
      case 1:
          str = "BP";
          break;
          
      case 2:
          str = "BN";
          break;
          
      case 3:
          str = "BO";
          break;
          
      }
      // The map is cleared before this route is drawn.
      activity.clearMap();
        MapRouteHelper.showRoute(activity, activity.getHandler(), activity.getMapView(), currentItem, mode);
        activity.resetLocationMode();
        activity.getSelectListFragment().setup(context.getString(R.string.route_map_title), str);
        String str2 = activity.getSelectListFragment().statsTag;
        // If the select-list page is already in the stack with the same tag, this panel hides
        // instead of opening the page again. Otherwise the page is opened.
        if(activity.isPageInStack(R.id.page_select_list) && str.equals(str2))
            hide();
        else
            activity.openPage(R.id.page_select_list);
    }
  }

  public final void reloadRoute()
  {
    // The selection is cleared only after recordAction has set up the result page, then the route is
    // highlighted.
    recordAction();
    this.activity.getMapView().getInfoWindow().setVisible(false);
    MapRouteHelper.highlightRoute(this.currentItem, this.activity.getMapView(), this.activity);
  }

  public final RouteSegment getCurrentItem()
  {
    return this.currentItem;
  }

  /**
   * Only the top bar's right button is handled, and attachToBar wires it only in mode 2.
   */
  public final void onClick(View paramView)
  {
    int viewId = paramView.getId();
    switch (viewId)
    {
    default:
      break;
    // Does what reloadRoute does, plus a stats event, but leaves the info window as it is.
    case R.id.right_btn:
      stats.logArgs(statsTag + "ZB");
      recordAction();
      MapRouteHelper.highlightRoute(this.currentItem, this.activity.getMapView(), this.activity);
    }
  }

  /**
   * Returns -1 when the route was shown through show.
   */
  public final int getSelectedIndex()
  {
    return this.selectedIndex;
  }
}
