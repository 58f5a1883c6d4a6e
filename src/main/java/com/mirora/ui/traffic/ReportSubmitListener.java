/*
 * Collects the report form on click and sends it through the owning activity. Stops come from
 * selectedRoutes and labels from selectedErrors, both filled by the check listeners; the two
 * free-text boxes supply the rest. If nothing usable was chosen or typed, it shows a toast and
 * returns without logging or sending.
 */
package com.mirora.ui.traffic;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.R;
import com.mirora.map.MapEngine;
import com.mirora.model.ReportRequest;
import com.mirora.model.Stop;

/**
 * Builds "T_C<city>_S<stops>_L<labels>_D<text>_P<text>" and sends it as a report.
 */
final class ReportSubmitListener implements View.OnClickListener {
    final TrafficReportErrorActivity owner;

    ReportSubmitListener(TrafficReportErrorActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StringBuilder sb = new StringBuilder();
        sb.append("T");
        // The _C city id is taken from the route end's location, not from the app's current city.
        sb.append("_C" + MapEngine.getCityId(owner.routeData.getEnd().getLocation()));
        
        sb.append("_S");
        String lineName = "";
        // Stops are joined with "-", each written as name-longitude-latitude. For two stops A and
        // B this gives "A-lon-lat-B-lon-lat". With no stops, lineName stays "" and "_S" is
        // followed directly by "_L".
        if (owner.selectedRoutes.size() > 0) {
            for (int i = 0; i < owner.selectedRoutes.size(); i++) {
                Stop item = (Stop) owner.selectedRoutes.get(i);
                if (i == 0) {
                    lineName += item.getName() + "-" + item.getLocation().getLongitude() +
                            "-" + item.getLocation().getLatitude();
                } else {
                    lineName +="-" + item.getName() + "-" + item.getLocation().getLongitude() +
                            "-" + item.getLocation().getLatitude();
                }
            }
        }
        sb.append(lineName);

        sb.append("_L");
        String labels = "";
        if (owner.selectedErrors.size() > 0) {
            // Labels are joined with "-" in the order they were checked; ["x","y"] gives "x-y".
            for (int i = 0; i < owner.selectedErrors.size(); i++) {
                String label = (String) owner.selectedErrors.get(i);
                if (i == 0) {
                    labels += label;
                } else {
                    labels += "-" + label;
                }
            }
        }
        sb.append(labels);

        sb.append("_D");
        // The _D text is read from nameInput. Trimming drops outer whitespace, and each newline
        // becomes a literal backslash-n so the text stays on one line.
        String desc = owner.nameInput.getText().toString().trim().replace("\n", "\\n");
        if (!TextUtils.isEmpty(desc)) {
            sb.append(desc);
        }

        sb.append("_P");
        // The _P text is read from descInput and escaped the same way as _D.
        String phone = owner.descInput.getText().toString().trim().replace("\n", "\\n");
        if (!TextUtils.isEmpty(phone)) {
            sb.append(phone);
        }

        // The _P text alone does not count. With no stops, labels or _D text, only a toast is
        // shown and nothing is sent.
        if (TextUtils.isEmpty(lineName)&&
                TextUtils.isEmpty(labels)&&TextUtils.isEmpty(desc)){
            Toast.makeText(owner, R.string.report_mypost_no_data, 3000)
                    .show();
            return;
        }

        // The event is logged only for a report that is actually sent.
        owner.statsManager.logArgs(owner.logTag+"ZB");
        ReportRequest report = new ReportRequest(owner.activity);
        report.addParameter("md", sb.toString());
        // The report is set up with the app city id, which can differ from the route-end city
        // written after _C.
        int cityid = AppState.getCity().getId();
        report.setup(cityid, -1, -1, owner.activity.getString(R.string.report_traffic_tab));
        
        // Sending is handed to the owning activity's executeRequest.
        owner.executeRequest(report);
    }
}
