/*
 * Base activity that wires shared services into each screen's lifecycle. onCreate builds the
 * helpers, wake lock, location provider and action log. onResume initialises the map engine and,
 * only if that succeeds, starts location updates and registers the media, airplane-mode and
 * connectivity receivers; onPause undoes this. Static helpers map server result codes to string
 * resources and show them as dialogs or toasts, and send sign-in errors to the login screen. Share
 * flows store a target callback and name that ShareCallbackRunnable later reports, and request
 * lists run as a ShareTask whose end callbacks clear currentTask.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.LauncherActivity;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.android.b.ShareTaskListener;
import com.mirora.android.c.a.KeyboardHelper;
import com.mirora.android.location.LocationService2;
import com.mirora.cache.ActionLog;
import com.mirora.cache.ImageLoader;
import com.mirora.map.MapEngine;
import com.mirora.model.FilterData;
import com.mirora.model.ResponseData;
import com.mirora.model.debug.ActivityHelper;
import com.mirora.service.MapDownloadService;
import com.mirora.service.MapStatsService;
import com.mirora.share.ShareController;
import com.mirora.share.ShareHelper2;
import com.mirora.share.TKTencentOpenAPI;
import com.mirora.share.TKTencentOpenAPI.AuthReceiver;
import com.mirora.ui.BaseContentView;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有Activity的父类，定义了所有Activity共通的变量、事件回调的实现。
 */
public class TKActivity extends Activity implements ShareTaskListener {
    
    /**
     * Set to this in onCreate and null before it; the receivers and listeners in this package
     * reach the activity's fields through it.
     */
    public TKActivity activity = null;
    
    /**
     * A screen-bright lock made in onCreate. It is taken in onResume unless the "acquire_wakelock"
     * preference holds text, and released in onPause.
     */
    public PowerManager.WakeLock wakeLock;
    
    /**
     * The loading methods below only forward to this helper's keyboard show and hide calls.
     */
    protected KeyboardHelper viewHelper;
    
    protected PowerManager powerManager;
    
    @SuppressWarnings("unused")
    public Handler handler;

    /**
     * Handed to ActivityHelper when the menu key is pressed.
     */
    public LayoutInflater layoutInflater;

    /**
     * Null until initShareHelpers runs; setShareCallbackSina passes it to ShareHelper2.authorize.
     */
    public ShareHelper2 shareHelper;
    
    protected ShareController shareController;

    /**
     * Created once by getShareListener and shared by the ShareController and the Tencent auth
     * receiver.
     */
    protected com.mirora.share.ShareCallback shareListener;
    
    /**
     * When non-null, onActivityResult passes it every result before the Tencent check.
     */
    public com.weibo.sdk.android.c.a weiboApi;
    
    /**
     * The intent captured in onCreate; onNewIntent only calls super, so a later intent does not
     * replace it.
     */
    public Intent intent;
    
    /**
     * A dialog set here is dismissed, if it is showing, and then forgotten in every onPause.
     */
    public Dialog currentDialog;
    
    /**
     * The most recent task from executeTasksWithFlag; both ShareTaskListener callbacks reset it to
     * null.
     */
    protected ShareTask currentTask;
    
    /**
     * The list handed to the most recent executeTasksWithFlag call; the task callbacks leave it as
     * it is.
     */
    protected List pendingItems;
    
    protected ConnectivityManager connectivityManager;
    
    /**
     * The last airplane-mode state seen by AirplaneModeReceiver. It starts false, so a first
     * broadcast with the mode on counts as a change.
     */
    protected boolean airplaneModeOn = false;
    
    private BroadcastReceiver airplaneModeReceiver = new AirplaneModeReceiver(this);
    
    private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this);
    
    /**
     * True only between a complete onResume and the next onPause. An onResume that stops at a map
     * engine failure leaves it false, so onPause does not unregister receivers that were never
     * registered.
     */
    private boolean receiversRegistered = false;
    
    /**
     * Opened in onCreate; it also logs screen entry and exit under logTag.
     */
    public ActionLog statsManager;
    
    protected LocationService2 locationProvider;
    
    /**
     * Built with a null callback, so fixes only update AppState and nothing is posted to the UI
     * thread.
     */
    public LocationUpdateListener locationListener;
    
    /**
     * When non-empty, onResume logs it as it is and onPause logs it with "ZE" appended: a tag "AB"
     * gives "AB" and then "ABZE".
     */
    public String logTag;
    
    protected MapEngine mapEngine;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Assigned first because the helpers and AppState call below take activity and would
        // otherwise get null.
        activity = this;
        
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        
        viewHelper = new KeyboardHelper(activity);
        
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // The lock tag is the runtime class name, so each subclass gets its own tag.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
        
        intent = getIntent();
        
        AppState.initialize(activity);
        
        mapEngine = MapEngine.getInstance();
        
        locationListener = new LocationUpdateListener(this, null);

        // Uses the application object, whose static instance TKApplication sets in its
        // constructor.
        locationProvider = new LocationService2(TKApplication.getInstance());
        locationProvider.saveCaches();
        
        statsManager = ActionLog.getInstance(activity);
        statsManager.open();
    }

    /**
     * Builds the shared progress dialog for R.id.dialog_progress. Any other id yields null.
     * Closing the dialog logs "ZBZE".
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case R.id.dialog_progress:
                dialog = new ProgressDialog(activity);
                // Neither the back key nor an outside touch closes it; only an explicit dismiss
                // does.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                String message = activity.getString(R.string.loading);
                ((ProgressDialog)dialog).setMessage(message + "...");
                dialog.setOnDismissListener(new ProgressDismissListener(this));
                break;
        }
        return dialog;
    }
    
    /**
     * Null-checks the field and then clears it, so the Tencent result path and onDestroy can both
     * call it without unregistering twice.
     */
    private void unregisterAuthReceiver() {
        if (authReceiver != null) {
            unregisterReceiver(authReceiver);
            authReceiver = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (authReceiver != null) {
            unregisterAuthReceiver();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboApi != null) {
            weiboApi.a(requestCode, resultCode, data);
        }
        // A Tencent share result ends the auth flow started by setShareCallbackTencent, so its
        // receiver is dropped here.
        if (requestCode == R.id.global_share_tencent) {
            unregisterAuthReceiver();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu runs the ActivityHelper hook and search is swallowed, and both return true. Back
        // logs "ZA" and falls through to default, so super still handles it, as it does every
        // other key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            {
                ActivityHelper.onMenuKeyDown(layoutInflater, activity);
                break;
            }
            
            case KeyEvent.KEYCODE_SEARCH:
                break;
            
            case KeyEvent.KEYCODE_BACK:
                statsManager.logArgs("ZA");
            default:
                return super.onKeyDown(keyCode, event);
        }
        
        return true;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onPause() {
        if (!TextUtils.isEmpty(logTag))
            statsManager.logArgs(logTag + "ZE");
        
        // Teardown undoes onResume: first the wake lock, then location updates, then the
        // receivers, which are guarded by receiversRegistered.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        locationProvider.stopUpdates();
        // resumeStore reverses the pauseStore that onResume calls after starting updates.
        locationProvider.resumeStore();
        
        if (receiversRegistered) {
            unregisterReceiver(mediaMountedReceiver);
            unregisterReceiver(airplaneModeReceiver);
            unregisterReceiver(connectivityReceiver);
            receiversRegistered = false;
        }
        
        super.onPause();
        
        // Any dialog recorded with setCurrentDialog is closed so it does not outlive the pause.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
        if (Preferences.statsEnabled) {
            com.c.a.a.b(this);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Records the local class name of the screen now in front for LauncherActivity.
        LauncherActivity.launchedActivityName = this.getLocalClassName();
        
        if (!TextUtils.isEmpty(logTag))
        	statsManager.logArgs(logTag);
        
        // This instance's toString, which includes its identity hash, is passed as the image
        // loader token.
        ImageLoader.getInstance().setToken(activity.toString());
        // An empty or null "acquire_wakelock" preference keeps the screen bright; any stored text
        // releases the lock instead.
        if (TextUtils.isEmpty(Preferences.getString(activity, "acquire_wakelock"))) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        
        // If the map engine fails to start, the activity shows an error and finishes before
        // location updates or receivers are set up.
        try {
            mapEngine.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.showMessage(activity, getString(R.string.yn_db_error_message));
            finish();
            return;
        }
        
        // Location fixes flow from here into locationListener, which updates AppState.
        locationProvider.addCallback(locationListener);
        locationProvider.startUpdates();
        locationProvider.pauseStore();
        
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: URI, so without this data scheme the filter would
        // match none of them.
        mediaFilter.addDataScheme("file");
        registerReceiver(mediaMountedReceiver, mediaFilter);
        
        // Airplane-mode changes are caught through SERVICE_STATE broadcasts; the receiver reads
        // the setting itself.
        IntentFilter airplaneModeFilter = new IntentFilter("android.intent.action.SERVICE_STATE");
        registerReceiver(airplaneModeReceiver, airplaneModeFilter);

        IntentFilter connectIntentFilter = new IntentFilter();
        connectIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectIntentFilter);
        // Set only after all three registrations, matching the three unregister calls in onPause.
        receiversRegistered = true;
        
        if (Preferences.statsEnabled) {
            com.c.a.a.a(this);
        }
        
        ActivityHelper.onActivityResume(activity);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    public void finish() {
        super.finish();
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
    
    /**
     * Sign-in error check that always shows a dialog when one applies.
     */
    public static boolean handleResponseError(ResponseData responseData, Activity activity, boolean login, int title, int finish, int action, DialogInterface.OnClickListener listener) {
        return handleResponseErrorWithFlag(responseData, activity, login, title, finish, action, listener, true);
    }

    /**
     * Only codes 300 and 301 are handled and return true; any other code, or a missing response,
     * returns false. For a match while activity is not finishing, the session is cleared. With
     * showDialog false, true is then returned at once with no dialog. With login false, a
     * two-button dialog offers sign-in using title, finish and action as view ids; with login
     * true, a single-button dialog opens login aimed at the user center. Example: code 301 on a
     * finishing activity shows nothing and keeps the session, yet still returns true.
     */
    public static boolean handleResponseErrorWithFlag(ResponseData responseData, Activity activity, boolean login, int title, int finish, int action, DialogInterface.OnClickListener listener, boolean showDialog) {
        boolean handled = false;
        
        FilterData filterData = responseData.getResponse();
        if (filterData != null) {
            int code = filterData.getResponseCode();
            int messageId = -1;
            if (code == 300) {
                messageId = R.string.err_msg_user_need_sign_in;
            } else if (code == 301) {
                messageId = R.string.err_msg_user_signed_in_elsewhere;
            }
            if (messageId != -1 && !activity.isFinishing()) {
                AppState.clearSession(activity);
                if (showDialog) {
                    if (!login) {
                        DialogInterface.OnClickListener loginListener = new LoginDialogClickListener(activity, title, finish, action, listener);
                        Dialog dialog = DialogUtil.showConfirmDialog(activity, 
                                                     activity.getString(R.string.error),
                                                     activity.getString(messageId), 
                                                     activity.getString(R.string.sign_in),
                                                     activity.getString(R.string.cancel),
                                                     loginListener);
                        // Cancelling either dialog goes to DialogCancelListener, which calls
                        // listener with the negative button or, when there is none, returns to
                        // Sphinx for relogin.
                        dialog.setOnCancelListener(new DialogCancelListener(listener, activity));
                    } else {
                        DialogInterface.OnClickListener loginListener = new LoginRedirectClickListener(activity, title);
                        Dialog dilog = DialogUtil.showConfirmDialog(activity, 
                                                    activity.getString(R.string.error), 
                                                    activity.getString(messageId), 
                                                    activity.getString(R.string.ensure), 
                                                    null, 
                                                    loginListener);
                        dilog.setOnCancelListener(new DialogCancelListener(listener, activity));
                    }
                } else {
                    return true;
                }
            }
            
            handled = messageId != -1;
        }
        
        return handled;
    }

    /**
     * showDialog picks mode 1, a message dialog, or mode 0, which shows nothing; the result is
     * whatever handleResultCode returns.
     */
    public static boolean handleResultByMode(ResponseData responseData, Activity activity, int[] cases, boolean showDialog, Object context,
            boolean finish) {
        if (showDialog) {
            return handleResultCode(responseData, activity, cases, 1, context, finish);
        } else {
            return handleResultCode(responseData, activity, cases, 0, context, finish);
        }
    }

    /**
     * The same as handleResultCodeWithFlag with flag false, so codes listed in cases still return
     * true.
     */
    public static boolean handleResultCode(ResponseData responseData, Activity activity, int[] cases, int mode, Object context, boolean finish) {
        return handleResultCodeWithFlag(responseData, activity, cases, mode, context, finish, false);
    }
    
    /**
     * Returns false for success (err_success) or, when flag is set, for a code listed in cases; it
     * returns true otherwise, including at once for null responseData, activity or context.
     * Without a response, the message comes from the "resp_null_err_msg" local parameter or is
     * network_error. Codes listed in cases get no message. Example: code 404 with cases {404}
     * shows nothing and returns true, or false when flag is set; code 200 returns false.
     */
    public static boolean handleResultCodeWithFlag(ResponseData responseData, Activity activity, int[] cases, int mode, Object context, boolean finish, boolean flag) {
        if (responseData == null || activity == null || context == null) {
            return true;
        }
        
        int code = 0;
        int messageId = R.string.network_error;
        boolean inCases = false;
        FilterData filterData = responseData.getResponse();
        if (filterData != null) {
            code = filterData.getResponseCode();
            if (cases != null) {
                // Any match sets inCases; scanning from the end does not change the result.
                for (int i = cases.length - 1; i >= 0; i--) {
                    if (cases[i] == code) {
                        inCases = true;
                        break;
                    }
                }
            }
            messageId = getErrorStringId(responseData);
        } else {
            String string = responseData.getLocalParameter("resp_null_err_msg");
            if (string != null) {
                messageId = Integer.parseInt(string);
            }
        }
        
        // R.string.err_success is the message of result code 200, which is not an error
        boolean handled = messageId != R.string.err_success;
        if (handled &&
                (!inCases)) {
            // Mode 1 shows a message dialog and mode 2 a short toast that may close context; any
            // other mode shows nothing but still affects the return value.
            switch (mode) {
                case 1:
                    showMessageDialog(activity, activity.getString(messageId), context, finish);
                    break;
                    
                case 2:
                    String text = activity.getString(messageId);
                    // The toast shows only while context is still visible: a BaseContentView must
                    // be current, an Activity not finishing and a Dialog showing. With finish set,
                    // that context is then hidden, finished or dismissed.
                    if (activity != null && !TextUtils.isEmpty(text) && context != null && (!(context instanceof BaseContentView) || ((BaseContentView) context).isCurrent()) && !(context instanceof Activity && ((Activity) context).isFinishing()) && !(context instanceof Dialog && (!((Dialog) context).isShowing()))) {
                        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                        toast.show();
                        if (finish) {
                            if (context instanceof BaseContentView) {
                                ((BaseContentView)context).hide();
                            } else if (context instanceof Activity) {
                                ((Activity)context).finish();
                            } else if (context instanceof Dialog) {
                                ((Dialog)context).dismiss();
                            }
                        }
                    }
                    break;
                    
                default:
                    break;
            }
        }
        
        if (!handled || (flag && inCases)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps a response to a string resource id. A "resp_code_err_msg" local parameter for the code
     * overrides the table; for example, code 404 looks up "resp_code_err_msg404". Its value must
     * be a decimal resource id, or parseInt throws. Unlisted codes give err_unknown, and a missing
     * response gives the "resp_null_err_msg" parameter or network_error.
     */
    public static int getErrorStringId(ResponseData responseData) {
        int messageId = -1;
        FilterData filterData = responseData.getResponse();
        if (filterData != null) {
            int code = filterData.getResponseCode();
            
            String errMsg = responseData.getLocalParameter("resp_code_err_msg" + code);
            if (errMsg != null) {
                messageId = Integer.parseInt(errMsg); 
            } else {
                switch (code) {
                    case 200:
                        messageId = R.string.err_success;
                        break;
                    case 201:
                        messageId = R.string.err_created;
                        break;
                    case 202:
                    case 203:
                        messageId = R.string.err_accepted;
                        break;
                    case 300:
                        messageId = R.string.err_msg_user_need_sign_in;
                        break;
                    case 301:
                        messageId = R.string.err_msg_user_signed_in_elsewhere;
                        break;
                    case 400:
                        messageId = R.string.err_bad_request;
                        break;
                    case 401:
                        messageId = R.string.err_unauthorized;
                        break;
                    case 402:
                        messageId = R.string.err_invalid_params;
                        break;
                    case 403:
                        // Code 403 depends on the request's "op" parameter: "c" selects
                        // err_msg_no_permission_c.
                        String op = responseData.getParameter("op");
                        if (op.equals("c")) {
                            messageId = R.string.err_msg_no_permission_c;
                        } else {
                            messageId = R.string.err_msg_no_permission;
                        }
                        break;
                    case 404:
                        messageId = R.string.err_not_found;
                        break;
                    case 405:
                        messageId = R.string.err_method_not_allowed;
                        break;
                    case 406:
                        messageId = R.string.err_not_acceptable;
                        break;
                    case 410:
                        messageId = R.string.err_gone;
                        break;
                    case 503:
                        messageId = R.string.err_service_unavailable;
                        break;
                    case 602:
                        messageId = R.string.err_comment_not_found;
                        break;
                    case 603:
                        messageId = R.string.err_comment_not_allowed;
                        break;
                    case 702:
                        messageId = R.string.err_date_invalid;
                        break;
                    case 703:
                        messageId = R.string.err_date_too_far;
                        break;
                    case 801:
                    case 802:
                        messageId = R.string.err_code_801;
                        break;
                    case 821:
                        messageId = R.string.err_code_821;
                        break;
                    case 823:
                        messageId = R.string.err_code_823;
                        break;
                    case 831:
                        messageId = R.string.err_code_831;
                        break;
                    default:
                        messageId = R.string.err_unknown;
                        break;
                }
            }
        } else {
            String string = responseData.getLocalParameter("resp_null_err_msg");
            if (string != null) {
                messageId = Integer.parseInt(string);
            } else {
                messageId = R.string.network_error;
            }
        }
        
        return messageId;
    }

    /**
     * Must run before setShareCallbackSina, which passes shareHelper to the authorizer.
     */
    protected final void initShareHelpers(boolean weiboEnabled, boolean enableShortInfo) {
        shareHelper = new ShareHelper2(activity, weiboEnabled, enableShortInfo);
    	shareController = new ShareController(shareHelper, getShareListener());
    }

    /**
     * Lazily makes one ActivityShareCallback so the controller and the auth receiver share a
     * single listener.
     */
    private com.mirora.share.ShareCallback getShareListener() {
        if (shareListener == null) {
            shareListener = new ActivityShareCallback(this);
        }
        return shareListener; 
    }
    
    /**
     * The ShareTask created in executeTasksWithFlag reports here because this activity is passed
     * as its listener.
     */
    @Override
    public void onTaskCancelled(ShareTask task) {
        currentTask = null;
    }

    @Override
	public void onTaskFinished(ShareTask task) {
        currentTask = null;
    }
    
    public final void showLoading(View view) {
        viewHelper.showKeyboardOn(view);
    }
    
    public void showLoadingIndicatorAlt() {
        viewHelper.hideKeyboard(true);
    }
    
    public final void dismissLoading() {
        viewHelper.hideKeyboardNow();
    }

    public final void setCurrentDialog(Dialog dialog) {
        currentDialog = dialog;
    }

    public final void hideLoading() {
        viewHelper.showKeyboard();
    }
    
    public final void showLoadingIndicator() {
        viewHelper.hideKeyboard(false);
    }
    
    /**
     * Shows msg in a message dialog only when activity is set, msg is non-empty and context is
     * still visible (a current view, an unfinished activity or a showing dialog); otherwise it
     * does nothing. On dismiss, ResultDismissListener logs and, with finish set, closes context.
     */
    public final static void showMessageDialog(Activity activity, String msg, Object context, boolean finish) {
        if (activity != null && !TextUtils.isEmpty(msg) && context != null && (!(context instanceof BaseContentView) || ((BaseContentView) context).isCurrent()) && !(context instanceof Activity && ((Activity) context).isFinishing()) && !(context instanceof Dialog && (!((Dialog) context).isShowing()))) {
            Dialog dialog = DialogUtil.createMessageDialog(activity, msg);
            DialogInterface.OnDismissListener dismissListener = new ResultDismissListener(activity, finish, context);
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
        }
    }

    /**
     * Wraps one ResponseData in a list and runs it with flag true.
     */
    public final ShareTask executeRequest(ResponseData responseData) {
        return executeRequestWithFlag(responseData, true);
    }

    public final ShareTask executeRequestWithFlag(ResponseData responseData, boolean flag) {
        List requestDataList = new ArrayList();
        requestDataList.add(responseData);
        return executeTasksWithFlag(requestDataList, flag);
    }

    public final ShareTask executeTasks(List list) {
        return executeTasksWithFlag(list, true);
    }

    /**
     * A null or empty list returns null and leaves currentTask and pendingItems untouched.
     * Otherwise both are replaced by the new list and task, which is started at once with this
     * activity as its listener.
     */
    public ShareTask executeTasksWithFlag(List list, boolean flag) {
        if (list != null && list.size() > 0) {
            pendingItems = list;
            currentTask = new ShareTask(activity, list, this, flag);
            currentTask.execute();
            return currentTask;
        } else {
            return null;
        }
    }

    public final void removeLoading(View view) {
        viewHelper.hideKeyboardFrom(view);
    }

	/**
	 * Records the callback and target name before authorizing, so ShareCallbackRunnable reports
	 * this name once the share listener fires; initShareHelpers must have run first.
	 */
	public final void setShareCallbackSina(ShareTargetCallback callback) {
        shareTargetCallback = callback;
		shareTargetName = "com_mirora_share_impl_SinaWeiboShare";
		ShareHelper2.authorize(shareHelper, shareController);
	}

	/**
	 * Like the Sina variant, but it also registers the auth receiver, which onActivityResult for
	 * R.id.global_share_tencent or onDestroy removes.
	 */
	public final void setShareCallbackTencent(ShareTargetCallback callback) {
        shareTargetCallback = callback;
		shareTargetName = "com_mirora_share_impl_TencentOpenShare";
		TKTencentOpenAPI.authorize(this);
        registerAuthReceiver();
	}

    protected void stopBackgroundServices() {
        stopService(new Intent(activity, MapStatsService.class));
        stopService(new Intent(activity, MapDownloadService.class));
        AppState.getLastCity(activity);
    }
    
    /**
     * Registered and unregistered together with the airplane-mode and connectivity receivers in
     * onResume and onPause.
     */
    BroadcastReceiver mediaMountedReceiver = new MediaMountedReceiver(this);
    
    /**
     * The target name reported to shareTargetCallback; set by the setShareCallback methods.
     */
    protected String shareTargetName;
    protected ShareTargetCallback shareTargetCallback;
    /**
     * Non-null only while registered; registerAuthReceiver and unregisterAuthReceiver keep that in
     * step.
     */
    protected AuthReceiver authReceiver;
    /**
     * Registers at most one receiver for "com.tencent.auth.BROWSER" broadcasts and hands it the
     * shared share listener; a second call while one is registered does nothing.
     */
    protected final void registerAuthReceiver() {
        if (authReceiver == null) {
            authReceiver = new TKTencentOpenAPI.AuthReceiver(this, getShareListener());
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.tencent.auth.BROWSER");
            registerReceiver(authReceiver, intentFilter);
        }
    }
}
