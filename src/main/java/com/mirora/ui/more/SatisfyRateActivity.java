/*
 * Rating screen with seven bars whose rounded values are sent to the server in one "sat" report
 * parameter. Each bar gets change and touch listeners carrying its index. updateSubmitState
 * enables submit only when all seven bars are non-zero, and records in hasRating whether any is.
 * Leaving through the back key or the left title button opens a confirm dialog when any rating
 * exists, and otherwise closes at once. onTaskFinished runs the reply through the base class's
 * result handlers and, when neither takes it, shows a toast and closes.
 */
package com.mirora.ui.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.ReportRequest;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SatisfyRateActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Seven slots created in onCreate before initViews, which fills them in ratingBarIds order; if
     * they were created later, initViews would write into a null array.
     */
    RatingBar[] ratingBars;

    TextView[] labels;
    
    /**
     * Whether any bar had a non-zero rounded rating at the last updateSubmitState; decides whether
     * leaving needs confirmation.
     */
    boolean hasRating;
    
    List options;

    Button submitButton;

    /**
     * 全部评分后才能提交，记录是否已有评分
     */
    static void updateSubmitState(SatisfyRateActivity owner) {
        owner.hasRating = false;
        boolean allRated = true;
        for (int i = 0; i < 7; i++) {
            // Math.round turns 0.4 into 0 and 0.5 into 1, so a bar under half a star counts as
            // unrated and keeps submit disabled.
            if (Math.round(owner.ratingBars[i].getRating()) == 0) {
                allRated = false;
            } else {
                owner.hasRating = true;
            }
        }
        owner.submitButton.setEnabled(allRated);
    }
    
    /**
     * Returns true when the confirm dialog was shown, leaving the outcome to its listener; false
     * tells the caller to finish itself.
     */
    private boolean confirmLeave() {
        if (hasRating) {
            DialogUtil.showConfirmDialog(activity, getString(R.string.dialog_leave_satisfy_title), new SatisfyExitListener(this));
        } else {
            return false;
        }
        return true;
    }

    private void submitRating() {
        
        StringBuilder builder = new StringBuilder();
        
        // One token per bar, each led by '_': ratings 4, 5, 3, 5, 4, 2, 1 give "_4_5_3_5_4_2_1".
        for (int i = 0; i < ratingBars.length; i++) {
            builder.append('_');
            builder.append(Math.round(ratingBars[i].getRating()) + "");
        }

        ReportRequest reportRequest = new ReportRequest(activity);
        reportRequest.addParameter("sat", builder.toString());
        reportRequest.setup(AppState.getCity().getId(), -1, -1, activity.getString(R.string.common_pending));
        executeRequestWithFlag(reportRequest, true);
    }
    
    /**
     * id列表
     */
    private static final int[] ratingBarIds = {
        R.id.rating_bar_1, R.id.rating_bar_2, R.id.rating_bar_3, R.id.rating_bar_4,
        R.id.rating_bar_5, R.id.rating_bar_6, R.id.rating_bar_7
    };

    /**
     * Paired by index with ratingBarIds; initViews indexes both, and the seven-slot arrays, with
     * the same counter, so all must keep the same length.
     */
    private static final int[] labelIds = {
        R.id.rating_label_1, R.id.rating_label_2, R.id.rating_label_3, R.id.rating_label_4,
        R.id.rating_label_5, R.id.rating_label_6, R.id.rating_label_7
    };

    @Override
    protected final void initViews() {
        super.initViews();
        
        submitButton = (Button) findViewById(R.id.submit_rate_button);

        for (int i=0;i<ratingBarIds.length;i++) {
            ratingBars[i] = (RatingBar) findViewById(ratingBarIds[i]);
            labels[i] = (TextView) findViewById(labelIds[i]);
        }
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        
        submitButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        for (int i=0;i<ratingBarIds.length;i++) {
            ratingBars[i].setOnRatingBarChangeListener(new SatisfyRatingListener(this, i));
            ratingBars[i].setOnTouchListener(new SatisfyTouchListener(this, i));
        }
    }

    @Override
    public final void onTaskFinished(ShareTask task) {
        super.onTaskFinished(task);
        
        ResponseData responseData = task.getFirstItem();
        
        if (handleResponseError(responseData, activity, fromUserHome, activityId, activityId,
                activityId, errorListener)) {
            // Set only when handleResponseError takes the reply.
            pendingRelogin = true;
        } else if (handleResultByMode(responseData, activity, null, true, this, false)) {
        } else {
            // 提交成功，提示用户并关闭界面
            Toast.makeText(activity, R.string.satisfy_submit_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_rate_button) {
            // Logs "CLBH", since onCreate sets logTag to "CL".
            statsManager.logArgs(logTag + "BH");
            submitRating();
        } else if (v.getId() == R.id.left_btn) {
            statsManager.logArgs(logTag + "ZA");
            if (!confirmLeave()) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logTag = "CL";
        setContentView(R.layout.satisfy_rate_activity);
        ratingBars = new RatingBar[7];
        labels = new TextView[7];
        options = new ArrayList(Arrays.asList(getResources().getStringArray(
                R.array.satisfy_options)));
        initViews();
        initListeners();

        titleView.setText(getString(R.string.satisfy_title));
        hasRating = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!confirmLeave()) {
                statsManager.logArgs("ZA");
                finish();
            }
            // The back key is consumed in every case, whether the screen closed or a dialog
            // opened.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showLoadingIndicatorAlt();
    }
}
