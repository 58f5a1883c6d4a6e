/*
 * Abstract base for user pages that routes finished network tasks to subclasses. unsetListener
 * lets the parent class detach first, then passes the task's first item to
 * BaseActivity.handleResponseError; only when that returns false does it call handleResult with
 * the request, or show a network error toast when the response is null. createValidator builds a
 * FragmentFormValidator over contentView, so contentView must already be set when it runs.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.ApiRequest;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;

public abstract class UserBaseFragment extends com.mirora.ui.BaseContentView
{

    public UserBaseFragment(Sphinx sphinx)
    {
        super(sphinx);
        fragmentHolder = new FragmentHolder(this);
    }

    @Override
    public void initialize(Bundle bundle)
    {
        super.initialize(bundle);
    }

    protected abstract void handleResult(ApiRequest apirequest);

    protected void createValidator()
    {
        validator = new FragmentFormValidator(this, (ViewGroup)contentView);
    }

    @Override
    public void unsetListener(ShareTask sharetask)
    {
        super.unsetListener(sharetask);
        ResponseData responsedata = sharetask.getFirstItem();
        // The error handler is passed whether page_user_center is in the stack, plus this page's
        // id, page_user_center and page_more.
        if(!BaseActivity.handleResponseError(responsedata, activity, activity.isPageInStack(R.id.page_user_center), getId(), R.id.page_user_center, R.id.page_more, null))
            if(responsedata.getResponse() != null)
            {
                ApiRequest apirequest = (ApiRequest)responsedata;
                if(apirequest != null && apirequest.getResponse() != null)
                    handleResult(apirequest);
            } else
            {
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
            }
    }

    protected final void showMessage()
    {
        // Shows the logout_done text; UserCenterFragment calls this after a logout reply.
        Toast.makeText(context, R.string.logout_done, 2000).show();
    }

    protected FragmentHolder fragmentHolder;
    protected FragmentFormValidator validator;
}
