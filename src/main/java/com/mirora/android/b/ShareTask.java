package com.mirora.android.b;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.cache.ActionLog;
import com.mirora.model.FilterData;
import com.mirora.model.ResponseData;
import com.mirora.share.ShareHelper2;
import com.mirora.share.TKTencentOpenAPI;
import com.mirora.share.WeiboPublisher;
import com.mirora.util.DialogUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Processes each item in order on a background thread, optionally behind a progress dialog, and
 * tells the listener of finish or cancel at most once.
 */
public final class ShareTask
    extends AsyncTask
{

    public ShareTask(Activity activity1, List list, ShareTaskListener sharetasklistener, boolean flag)
    {
        cancelled = false;
        cancelable = true;
        activity = activity1;
        items = list;
        listener = sharetasklistener;
        pending = null;
        // Replaces the default true set above; it decides whether Back can cancel the dialog.
        cancelable = flag;
    }

    /**
     * Repeat calls return early, and the cancelled flag keeps onCancelled from notifying the
     * listener a second time. Calls stopQuery() on every item before cancelling the task.
     */
    public final void stopSharing()
    {
        if(cancelled)
            return;
        cancelled = true;
        if(listener != null)
            listener.onTaskCancelled(this);
        ResponseData responsedata;
        // stopQuery() runs in the loop's update clause, so it runs once per item after that item is
        // fetched.
        for(Iterator iterator = items.iterator(); iterator.hasNext(); responsedata.stopQuery())
            responsedata = (ResponseData)iterator.next();

        cancel(true);
    }

    public final ResponseData getFirstItem()
    {
        // Throws if the list is empty.
        return (ResponseData)items.get(0);
    }

    public final List getItems()
    {
        return items;
    }

    /**
     * Items run one after another. Only items whose getType() equals "d" and whose response code is 200
     * share the local "sina" and "qzone" texts, and empty values are skipped.
     */
    protected final Object doInBackground(Object aobj[])
    {
        ResponseData responsedata;
        for(Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            responsedata = (ResponseData)iterator.next();
            responsedata.query();
            if(responsedata.getType().equals("d")) {
                FilterData response = responsedata.getResponse();
                if(response != null && response.getResponseCode() == 200) {
                    String s = responsedata.getLocalParameter("sina");
                    if(!TextUtils.isEmpty(s)) {
                        ShareHelper2 sharehelper2 = new ShareHelper2(activity, false, false);
                        WeiboPublisher.shareText(sharehelper2, s, "", "");
                    }
                    String s1 = responsedata.getLocalParameter("qzone");
                    if(!TextUtils.isEmpty(s1)) {
                        TKTencentOpenAPI.sendShare(activity, s1, false, false);
                    }
                }
            }
        }
        return null;
    }

    protected final void onCancelled()
    {
        super.onCancelled();
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
        if(!cancelled)
        {
            cancelled = true;
            if(listener != null)
                listener.onTaskCancelled(this);
        }
    }

    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute((Void)obj);
        // A task cancelled earlier never reports finish.
        if(cancelled)
            return;
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Set so that a later cancel cannot report a second time.
        cancelled = true;
        if(listener != null)
            listener.onTaskFinished(this);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        String s = null;
        ResponseData responsedata;
        
        
        // The first non-empty getTipText() among the items becomes the dialog text. If there is none, no
        // dialog is shown and dialog stays null, which the dismiss checks allow for.
        for(Iterator iterator = items.iterator(); iterator.hasNext();) {        	
        	responsedata = (ResponseData)iterator.next();
            s = responsedata.getTipText();
            if(!TextUtils.isEmpty(s)) {
                break;
            }
        }
        
        if(!TextUtils.isEmpty(s)) {
            View view  = activity.getLayoutInflater().inflate(R.layout.progressbar_item, null);
            ((TextView)view.findViewById(R.id.progress_tv)).setText(s);
            ActionLog.getInstance(activity).logArgs("ZB", s);
            dialog = DialogUtil.showViewDialog(activity, view);
            dialog.setCancelable(cancelable);
            // A touch outside never cancels; only Back does, and only when cancelable.
            dialog.setCanceledOnTouchOutside(false);
            // A cancel from the dialog goes through stopSharing so the listener is told.
            dialog.setOnCancelListener(new ShareCancelListener(this));
            dialog.setOnDismissListener(new ShareDismissListener(this));
        }
    }

    Activity activity;
    private boolean cancelled;
    private boolean cancelable;
    private Dialog dialog;
    private List items;
    private ShareTaskListener listener;
    private Runnable pending;




}
