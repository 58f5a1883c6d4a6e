/*
 * Collects feedback text and an optional contact and sends them in a single ReportRequest.
 * submitFeedback encodes the text, appends the contact when present, and sends it as the "fe"
 * parameter, or shows a warning toast when the text is empty. onTaskFinished runs the reply
 * through the base class's two result handlers and, when neither takes it, shows a toast and
 * closes the screen. The second button opens a fixed web address through an ACTION_VIEW intent.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.ReportRequest;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;

/**
 * 意见反馈Activity
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    // 意见反馈编辑框
    EditText feedbackEdit = null;
    
    ScrollView scrollView;

    // 联系方式编辑框
    private EditText contactEdit = null;

    private Button submitButton;

    /**
     * Two characters, a backslash then n, not a newline character.
     */
    private static final String CONTACT_SPLIT = "\\n";

    /**
     * 提交意见反馈
     */
    final void submitFeedback() {
        
        // Trimming first means text of only spaces or line breaks counts as empty below; for
        // example "  hi \n" becomes "hi".
        String content = feedbackEdit.getText().toString().trim();
        // 将换行符替换为字面的\n
        content = content.replace("\n", CONTACT_SPLIT);

        // 判断意见反馈框的内容是否为空
        if (!TextUtils.isEmpty(content)) {

            // 判断联系方式编辑框的内容不为空
            if (!TextUtils.isEmpty(contactEdit.getText().toString())) {
                // 将联系方式追加到反馈内容后面
                content += activity.getString(R.string.feedback_contact_me) + contactEdit.getText().toString();
            }
            
            // The indicator appears before the request is sent, and only on the non-empty path.
            showLoadingIndicatorAlt();
            
            ReportRequest reportRequest = new ReportRequest(activity);
            // The appended contact travels inside the same "fe" value, not as its own parameter.
            reportRequest.addParameter("fe", content);
            reportRequest.setup(-1, -1, -1, activity.getString(R.string.common_pending));
            executeRequestWithFlag(reportRequest, true);
        } else {
            //提醒意见反馈框的内容不能为空
            Toast.makeText(activity, R.string.feedback_warning_empty_content, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        
        scrollView = (ScrollView) findViewById(R.id.scroll);
        feedbackEdit = (EditText) findViewById(R.id.edit);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        submitButton = ((Button) findViewById(R.id.submit_button));
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        
        submitButton.setOnClickListener(this);
        findViewById(R.id.weibo_button).setOnClickListener(this);
        scrollView.setOnTouchListener(new FeedbackScrollTouchListener(this));
        feedbackEdit.setOnFocusChangeListener(new ContactFocusListener(this));
        contactEdit.setOnFocusChangeListener(new ContentFocusListener(this));
        contactEdit.setOnEditorActionListener(new FeedbackEditorActionListener(this));
    }

    @Override
    public final void onTaskFinished(ShareTask task) {
        super.onTaskFinished(task);
        
        ResponseData responseData = task.getFirstItem();
        
        // The first handler takes common results and marks them handled, and the second covers
        // further common cases. Anything else is a sent feedback: thanks, and the screen closes.
        if (handleResponseError(responseData, activity, fromUserHome, activityId, activityId,
                activityId, errorListener)) {
            // Set only on this path; the other two paths leave the flag as it was.
            pendingRelogin = true;
        } else if (handleResultByMode(responseData, activity, null, true, this, false)) {
        } else {
            // 提交成功，提示用户并关闭界面
            Toast.makeText(activity, R.string.response_content_error, Toast.LENGTH_LONG).show();
            // Only this path closes the screen, so a reply taken by either handler leaves the
            // typed text in place.
            FeedbackActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                // With logTag set to "CG" in onCreate, this logs "CGZB".
                statsManager.logArgs(logTag + "ZB");
                submitFeedback();
                break;

            case R.id.weibo_button:
                // 添加新浪微博支持
                Uri uri = Uri.parse("http://weibo.com/example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set before any click can log, since onClick builds its event names from this prefix.
        logTag = "CG";
        setContentView(R.layout.feedback_activity);
        initViews();
        initListeners();
        
        titleView.setText(R.string.feedback_title);
    }
}
