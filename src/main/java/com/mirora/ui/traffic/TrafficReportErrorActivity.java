/*
 * Screen for reporting errors on a transit route. It reads the newest RouteSegment queued through
 * addPending. It offers one checkbox per distinct stop and one per stop-and-line text, both built
 * from the steps with type 2 and level 1. The right bar button submits the report through
 * ReportSubmitListener. pendingItems is a static queue: addPending must run before the screen
 * opens, and each finish removes the newest entry. With no segment queued, the screen closes at
 * once.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.model.ResponseData;
import com.mirora.model.RouteSegment;
import com.mirora.model.RouteStep;
import com.mirora.model.Stop;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TrafficReportErrorActivity extends BaseActivity {

    private LinearLayout routeContainer;
    
    private LinearLayout errorContainer;
        
    EditText nameInput, descInput;
    
    private List routeItems, errorItems;
    
    List selectedRoutes = new ArrayList();
    List selectedErrors = new ArrayList();
    
    /**
     * Static, so it outlives any single screen; every access in this class locks on the list
     * itself.
     */
    private static List pendingItems = new ArrayList();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        
        logTag = "BL";
        setContentView(R.layout.traffic_error_recovery);
        initViews();
        initListeners();
        
        rightButton.setBackgroundResource(R.drawable.bar_button_blue_selector);
        titleView.setText(getString(R.string.traffic_report_error_title));
        
        // Reads the newest queued item without removing it; finish removes it later. An item that
        // is not a RouteSegment leaves routeData null.
        synchronized (pendingItems) {
            int pendingCount = pendingItems.size();
            if (pendingCount > 0) {
                Object item = pendingItems.get(pendingCount - 1);
                if (item instanceof RouteSegment) {
                    routeData = (RouteSegment) item;
                }
            }
        }
        
        // Finishing here also removes the queued entry that was just read.
        if (routeData == null) {
            finish();
            return;
        }
        
        List versionItems = new ArrayList();
        for (RouteStep step : (List<RouteStep>) routeData.getSteps()) {
            // Only steps of type 2 at level 1 give stops; the first and last of their positions
            // place the start and end stations.
            if (2 == step.getType() &&
                    1 == step.getLevel()) {
                Stop start = new Stop(step.getStartStation(), (Position) step.getPositions().get(0));
                // getPositions must not be empty here, because both get(0) and get(size - 1) are
                // read.
                Stop end = new Stop(step.getEndStation(), (Position) step.getPositions().get(step.getPositions().size() - 1));
                // Stops are de-duplicated by name, so a station shared by two steps appears once.
                addIfAbsent(versionItems, start);
                addIfAbsent(versionItems, end);
            }
        }
        routeItems = versionItems;
        errorItems = buildErrorTexts();
        
        // Each section is hidden when it has no entries, so a route with no qualifying steps shows
        // neither list.
        if (routeItems.size() == 0) {
            routeContainer.setVisibility(View.GONE);
        } else {
            routeContainer.setVisibility(View.VISIBLE);
            showRouteChecks();
        }
        
        if (errorItems.size() == 0) {
            errorContainer.setVisibility(View.GONE);
        } else {
            errorContainer.setVisibility(View.VISIBLE);
            showErrorChecks();
        }
        
        descInput.getParent().requestLayout();
    }
    
    RouteSegment routeData;
    

    /**
     * Scans the list by name and keeps the first stop seen for each name. Entries with an empty
     * name never match, so a stop with an empty name is always added.
     */
    private static void addIfAbsent(List data, Stop item) {
        boolean found = false;
        for (Stop child : (List<Stop>) data) {
            if (!TextUtils.isEmpty(child.getName()) && child.getName().equals(item.getName())) {
                found = true;
            }
        }
        if (!found) {
            data.add(item);
        }
    }

    /**
     * Inflates one checkbox row per stop without a parent, labels it with the stop name and gives
     * it a listener that carries the stop, before adding it to the container.
     */
    private void showRouteChecks() {
        for (int i = 0; i < routeItems.size(); i++) {
            Stop item = (Stop) routeItems.get(i);
            
            RelativeLayout checkLayout = (RelativeLayout) layoutInflater.inflate(R.layout.traffic_error_recovery_item, null, false);
            
            CheckBox check = (CheckBox) checkLayout.findViewById(R.id.check);
            check.setText(item.getName());
            check.setOnCheckedChangeListener(new ReportItemCheckListener(this, item));
            routeContainer.addView(checkLayout);
        }
        routeContainer.invalidate();
    }

    
    /**
     * Same as showRouteChecks, but each row carries one error text.
     */
    private void showErrorChecks() {
        for (int i = 0; i < errorItems.size(); i++) {
            String item = (String) errorItems.get(i);
                
            View check = layoutInflater.inflate(R.layout.traffic_error_recovery_item, null, false);
            
            CheckBox box = (CheckBox) check.findViewById(R.id.check);
            box.setText(item);
            box.setOnCheckedChangeListener(new ReportLabelCheckListener(this, item));
            errorContainer.addView(check);
        }
        errorContainer.invalidate();
    }

    /**
     * For each qualifying step, adds one text for the start station and one for the end station
     * for every line name. A name containing the marker, "(" followed by the localized alias text,
     * is split: the main name before the marker, then the comma-separated names after it. Each of
     * these names gets its own pair of texts, and duplicates are kept.
     */
    private List buildErrorTexts() {
        List buffer = new ArrayList();
        
        String alias = "(" + getString(R.string.alias);
        
        for (RouteStep step : (List<RouteStep>) routeData.getSteps()) {
            
            if (2 == step.getType() &&
                1 == step.getLevel()) {
           
              String lineName = step.getName();
              
              // indexOf returns -1 when the marker is missing, and then the full line name is used
              // once per station.
              int anchor = lineName.indexOf(alias);
              if (anchor == -1) {
                  buffer.add(getString(R.string.traffic_report_error_on, step.getStartStation(), lineName));
                  buffer.add(getString(R.string.traffic_report_error_on, step.getEndStation(), lineName));
              } else {
                  // The main line name is the part before the marker; e.g. with alias text X,
                  // "L1(Xa,b)" gives "L1".
                  buffer.add(getString(R.string.traffic_report_error_on, step.getStartStation(), lineName.substring(0, lineName.indexOf(alias))));
                  buffer.add(getString(R.string.traffic_report_error_on, step.getEndStation(), lineName.substring(0, lineName.indexOf(alias))));
                  // The start index is the marker position plus 2, which is the end of the marker
                  // when the alias text is one character. The final character, the closing
                  // parenthesis, is dropped; e.g. with alias text X, "L1(Xa,b)" gives "a,b".
                  String aliasPart = lineName.substring(lineName.indexOf(alias) + 2, lineName.length() - 1);
                  // StringTokenizer skips empty tokens, so "a,,b" gives two names.
                  StringTokenizer tokenizer = new StringTokenizer(aliasPart, ",");
                  while (tokenizer.hasMoreTokens()) {
                      String aliasName = tokenizer.nextToken();
                      buffer.add(getString(R.string.traffic_report_error_on, step.getStartStation(), aliasName));
                      buffer.add(getString(R.string.traffic_report_error_on, step.getEndStation(), aliasName));
                  }
              }
            }
        }
        
        return buffer;
    }
    

    @Override
    protected final void initViews() {
        super.initViews();
        routeContainer = (LinearLayout) findViewById(R.id.route_items_container);
        errorContainer = (LinearLayout) findViewById(R.id.error_items_container);
        nameInput = (EditText) findViewById(R.id.name_input_textview);
        descInput = (EditText) findViewById(R.id.desc_input_view);
    }
    
    @Override
    protected final void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(new ReportSubmitListener(this));
    }
    
    @Override
    public final void onTaskFinished(ShareTask task) {
        super.onTaskFinished(task);
        // Only the first response item of the task is examined.
        ResponseData rd = task.getFirstItem();
        // If handleResponseError handles the response, retryPending is set and the screen stays
        // open. If handleResultByMode returns false, a thank-you toast is shown and the screen
        // closes.
        if (handleResponseError(rd, activity, fromUserHome, activityId, activityId, activityId, errorListener)) {
            pendingRelogin = true;
        } else if (!handleResultByMode(rd, activity, null, true, this, false)) {
            Toast.makeText(activity, R.string.traffic_report_error_failure, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }
    
    /**
     * Queues an item for the next report screen; onCreate reads the newest entry.
     */
    public static void addPending(Object item) {
        synchronized (pendingItems) {
            pendingItems.add(item);
        }
    }
    
    @Override
    public void finish() {
        // Every finish removes the newest queued entry, including the early finish when no segment
        // was found, even if that entry was not a RouteSegment.
        synchronized (pendingItems) {
            int pendingCount = pendingItems.size();
            // An empty queue is left untouched.
            if (pendingCount > 0)
              pendingItems.remove(pendingCount - 1);
        }
        super.finish();
    }
}
