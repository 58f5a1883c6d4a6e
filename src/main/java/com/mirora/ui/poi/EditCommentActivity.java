/*
 * Lets a user write a new comment on a POI or edit their existing one, sends it to the server, and
 * folds the reply back into the POI's cached comment data. queueEntry pushes a POI, source type
 * and mode onto three static lists; onCreate reads the newest entry and finish removes it, so
 * queueEntry must be called before the activity starts. onCreate fills the form from the POI's
 * linked comment and shows the one category panel chosen by the POI's sort order. Submitting may
 * detour through login or nickname screens before submitComment builds the request. onTaskFinished
 * then handles the response codes and, on success, updates the POI and returns to Sphinx.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.app.ShareTargetCallback;
import com.mirora.android.b.ShareTask;
import com.mirora.model.CheckinInfo;
import com.mirora.model.Comment;
import com.mirora.model.ContentResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.FilterData;
import com.mirora.model.Poi;
import com.mirora.model.UserAccount;
import com.mirora.model.UserProfile;
import com.mirora.model.UserProfileResponse;
import com.mirora.model.data.Bundle2;
import com.mirora.share.ShareHelper;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.user.UserBaseActivity;
import com.mirora.ui.user.UserLoginRegistActivity;
import com.mirora.ui.user.UserUpdateNickNameActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.CheckableArrayAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the title buttons, category label, tag button and share check boxes, and
 * receives share authorization results through ShareTargetCallback. commentMode is 1 for a new
 * comment and 2 for editing, as the title choices in onCreate and onTaskFinished show.
 */
public class EditCommentActivity extends BaseActivity implements android.view.View.OnClickListener, ShareTargetCallback {
    /**
     * These three lists work as one stack: index i of each holds the POI, source type and comment
     * mode of one queued launch. Every access locks on pendingEntries, even for the other two
     * lists, so all three stay the same length.
     */
    private static List pendingEntries = new ArrayList();
    private static List pendingSourceTypes = new ArrayList();
    private static List pendingCommentModes = new ArrayList();
    /**
     * Its text holds the chosen recommendation tags. onClick marks the dialog options it contains,
     * and submitComment and onTaskFinished send and store it as the comment's url field.
     */
    Button tagsButton;
    /**
     * Taken from the queued entry. It is passed to DiscoverRequest.setup and compared with
     * R.id.page_user_comments before a fresh comment query is built.
     */
    int sourceType;
    private ViewGroup tagsPanel;
    private EditText tagsPriceEditText;
    private TextView categoryLabel;
    RatingBar tagsTasteBar;

    // Queues the POI, source type and comment mode for the next instance of this activity
    public static void queueEntry(Poi poi, int sourceType, int commentMode)
    {
        // All three lists are added to under one lock, so the last index still names the same
        // launch when onCreate reads it and when finish removes it.
        synchronized(pendingEntries)
        {
            pendingEntries.add(poi);
            pendingSourceTypes.add(Integer.valueOf(sourceType));
            pendingCommentModes.add(Integer.valueOf(commentMode));
        }
    }

    private ViewGroup serviceRatingPanel;
    private EditText serviceEditText;
    /**
     * 1 creates and 2 edits. onTaskFinished can change it on a re-login, a 601 or a 602 response,
     * and submitComment sends op u only in mode 2 when the comment has an ID.
     */
    private int commentMode;
    RatingBar tagsEnvironmentBar;
    TextView overallLabel;
    /**
     * Set right after onActivityResult has handled a login result, so the next handleLoginResult
     * call, for example from onNewIntent, is skipped and the comment is not submitted twice.
     */
    boolean awaitingLoginResult = false;
    /**
     * Holds either the POI's linked comment, when Comment.ownerMatch accepts it, or a blank one.
     * hasUnsavedChanges compares the form with it, and a successful submit overwrites it with the
     * form values.
     */
    Comment currentComment = new Comment();
    RatingBar environmentRatingBar;
    private EditText tagsEditText;
    RatingBar tagsServiceBar;
    RatingBar serviceRatingBar2;
    RatingBar tasteRatingBar2;
    private EditText tasteEditText;
    private ViewGroup tastePanel;
    RatingBar serviceRatingBar;
    private CheckBox weiboCheck;
    private EditText priceEditText;
    EditText contentEdit;
    private CheckBox qzoneCheck;
    private EditText environmentEditText;
    private ViewGroup environmentPanel;
    RatingBar environmentRatingBar2;
    RatingBar overallRatingBar;
    private ViewGroup ratingContainer;
    RatingBar tasteRatingBar;
    TextView ratingLabel;
    /**
     * Stays null when no entry is queued, and onCreate then finishes at once. Every other method
     * assumes it has been set.
     */
    private Poi commentTarget = null;
    private ViewGroup pricePanel;

    /**
     * Picks one of three routes. With no signed-in user in create mode it opens
     * login/registration. A signed-in user still on the default nickname goes to the nickname
     * screen. Anything else submits at once, including an anonymous edit in mode 2. Both screens
     * are started for a result, and onActivityResult carries on from there.
     */
    final void checkLoginAndSubmit()
    {
        UserAccount userAccount = AppState.userSettings;
        if(userAccount == null && commentMode != 2)
        {
            Intent intent = new Intent();
            intent.setClass(activity, UserLoginRegistActivity.class);
            intent.putExtra(UserBaseActivity.EXTRA_SOURCE_VIEW_ID, activityId);
            startActivityForResult(intent, R.id.page_user_login_regist);
        } else
        if(userAccount != null && userAccount.isDefaultNickname(activity))
        {
            Intent intent1 = new Intent();
            intent1.setClass(activity, UserUpdateNickNameActivity.class);
            intent1.putExtra(UserBaseActivity.EXTRA_SOURCE_VIEW_ID, activityId);
            startActivityForResult(intent1, R.id.page_user_update_nick_name);
        } else
        {
            submitComment();
        }
    }

    /**
     * Runs after login/registration, from onActivityResult and from onNewIntent. If the user now
     * has a default nickname and the result did not come from the nickname screen, it opens that
     * screen; otherwise it submits. The EXTRA_SOURCE_VIEW_ID check stops it from reopening the
     * nickname screen that has just returned.
     */
    private void handleLoginResult(Intent intent)
    {
        // The flag is used up here: exactly one call is skipped, and later calls go ahead
        // normally.
        if(awaitingLoginResult)
        {
            awaitingLoginResult = false;
            return;
        }
        UserAccount userAccount = AppState.userSettings;
        if(userAccount != null && userAccount.isDefaultNickname(activity) && (intent == null || intent.getIntExtra(EXTRA_SOURCE_VIEW_ID, R.id.page_none) != R.id.page_user_update_nick_name))
        {
            Intent intent1 = new Intent();
            intent1.setClass(activity, UserUpdateNickNameActivity.class);
            intent1.putExtra(UserBaseActivity.EXTRA_SOURCE_VIEW_ID, activityId);
            startActivityForResult(intent1, R.id.page_user_update_nick_name);
        } else
        {
            submitComment();
        }
    }

    /**
     * Builds the entity parameter as comma-separated key:value pairs, each key being
     * Projection.toHexString of a small byte, and sends it with dty 11. Which category fields are
     * added depends on the POI's sort order. That mapping must stay in step with onCreate,
     * hasUnsavedChanges and onTaskFinished. The loading indicator is shown first, and the reply
     * arrives in onTaskFinished.
     */
    private void submitComment()
    {
        showLoadingIndicatorAlt();
        // The float rating is cut to whole stars, so 3.5 becomes 3. Any value outside 2 to 5,
        // including 0, gets the first rating label.
        int starCount = (int) overallRatingBar.getRating();
        String ratingLabelText = getString(starCount == 2 ? R.string.rating_label_2 : starCount == 3 ? R.string.rating_label_3 : starCount == 4 ? R.string.rating_label_4 : starCount == 5 ? R.string.rating_label_5 : R.string.rating_label_1);
        DiscoverRequest discoverRequest = new DiscoverRequest(activity);
        discoverRequest.addParameter("dty", "11");
        StringBuilder sb = new StringBuilder();
        // The overall rating is sent doubled, so 4 stars is written as 8. onCreate halves getType
        // back into stars, and hasUnsavedChanges compares the rating times 2 with getType.
        sb.append(Projection.toHexString((byte)4)).append(':').append(starCount * 2).append(',');
        String editText = contentEdit.getEditableText().toString();
        // The free text is URL-encoded with the app encoding, so commas and colons in it cannot
        // split the key:value list. When the text is empty, no content pair is written.
        if (!TextUtils.isEmpty(editText)) {
            sb.append(Projection.toHexString((byte) 1)).append(':');
            try {
                sb.append(URLEncoder.encode(editText, Preferences.getEncoding()));
            } catch (UnsupportedEncodingException e) {
            }
        }
        // The sort order decides which panel's fields are sent. Values other than 1 to 5 add none.
        long sortOrder = this.commentTarget.getSortOrder();
        String text = "";
        // Sort order 1 sends a price, three ratings, the tag button text and the tag edit text,
        // and an empty price goes as 0. The tag edit text is kept in text so the share messages
        // below can include it.
        if (1 == sortOrder) {
            String trim = this.tagsPriceEditText.getEditableText().toString().trim();
            sb.append(',').append(Projection.toHexString((byte) 7)).append(':');
            if (!TextUtils.isEmpty(trim)) {
                sb.append(trim);
            } else {
                sb.append('0');
            }
            sb.append(',').append(Projection.toHexString((byte) 8)).append(':').append((int) this.tagsServiceBar.getRating());
            sb.append(',').append(Projection.toHexString((byte) 10)).append(':').append((int) this.tagsTasteBar.getRating());
            sb.append(',').append(Projection.toHexString((byte) 9)).append(':').append((int) this.tagsEnvironmentBar.getRating());
            String charSequence = this.tagsButton.getText().toString();
            sb.append(',').append(Projection.toHexString((byte) 14)).append(':');
            if (!TextUtils.isEmpty(charSequence)) {
                sb.append(URLEncoder.encode(charSequence));
            }
            text = this.tagsEditText.getEditableText().toString().trim();
            sb.append(',').append(Projection.toHexString((byte) 11)).append(':');
            if (!TextUtils.isEmpty(text)) {
                try {
                    sb.append(URLEncoder.encode(text, Preferences.getEncoding()));
                } catch (UnsupportedEncodingException e2) {
                }
            }
        } else if (2 == sortOrder) {
            String trim = this.serviceEditText.getEditableText().toString().trim();
            sb.append(',').append(Projection.toHexString((byte) 7)).append(':');
            if (!TextUtils.isEmpty(trim)) {
                sb.append(trim);
            } else {
                sb.append('0');
            }
            sb.append(',').append(Projection.toHexString((byte) 9)).append(':').append((int) this.serviceRatingBar.getRating());
            sb.append(',').append(Projection.toHexString((byte) 10)).append(':').append((int) this.serviceRatingBar2.getRating());
        } else if (3 == sortOrder) {
            String trim = this.tasteEditText.getEditableText().toString().trim();
            sb.append(',').append(Projection.toHexString((byte) 7)).append(':');
            if (!TextUtils.isEmpty(trim)) {
                sb.append(trim);
            } else {
                sb.append('0');
            }
            sb.append(',').append(Projection.toHexString((byte) 13)).append(':').append((int) this.tasteRatingBar.getRating());
            sb.append(',').append(Projection.toHexString((byte) 9)).append(':').append((int) this.tasteRatingBar2.getRating());
        } else if (4 == sortOrder) {
            String trim = this.environmentEditText.getEditableText().toString().trim();
            sb.append(',').append(Projection.toHexString((byte) 7)).append(':');
            if (!TextUtils.isEmpty(trim)) {
                sb.append(trim);
            } else {
                sb.append('0');
            }
            sb.append(',').append(Projection.toHexString((byte) 9)).append(':').append((int) this.environmentRatingBar.getRating());
            sb.append(',').append(Projection.toHexString((byte) 12)).append(':').append((int) this.environmentRatingBar2.getRating());
        } else if (5 == sortOrder) {
            String trim = this.priceEditText.getEditableText().toString().trim();
            sb.append(',').append(Projection.toHexString((byte) 7)).append(':');
            if (!TextUtils.isEmpty(trim)) {
                sb.append(trim);
            } else {
                sb.append('0');
            }
        }
        // Every request ends with the POI's UUID and the client version, whatever the sort order.
        sb.append(',').append(Projection.toHexString((byte) 6)).append(':').append(this.commentTarget.getUuid());
        sb.append(',').append(Projection.toHexString((byte) 31)).append(':').append(Preferences.clientVersion);
        // A create (op c) is sent unless the form is in edit mode and the comment already has an
        // ID. In that case op u names the comment through dataid. An edit with no ID therefore
        // falls back to create.
        if (this.commentMode != 2 || TextUtils.isEmpty(this.currentComment.getCommendId())) {
            discoverRequest.addParameter("op", "c");
        } else {
            discoverRequest.addParameter("op", "u");
            discoverRequest.addParameter("dataid", this.currentComment.getCommendId());
        }
        discoverRequest.addParameter("entity", sb.toString());
        String replyContent;
        // Share text is attached only for boxes that are checked. text stays empty for every sort
        // order except 1, so the recommendation part is left out of the message there.
        if (this.weiboCheck.isChecked()) {
            replyContent = this.activity.getString(R.string.comment_share_weibo_format, new Object[]{this.commentTarget.getName(), ratingLabelText, editText, TextUtils.isEmpty(text) ? "" : this.activity.getString(R.string.share_recommend_format, new Object[]{text})});
            // Text longer than 107 characters is cut to its first 104 plus three dots, exactly
            // 107, before the suffix is added. For example, a 150-character message becomes 104
            // characters, then "...", then the suffix. Text of 107 characters or fewer passes
            // unchanged.
            replyContent = (replyContent.length() > 107 ? replyContent.subSequence(0, 104) + "..." : replyContent) + activity.getString(R.string.comment_share_weibo_suffix);
            discoverRequest.addLocalParameter("sina", replyContent);
        }
        if (this.qzoneCheck.isChecked()) {
            replyContent = this.activity.getString(R.string.comment_share_qzone_format, new Object[]{this.commentTarget.getName(), ratingLabelText, editText, TextUtils.isEmpty(text) ? "" : this.activity.getString(R.string.share_recommend_format, new Object[]{text})});
            // QZone uses the same cut with a 72-character limit: longer text keeps 69 characters
            // plus "...".
            replyContent = (replyContent.length() > 72 ? replyContent.subSequence(0, 69) + "..." : replyContent) + activity.getString(R.string.comment_share_qzone_suffix);
            discoverRequest.addLocalParameter("qzone", replyContent);
        }
        // The city ID comes from AppState, -1 and sourceType are passed as given, and the string
        // is the progress message. The sina and qzone texts are added with addLocalParameter, not
        // addParameter like the other values.
        discoverRequest.setup(AppState.getCity().getId(), -1, this.sourceType, this.activity.getString(R.string.comment_submitting));
        executeRequestWithFlag(discoverRequest, false);
    }

    // Asks for confirmation when the form differs from the stored comment
    private boolean hasUnsavedChanges()
    {
        // In create mode, any non-blank text counts as unsaved; ratings alone do not. In edit mode
        // the fields are checked in order and the first difference sets the flag. Other modes
        // never report changes. When the method returns true the dialog is already showing, so
        // callers must not finish on their own.
        boolean flag = false;
        if(commentMode == 1)
        {
            flag = contentEdit.getEditableText().toString().trim().length() > 0;
        } else
        if(commentMode == 2)
        {
            // Stars are compared doubled, as submitComment sends them: 3 stars against a stored
            // type of 6 is not a change.
            if((int)overallRatingBar.getRating() * 2 != currentComment.getType())
            {
                flag = true;
            } else
            {
                String s = contentEdit.getEditableText().toString();
                // An empty box matches a stored name that is empty or null. Otherwise the two
                // texts must be exactly equal, with no trimming.
                if(TextUtils.isEmpty(s) ? !TextUtils.isEmpty(currentComment.getName()) : !s.equals(currentComment.getName()))
                {
                    flag = true;
                } else
                {
                    long l = commentTarget.getSortOrder();
                    if(1L == l)
                    {
                        String s1 = tagsPriceEditText.getEditableText().toString().trim();
                        // A blank price counts as 0, the same default submitComment sends and
                        // onTaskFinished stores. onCreate shows 0 as an empty box, so an untouched
                        // blank price counts as unchanged.
                        long l1 = !TextUtils.isEmpty(s1) ? Long.parseLong(s1) : 0L;
                        if(l1 != currentComment.getWeight())
                            flag = true;
                        else
                        if((int)tagsServiceBar.getRating() != currentComment.getRank())
                            flag = true;
                        else
                        if((int)tagsTasteBar.getRating() != currentComment.getRating())
                        {
                            flag = true;
                        } else
                        {
                            if((int)tagsEnvironmentBar.getRating() != currentComment.getScore())
                                flag = true;
                            else
                            {
                                String s2 = tagsButton.getText().toString();
                                // The tag button text is compared with the url field, which is
                                // where onTaskFinished saves it.
                                if(TextUtils.isEmpty(s2) ? !TextUtils.isEmpty(currentComment.getUrl()) : !s2.equals(currentComment.getUrl()))
                                    flag = true;
                                else
                                {
                                    String s3 = tagsEditText.getEditableText().toString().trim();
                                    if(TextUtils.isEmpty(s3))
                                    {
                                        if(!TextUtils.isEmpty(currentComment.getTag()))
                                            flag = true;
                                    } else
                                    if(!s3.equals(currentComment.getTag()))
                                        flag = true;
                                }
                            }
                        }
                    } else
                    if(2L == l)
                    {
                        String s4 = serviceEditText.getEditableText().toString().trim();
                        long l2 = !TextUtils.isEmpty(s4) ? Long.parseLong(s4) : 0L;
                        if(l2 != currentComment.getWeight())
                            flag = true;
                        else
                        if((int)serviceRatingBar.getRating() != currentComment.getScore())
                            flag = true;
                        else
                        if((int)serviceRatingBar2.getRating() != currentComment.getRating())
                            flag = true;
                    } else
                    if(3L == l)
                    {
                        String s5 = tasteEditText.getEditableText().toString().trim();
                        long l3 = !TextUtils.isEmpty(s5) ? Long.parseLong(s5) : 0L;
                        if(l3 != currentComment.getWeight())
                            flag = true;
                        else
                        if((int)tasteRatingBar.getRating() != currentComment.getLevel())
                            flag = true;
                        else
                        if((int)tasteRatingBar2.getRating() != currentComment.getScore())
                            flag = true;
                    } else
                    if(4L == l)
                    {
                        String s6 = environmentEditText.getEditableText().toString().trim();
                        long l4 = !TextUtils.isEmpty(s6) ? Long.parseLong(s6) : 0L;
                        if(l4 != currentComment.getWeight())
                            flag = true;
                        else
                        if((int)environmentRatingBar.getRating() != currentComment.getScore())
                            flag = true;
                        else
                        if((int)environmentRatingBar2.getRating() != currentComment.getVisits())
                            flag = true;
                    } else
                    if(5L == l)
                    {
                        String s7 = priceEditText.getEditableText().toString().trim();
                        long l5 = !TextUtils.isEmpty(s7) ? Long.parseLong(s7) : 0L;
                        if(l5 != currentComment.getWeight())
                            flag = true;
                    }
                }
            }
        }
        if(flag)
            DialogUtil.showConfirmDialog(activity, getString(commentMode == 1 ? R.string.comment_discard_new_confirm : R.string.comment_discard_edit_confirm), new ExitOnConfirmListener(this));
        return flag;
    }

    @Override
    protected final void initViews()
    {
        super.initViews();
        overallRatingBar = (RatingBar)findViewById(R.id.grade_rtb);
        overallLabel = (TextView)findViewById(R.id.overall_label_txv);
        contentEdit = (EditText)findViewById(R.id.comment_content_edt);
        ratingLabel = (TextView)findViewById(R.id.rating_label_txv);
        qzoneCheck = (CheckBox)findViewById(R.id.share_qzone_chb);
        weiboCheck = (CheckBox)findViewById(R.id.share_weibo_chb);
        ratingContainer = (ViewGroup)findViewById(R.id.comment_rating_layout);
        tagsPanel = (ViewGroup)findViewById(R.id.comment_tags_panel);
        categoryLabel = (TextView)findViewById(R.id.label_txv);
        tagsPriceEditText = (EditText)tagsPanel.findViewById(R.id.avg_price_edt);
        tagsServiceBar = (RatingBar)tagsPanel.findViewById(R.id.comment_rank_rtb);
        tagsTasteBar = (RatingBar)tagsPanel.findViewById(R.id.comment_rating_rtb);
        tagsEnvironmentBar = (RatingBar)tagsPanel.findViewById(R.id.comment_score_rtb);
        tagsButton = (Button)tagsPanel.findViewById(R.id.comment_recommend_btn);
        tagsEditText = (EditText)tagsPanel.findViewById(R.id.comment_tag_edt);
        serviceRatingPanel = (ViewGroup)findViewById(R.id.comment_service_panel);
        serviceEditText = (EditText)serviceRatingPanel.findViewById(R.id.avg_price_edt);
        serviceRatingBar = (RatingBar)serviceRatingPanel.findViewById(R.id.comment_score_rtb);
        serviceRatingBar2 = (RatingBar)serviceRatingPanel.findViewById(R.id.comment_rating_rtb);
        tastePanel = (ViewGroup)findViewById(R.id.comment_taste_panel);
        tasteEditText = (EditText)tastePanel.findViewById(R.id.avg_price_edt);
        tasteRatingBar = (RatingBar)tastePanel.findViewById(R.id.comment_level_rtb);
        tasteRatingBar2 = (RatingBar)tastePanel.findViewById(R.id.comment_score_rtb);
        environmentPanel = (ViewGroup)findViewById(R.id.comment_environment_panel);
        environmentEditText = (EditText)environmentPanel.findViewById(R.id.avg_price_edt);
        environmentRatingBar = (RatingBar)environmentPanel.findViewById(R.id.comment_score_rtb);
        environmentRatingBar2 = (RatingBar)environmentPanel.findViewById(R.id.comment_visits_rtb);
        pricePanel = (ViewGroup)findViewById(R.id.comment_price_panel);
        priceEditText = (EditText)pricePanel.findViewById(R.id.avg_price_edt);
    }

    @Override
    public final void onShareTarget(String classString)
    {
        if("com_mirora_share_impl_SinaWeiboShare".equals(classString))
        {
            if(ShareHelper.getAuthData(activity, "com_mirora_share_impl_SinaWeiboShare") != null)
                weiboCheck.setChecked(true);
            else
                weiboCheck.setChecked(false);
        }
        if("com_mirora_share_impl_TencentOpenShare".equals(classString))
        {
            if(ShareHelper.getAuthData(activity, "com_mirora_share_impl_TencentOpenShare") != null)
            {
                qzoneCheck.setChecked(true);
                return;
            }
            qzoneCheck.setChecked(false);
        }
    }

    @Override
    protected final void initListeners()
    {
        super.initListeners();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        categoryLabel.setOnClickListener(this);
        tagsButton.setOnClickListener(this);
        EditCommentTouchListener touchlistener = new EditCommentTouchListener(this);
        tagsServiceBar.setOnTouchListener(touchlistener);
        tagsTasteBar.setOnTouchListener(touchlistener);
        tagsEnvironmentBar.setOnTouchListener(touchlistener);
        serviceRatingBar2.setOnTouchListener(touchlistener);
        serviceRatingBar.setOnTouchListener(touchlistener);
        tasteRatingBar2.setOnTouchListener(touchlistener);
        environmentRatingBar.setOnTouchListener(touchlistener);
        TagFocusChangeListener tagfocuschangelistener = new TagFocusChangeListener(this);
        contentEdit.setOnFocusChangeListener(tagfocuschangelistener);
        tagsPriceEditText.setOnFocusChangeListener(tagfocuschangelistener);
        tagsEditText.setOnFocusChangeListener(tagfocuschangelistener);
        serviceEditText.setOnFocusChangeListener(tagfocuschangelistener);
        tasteEditText.setOnFocusChangeListener(tagfocuschangelistener);
        environmentEditText.setOnFocusChangeListener(tagfocuschangelistener);
        priceEditText.setOnFocusChangeListener(tagfocuschangelistener);
        // Watches the content box; the 800-character limit on it is set in onCreate.
        contentEdit.addTextChangedListener(new CommentTextWatcher(this));
        weiboCheck.setOnClickListener(this);
        qzoneCheck.setOnClickListener(this);
        overallRatingBar.setOnTouchListener(new TouchHideKeyboardListener(this));
        tagsServiceBar.setOnRatingBarChangeListener(new FifthRatingResetListener(this));
        tagsTasteBar.setOnRatingBarChangeListener(new SixthRatingResetListener(this));
        tagsEnvironmentBar.setOnRatingBarChangeListener(new SeventhRatingResetListener(this));
        serviceRatingBar2.setOnRatingBarChangeListener(new EighthRatingResetListener(this));
        serviceRatingBar.setOnRatingBarChangeListener(new EditCommentRatingListener(this));
        tasteRatingBar2.setOnRatingBarChangeListener(new FirstRatingResetListener(this));
        environmentRatingBar.setOnRatingBarChangeListener(new SecondRatingResetListener(this));
        tasteRatingBar.setOnRatingBarChangeListener(new ThirdRatingResetListener(this));
        environmentRatingBar2.setOnRatingBarChangeListener(new FourthRatingResetListener(this));
        overallRatingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
    }

    @Override
    public final void onTaskFinished(ShareTask task)
    {
        String toastMessage;
        super.onTaskFinished(task);
        DiscoverRequest discoverRequest = (DiscoverRequest)task.getFirstItem();
        FilterData filterData = discoverRequest.getResponse();
        // When a re-login is needed, the form drops back to create mode. pendingFlag is left for
        // checkPendingRequests to pick up once on resume.
        if(BaseActivity.handleResponseError(discoverRequest, activity, fromUserHome, activityId, activityId, activityId, errorListener))
        {
            commentMode = 1;
            titleView.setText(R.string.comment_write_title);
            pendingRelogin = true;
            return;
        }
        // When handleResultByMode returns true, codes 201, 601, 602 and 603 are checked in turn
        // and every path returns. So the success steps below run only when it returns false.
        if(BaseActivity.handleResultByMode(discoverRequest, activity, new int[] {
    201, 601, 602, 603
        }, true, activity, false))
        {
            if(filterData == null)
                return;
            // 201 shows an error message and stops.
            if(filterData.getResponseCode() == 201)
            {
                showMessageDialog(activity, activity.getString(R.string.err_created), activity, true);
                return;
            }
            // 601 with check-in data switches the form to edit mode. The comment is copied, linked
            // to the POI, and given the ID, counter and checked state from the reply. The user is
            // then asked whether to modify it, with the original request passed to the dialog
            // listener.
            if(filterData.getResponseCode() == 601 && (filterData instanceof CheckinInfo))
            {
                currentComment = currentComment.copy();
                commentTarget.setLinkedItem(currentComment);
                // 1 for a signed-in user and 2 for an anonymous one, the same values the success
                // path sets.
                commentTarget.setFlagBits(AppState.userSettings != null ? 1L : 2L);
                commentMode = 2;
                titleView.setText(R.string.comment_edit_title);
                CheckinInfo checkinInfo = (CheckinInfo)filterData;
                currentComment.setCommendId(checkinInfo.getCheckoutName());
                currentComment.setCounter(checkinInfo.getCheckoutTime());
                currentComment.setChecked(checkinInfo.isCheckedIn());
                DialogUtil.showConfirmDialog(activity, activity.getString(R.string.notice_title), activity.getString(R.string.comment_exists_modify_confirm), activity.getString(R.string.btn_confirm), null, new ModifyCommentConfirmListener(this, discoverRequest));
                return;
            }
            // 602 switches back to create mode and resends a copy of the same request with op
            // forced to c, this time with the executor flag true. Its reply comes back through
            // this method.
            if(filterData.getResponseCode() == 602)
            {
                currentComment = currentComment.copy();
                commentMode = 1;
                titleView.setText(R.string.comment_write_title);
                DiscoverRequest discoverRequest2 = new DiscoverRequest(discoverRequest);
                discoverRequest2.addParameter("op", "c");
                discoverRequest2.setup(AppState.getCity().getId(), -1, sourceType, activity.getString(R.string.please_wait));
                executeRequestWithFlag(discoverRequest2, true);
                return;
            }
            // 603 shows the not-allowed message. Any other code in this branch ends without a
            // message.
            if(filterData.getResponseCode() == 603)
                showMessageDialog(activity, activity.getString(R.string.err_comment_not_allowed), activity, true);
            return;
        }
        // The stars are stored doubled, as they were sent, so 3.0 becomes type 6. An empty text
        // box keeps the previous name instead of clearing it.
        currentComment.setType((int)(overallRatingBar.getRating() * 2.0F));
        String s = contentEdit.getEditableText().toString();
        if(!TextUtils.isEmpty(s))
            currentComment.setName(s);
        // Uses the same mapping as submitComment. For example, sort order 2 stores the first
        // service bar into score and the second into rating.
        long l = commentTarget.getSortOrder();
        if(1L == l)
        {
            String s3 = tagsPriceEditText.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(s3))
                currentComment.setWeight(Long.parseLong(s3));
            else
                currentComment.setWeight(0L);
            currentComment.setRank((int)tagsServiceBar.getRating());
            currentComment.setRating((int)tagsTasteBar.getRating());
            currentComment.setScore((int)tagsEnvironmentBar.getRating());
            String s6 = tagsButton.getText().toString();
            if(!TextUtils.isEmpty(s6))
                currentComment.setUrl(s6);
            else
                currentComment.setUrl(null);
            String s7 = tagsEditText.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(s7))
                currentComment.setTag(s7);
            else
                currentComment.setTag(null);
        } else if(2L == l)
        {
            String s1 = serviceEditText.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(s1))
                currentComment.setWeight(Long.parseLong(s1));
            else
                currentComment.setWeight(0L);
            currentComment.setScore((int)serviceRatingBar.getRating());
            currentComment.setRating((int)serviceRatingBar2.getRating());
        } else
        if(3L == l)
        {
            String s2 = tasteEditText.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(s2))
                currentComment.setWeight(Long.parseLong(s2));
            else
                currentComment.setWeight(0L);
            currentComment.setLevel((int)tasteRatingBar.getRating());
            currentComment.setScore((int)tasteRatingBar2.getRating());
        } else if(4L == l)
        {
            String s4 = environmentEditText.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(s4))
                currentComment.setWeight(Long.parseLong(s4));
            else
                currentComment.setWeight(0L);
            currentComment.setScore((int)environmentRatingBar.getRating());
            currentComment.setVisits((int)environmentRatingBar2.getRating());
        } else if(5L == l)
        {
            String s5 = priceEditText.getEditableText().toString().trim();
            if(!TextUtils.isEmpty(s5))
                currentComment.setWeight(Long.parseLong(s5));
            else
                currentComment.setWeight(0L);
        }
        // A signed-in user's ID goes into the timestamp field, and an anonymous comment gets -1.
        UserAccount userAccount = AppState.userSettings;
        if(userAccount != null)
        {
            long l3 = userAccount.getUserId();
            currentComment.setTimestamp(l3);
        } else
        {
            currentComment.setTimestamp(-1L);
        }
        currentComment.setOwner(AppState.sessionId);
        // The comment's ID and phone field come from the reply. CheckinInfo supplies both, a
        // ContentResponse supplies only the phone field, and any other reply type leaves them as
        // they were.
        if(filterData instanceof CheckinInfo)
        {
            CheckinInfo checkinInfo1 = (CheckinInfo)filterData;
            currentComment.setCommendId(checkinInfo1.getCheckoutName());
            currentComment.setPhone(checkinInfo1.getSessionName());
        } else
        if(filterData instanceof ContentResponse)
        {
            ContentResponse contentresponse = (ContentResponse)filterData;
            currentComment.setPhone(contentresponse.getContent());
        }
        UserAccount userAccount1 = AppState.userSettings;
        // The detail flag, the POI flag and the author name all depend on whether a user is signed
        // in: 1 and the nickname, or 2 and the anonymous label.
        if(userAccount1 != null)
        {
            long l1 = userAccount1.getUserId();
            currentComment.setTimestamp(l1);
            currentComment.createDetail().setFlagBits(1L);
            commentTarget.setFlagBits(1L);
            currentComment.setAddress(userAccount1.getNickname());
        } else
        {
            currentComment.createDetail().setFlagBits(2L);
            commentTarget.setFlagBits(2L);
            currentComment.setTimestamp(-1L);
            currentComment.setAddress(activity.getString(R.string.anonymous_user));
        }
        currentComment.setOwner(AppState.sessionId);
        // The POI now links the updated comment, so opening this screen again for the same POI can
        // show the saved values if Comment.ownerMatch accepts it.
        commentTarget.setLinkedItem(currentComment);
        currentComment.reset();
        commentTarget.updateData(activity, commentTarget.getResponse());
        // The comment list is searched from the end, and only the first entry Comment.ownerMatch
        // accepts is removed. The new comment is then put at index 0 every time, even when nothing
        // was removed.
        DataQuery dataQuery = commentTarget.getCommentQuery();
        List vector = null;
        if(dataQuery != null)
        {
            UserProfileResponse userProfileResponse = (UserProfileResponse)dataQuery.getResponse();
            if(userProfileResponse != null)
            {
                UserProfile userProfile = userProfileResponse.getProfile();
                if(userProfile != null)
                {
                    vector = userProfile.getCityList();
                    if(vector != null)
                    {
                        // Replace the user's own earlier comment with the new one at the top
                        int i1 = vector.size() - 1;
                        while(i1 >= 0) 
                        {
                            if(Comment.ownerMatch((Comment)vector.get(i1)) > 0L)
                            {
                                vector.remove(i1);
                                break;
                            }
                            i1--;
                        }
                        vector.add(0, currentComment);
                    }
                }
            }
        }
        // When the POI had no comment list, or an empty one, a new query holding only this comment
        // is built and set on the POI. This is skipped when the activity was opened from the user
        // comments page.
        if((vector == null || vector.isEmpty()) && sourceType != R.id.page_user_comments)
        {
            DataQuery dataQuery1;
            try
            {
                // keeps the catch clause for the checked exception valid
                if (false) {
                    throw (MapException) null;
                }
                Bundle2 bundle2 = new Bundle2();
                UserProfile userProfile2 = new UserProfile(bundle2);
                UserProfileResponse userProfileResponse1 = new UserProfileResponse(bundle2);
                ArrayList arraylist1 = new ArrayList();
                arraylist1.add(currentComment);
                userProfile2.reset();
                userProfile2.setCityList(arraylist1);
                userProfileResponse1.setProfile(userProfile2);
                dataQuery1 = Comment.buildQuery(activity, commentTarget);
                dataQuery1.setResponse(userProfileResponse1);
                commentTarget.setCommentQuery(dataQuery1);
            }
            catch(MapException mapexception) { }
        }
        commentTarget.updateComment(activity);
        // The image query's list is handled differently from the comment list. The new comment
        // goes to the top only when an own entry was found and removed, so a list without one is
        // left unchanged.
        DataQuery dataQuery2 = commentTarget.getImageQuery();
        if(dataQuery2 != null)
        {
            UserProfileResponse userProfileResponse2 = (UserProfileResponse)dataQuery2.getResponse();
            if(userProfileResponse2 != null)
            {
                UserProfile userProfile3 = userProfileResponse2.getProfile();
                if(userProfile3 != null)
                {
                    List vector2 = userProfile3.getCityList();
                    if(vector2 != null)
                    {
                        int j = vector2.size() - 1;
                        boolean flag2 = false;
                        while(j >= 0) 
                        {
                            if(Comment.ownerMatch((Comment)vector2.get(j)) > 0L)
                            {
                                vector2.remove(j);
                                flag2 = true;
                                break;
                            }
                            j--;
                        }
                        if(flag2)
                            vector2.add(0, currentComment);
                    }
                }
            }
        }
        // The message follows the current mode, which the 601 and 602 branches may have changed on
        // an earlier reply.
        toastMessage = commentMode != 2 ? activity.getString(R.string.comment_posted) : activity.getString(R.string.comment_updated);
        Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
        commentTarget.update(activity, commentTarget.getStoreType());
        // Activities above an existing Sphinx are
        // closed instead of a new Sphinx being stacked.
        Intent intent = new Intent(this, Sphinx.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The source view ID tells Sphinx which screen sent the intent.
        intent.putExtra(UserBaseActivity.EXTRA_SOURCE_VIEW_ID, activityId);
        startActivity(intent);
    }

    @Override
    protected final boolean checkPendingRequests()
    {
        boolean flag = pendingRelogin;
        pendingRelogin = false;
        return flag;
    }

    @Override
    public void finish()
    {
        synchronized(pendingEntries)
        {
            int i = pendingEntries.size();
            if (i > 0)
            {
                pendingEntries.remove(i - 1);
                pendingSourceTypes.remove(i - 1);
                pendingCommentModes.remove(i - 1);
            }
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        awaitingLoginResult = false;
        if(i == R.id.page_user_update_nick_name)
        {
            submitComment();
            return;
        }
        if(i == R.id.page_user_login_regist)
        {
            handleLoginResult(intent);
            awaitingLoginResult = true;
        }
    }

    @Override
    public void onClick(View view)
    {
        int i = view.getId();
        if(R.id.right_btn == i)
        {
            statsManager.logArgs(logTag + "ZB");
            // Submitting needs at least 30 characters after trimming, so 29 letters with spaces
            // around them are refused. Shorter text shows a notice whose listener receives this
            // activity.
            if(contentEdit.getEditableText().toString().trim().length() < 30)
            {
                DialogUtil.showConfirmDialog(activity, activity.getString(R.string.notice_title), activity.getString(R.string.comment_too_short), activity.getString(R.string.btn_confirm), null, new DialogFocusListener(this));
                return;
            }
            // Edit mode asks for confirmation first, with the listener receiving this activity.
            // Create mode goes straight to the login and nickname checks.
            if(commentMode == 2)
            {
                DialogUtil.showConfirmDialog(activity, activity.getString(R.string.notice_title), activity.getString(R.string.comment_update_confirm), activity.getString(R.string.btn_confirm), null, new SubmitDialogClickListener(this));
                return;
            } else
            {
                checkLoginAndSubmit();
                return;
            }
        }
        if(R.id.comment_recommend_btn == i)
        {
            statsManager.logArgs(logTag + "BG");
            // The tag options come from the comment_restair array and are loaded only once.
            // tagChecked is sized to match and reused each time the dialog opens.
            if(tagOptions == null)
            {
                tagOptions = activity.getResources().getStringArray(R.array.comment_restair);
                tagChecked = new boolean[tagOptions.length];
            }
            // The checks are cleared each time and rebuilt from the button text by substring
            // match, so an option is marked when its text appears anywhere in the label. i1 and k1
            // always advance together, so both point to the same option.
            int j = tagOptions.length;
            for(int i2 = 0; i2 < j; i2++)
                tagChecked[i2] = false;

            String s = tagsButton.getText().toString();
            if(!TextUtils.isEmpty(s))
            {
                int i1 = 0;
                String as[] = tagOptions;
                int j1 = as.length;
                for(int k1 = 0; k1 < j1; k1++)
                {
                    if(s.contains(as[k1]))
                        tagChecked[i1] = true;
                    i1++;
                }

            }
            // The adapter shows tagOptions using tagChecked as their states. Item clicks go to
            // SelectionItemClickListener with this adapter, and the confirm button goes to
            // SelectionDoneClickListener with the dialog.
            CheckableArrayAdapter checkablearrayadapter = new CheckableArrayAdapter(activity, tagOptions, tagChecked);
            View view1 = layoutInflater.inflate(R.layout.alert_listview, null, false);
            ListView listview = (ListView)view1.findViewById(R.id.alert_list_lsv);
            listview.setAdapter(checkablearrayadapter);
            android.app.Dialog dialog = DialogUtil.createDialog(activity, view1);
            listview.setOnItemClickListener(new SelectionItemClickListener(this, checkablearrayadapter));
            ((TextView)view1.findViewById(R.id.header_txv)).setText(R.string.comment_recommend_title);
            ((Button)view1.findViewById(R.id.confirm_btn)).setOnClickListener(new SelectionDoneClickListener(this, dialog));
            dialog.show();
            return;
        }
        // The left button closes the screen only when nothing is unsaved; otherwise
        // hasUnsavedChanges has already opened the confirm dialog.
        if(i == R.id.left_btn)
        {
            statsManager.logArgs(logTag + "ZA");
            if(!hasUnsavedChanges())
                finish();
            return;
        }
        if(i == R.id.share_qzone_chb)
        {
            statsManager.logArgs(logTag + "BJ", String.valueOf(qzoneCheck.isChecked()));
            // Checking the box without a stored authorization unchecks it and starts
            // authorization. onShareTarget re-checks it once authorization is granted.
            if(qzoneCheck.isChecked())
            {
                Object obj = ShareHelper.getAuthData(activity, "com_mirora_share_impl_TencentOpenShare");
                if(obj != null)
                {
                    qzoneCheck.setChecked(true);
                } else
                {
                    qzoneCheck.setChecked(false);
                    setShareCallbackTencent(this);
                }
            } else
            {
                qzoneCheck.setChecked(false);
            }
            return;
        }
        // Works like the QZone box: checking it without stored Sina Weibo authorization unchecks
        // it and starts authorization, and onShareTarget checks it again once that is granted.
        if(i == R.id.share_weibo_chb)
        {
            statsManager.logArgs(logTag + "BI", String.valueOf(weiboCheck.isChecked()));
            if(weiboCheck.isChecked())
            {
                Object obj1 = ShareHelper.getAuthData(activity, "com_mirora_share_impl_SinaWeiboShare");
                if(obj1 != null)
                {
                    weiboCheck.setChecked(true);
                } else
                {
                    weiboCheck.setChecked(false);
                    setShareCallbackSina(this);
                }
            } else
            {
                weiboCheck.setChecked(false);
            }
            return;
        } else
        {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        logTag = "AF";
        activityId = R.id.page_edit_comment;
        synchronized(pendingEntries)
        {
            int j = pendingEntries.size();
            if(j > 0)
            {
                commentTarget = (Poi)pendingEntries.get(j - 1);
                sourceType = ((Integer)pendingSourceTypes.get(j - 1)).intValue();
                commentMode = ((Integer)pendingCommentModes.get(j - 1)).intValue();
            }
            if(commentTarget == null)
            {
                finish();
                return;
            }
        }
        setContentView(R.layout.poi_edit_comment);
        initViews();
        initListeners();
        initShareHelpers(true, false);
        registerAuthReceiver();
        // commentMode 1 gives the write title, and any other value gives the edit title.
        titleView.setText(commentMode == 1 ? R.string.comment_write_title : R.string.comment_edit_title);
        rightButton.setBackgroundResource(R.drawable.btn_submit_comment);
        Comment comment = commentTarget.getLinkedItem();
        // A stored comment is reused only when Comment.ownerMatch is above 0. Otherwise the
        // form starts blank.
        currentComment = Comment.ownerMatch(comment) > 0L ? comment : new Comment();
        long l = commentTarget.getSortOrder();
        // Stars are half the stored type, using integer division: a type of 8 gives 4 stars, and 7
        // gives 3.
        int rating = (int) (currentComment.getType() / 2L);
        overallRatingBar.setRating((float)rating);
        String commentName = currentComment.getName();
        if(!TextUtils.isEmpty(commentName))
        {
            contentEdit.setText(commentName);
            // In edit mode the cursor is placed after the existing text.
            if(commentMode == 2)
                contentEdit.setSelection(commentName.length());
        } else
        {
            contentEdit.setText(null);
        }
        // The content box accepts at most 800 characters, and the submit check asks for at least
        // 30.
        contentEdit.setFilters(new InputFilter[] {
            new android.text.InputFilter.LengthFilter(800)
        });
        if(ShareHelper.getAuthData(activity, "com_mirora_share_impl_TencentOpenShare") != null)
            qzoneCheck.setChecked(true);
        else
            qzoneCheck.setChecked(false);
        if(ShareHelper.getAuthData(activity, "com_mirora_share_impl_SinaWeiboShare") != null)
            weiboCheck.setChecked(true);
        else
            weiboCheck.setChecked(false);
        // All category panels are hidden, and then only the
        // one for the POI's sort order is shown. An unknown sort order hides the whole container,
        // and submitComment then sends no category fields.
        tagsPanel.setVisibility(View.GONE);
        serviceRatingPanel.setVisibility(View.GONE);
        tastePanel.setVisibility(View.GONE);
        environmentPanel.setVisibility(View.GONE);
        pricePanel.setVisibility(View.GONE);
        if(1L == l)
        {
            ratingContainer.setVisibility(View.VISIBLE);
            tagsPanel.setVisibility(View.VISIBLE);
            categoryLabel.setText(R.string.comment_category_restaurant);
            // A price of 0 or less is shown as an empty box, which hasUnsavedChanges and
            // submitComment read back as 0.
            long weight = currentComment.getWeight();
            if(weight > 0L)
                tagsPriceEditText.setText(String.valueOf(weight));
            else
                tagsPriceEditText.setText(null);
            tagsServiceBar.setRating((int) currentComment.getRank());
            tagsTasteBar.setRating((int) currentComment.getRating());
            tagsEnvironmentBar.setRating((int) currentComment.getScore());
            String url = currentComment.getUrl();
            if(!TextUtils.isEmpty(url))
                tagsButton.setText(url);
            else
                tagsButton.setText(null);
            String tag = currentComment.getTag();
            if(!TextUtils.isEmpty(tag))
                tagsEditText.setText(tag);
            else
                tagsEditText.setText(null);
        } else
        if(2L == l)
        {
            ratingContainer.setVisibility(View.VISIBLE);
            serviceRatingPanel.setVisibility(View.VISIBLE);
            categoryLabel.setText(R.string.comment_category_2);
            long weight = currentComment.getWeight();
            if(weight > 0L)
                serviceEditText.setText(String.valueOf(weight));
            else
                serviceEditText.setText(null);
            serviceRatingBar.setRating((int) currentComment.getScore());
            serviceRatingBar2.setRating((int) currentComment.getRating());
        } else
        if(3L == l)
        {
            ratingContainer.setVisibility(View.VISIBLE);
            tastePanel.setVisibility(View.VISIBLE);
            categoryLabel.setText(R.string.comment_category_3);
            long weight = currentComment.getWeight();
            if(weight > 0L)
                tasteEditText.setText(String.valueOf(weight));
            else
                tasteEditText.setText(null);
            tasteRatingBar.setRating((int) currentComment.getLevel());
            tasteRatingBar2.setRating((int) currentComment.getScore());
        } else if(4L == l)
        {
            ratingContainer.setVisibility(View.VISIBLE);
            environmentPanel.setVisibility(View.VISIBLE);
            categoryLabel.setText(R.string.comment_category_4);
            long weight = currentComment.getWeight();
            if(weight > 0L)
                environmentEditText.setText(String.valueOf(weight));
            else
                environmentEditText.setText(null);
            environmentRatingBar2.setRating((int) currentComment.getVisits());
            environmentRatingBar.setRating((int) currentComment.getScore());
        } else if(5L == l)
        {
            ratingContainer.setVisibility(View.VISIBLE);
            pricePanel.setVisibility(View.VISIBLE);
            categoryLabel.setText(R.string.comment_category_5);
            long weight = currentComment.getWeight();
            if(weight > 0L)
                priceEditText.setText(String.valueOf(weight));
            else
                priceEditText.setText(null);
        } else
        {
            ratingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        // With nothing unsaved the activity closes directly. Otherwise
        // the confirm dialog is already showing and the key is consumed, so the dialog decides.
        if(i == KeyEvent.KEYCODE_BACK)
        {
            if(!hasUnsavedChanges())
            {
                statsManager.logArgs("ZA");
                finish();
            }
            flag = true;
        } else
        {
            flag = super.onKeyDown(i, keyevent);
        }
        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // A new intent is handled as a login result, unless awaitingLoginResult says the result
        // was already handled.
        super.onNewIntent(intent);
        handleLoginResult(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Calling checkPendingRequests clears pendingRelogin; its result changes nothing further
        // in this method.
        super.onResume();
        if(!checkPendingRequests())
            return;
    }

    /**
     * Loaded the first time the tag button is used and kept while the activity lives. tagChecked
     * holds one flag per option at the same index.
     */
    String[] tagOptions;
    boolean tagChecked[];
}
