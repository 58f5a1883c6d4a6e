/*
 * User center page: shows the nickname, wires buttons that open the phone, nickname and password
 * update pages, and handles logout and back navigation. createView inflates user_home and calls
 * createValidator, which also looks up the buttons, before any listener is attached. requestLogout
 * sends an op=lo request; its reply arrives in unsetListener, where a 300 code is handled at once,
 * and otherwise goes through the base class to handleResult, where a 200 code is handled. Both
 * codes lead to the same steps: show the logout message, clear AppState's session and hide the
 * page.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.model.ApiRequest;
import com.mirora.model.FilterData;
import com.mirora.model.ResponseData;

public final class UserCenterFragment extends UserBaseFragment
{

    public UserCenterFragment(Sphinx sphinx)
    {
        super(sphinx);
    }

    // Sends the logout request for the current session, if there is one
    static void requestLogout(UserCenterFragment usercenterfragment)
    {
        ApiRequest apirequest = new ApiRequest(usercenterfragment.context);
        // Without a session id nothing is built further and nothing is sent.
        if(!TextUtils.isEmpty(AppState.sessionId))
        {
            apirequest.addParameter("op", "lo");
            apirequest.addParameter("sessionid", AppState.sessionId);
            // The city id starts invalid and takes currentCity's id when that is set; setup uses a
            // second read of currentCity only while the id is still invalid.
            int cityId = MapEngine.CITY_ID_INVALID;
            MapEngine.CityInfo currentCity = AppState.currentCity;
            if(currentCity != null)
                cityId = currentCity.getId();
            MapEngine.CityInfo locationCity = AppState.currentCity;
            // This page's id fills both id slots of setup, with please_wait as the text.
            apirequest.setup(cityId == MapEngine.CITY_ID_INVALID && locationCity != null ? locationCity.getId() : cityId, usercenterfragment.getId(), usercenterfragment.getId(), usercenterfragment.context.getString(R.string.please_wait));
            usercenterfragment.activity.executeRequestWithFlag(apirequest, false);
        }
    }

    final void leavePage()
    {
        // Pops back to page_more when it is already in the stack, then opens page_more in both
        // cases.
        if(activity.isPageInStack(R.id.page_more))
            activity.popToPage(R.id.page_more);
        activity.openPage(R.id.page_more);
    }

    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Inflates with the inflater field, not the layoutinflater argument.
        contentView = inflater.inflate(R.layout.user_home, viewgroup, false);
        // Must run before the listener calls below: it assigns all five buttons they use, which
        // would otherwise still be null.
        createValidator();
        // leftButton may be null, so it is checked; attachToBar later sets a ConfirmClickListener
        // on the same button.
        if(leftButton != null)
            leftButton.setOnClickListener(new ExitClickListener(this));
        phoneButton.setOnClickListener(new PhoneClickListener(this));
        nicknameButton.setOnClickListener(new NicknameClickListener(this));
        passwordButton.setOnClickListener(new PasswordClickListener(this));
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        extraButton2.setOnClickListener(new HelpClickListener(this));
        return contentView;
    }

    @Override
    public final void initialize(Bundle bundle)
    {
        super.initialize(bundle);
        // Set after super.initialize; every click handler here prefixes its log codes with this
        // tag.
        statsTag = "EC";
    }

    @Override
    protected final void handleResult(ApiRequest apirequest)
    {
        // Only logout replies are acted on, and any response code other than 200 is ignored.
        if("lo".equals(apirequest.getParameter("op")))
        {
            switch(apirequest.getResponse().getResponseCode())
            {
			case 200:
			    showMessage();
			    AppState.clearSession(context);
			    hide();
                break;
			}
        }
    }

    @Override
    public final void unsetListener(ShareTask sharetask)
    {
        ResponseData responsedata = sharetask.getFirstItem();
        FilterData filterdata = responsedata.getResponse();
        // Checked before the base handling: a logout reply with code 300 clears listener, then
        // follows the same steps as a 200 in handleResult and never reaches super.unsetListener.
        if(filterdata != null && "lo".equals(responsedata.getParameter("op")) && filterdata.getResponseCode() == 300)
        {
            listener = null;
            showMessage();
            AppState.clearSession(context);
            hide();
        } else
        {
            super.unsetListener(sharetask);
        }
    }

    @Override
    public final void attachToBar()
    {
        super.attachToBar();
        rightButton.setVisibility(View.GONE);
        titleView.setText(context.getString(R.string.user_center_title));
        // Without userSettings the page hides itself instead of showing a nickname.
        if(AppState.userSettings != null)
            nicknameButton.setText((new StringBuilder()).append(context.getString(R.string.nickname_prefix)).append(AppState.userSettings.getNickname()).toString());
        else
            hide();
        if(leftButton != null)
            leftButton.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    protected final void createValidator()
    {
        super.createValidator();
        // Button lookups sit here so they run right after contentView is inflated in createView.
        nicknameButton = (Button)contentView.findViewById(R.id.nickname_btn);
        extraButton2 = (Button)contentView.findViewById(R.id.help_btn);
        phoneButton = (Button)contentView.findViewById(R.id.phone_btn);
        passwordButton = (Button)contentView.findViewById(R.id.password_btn);
        logoutButton = (Button)contentView.findViewById(R.id.logout_btn);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == android.view.KeyEvent.KEYCODE_BACK)
        {
            // Back logs the bare code without the statsTag prefix, then leaves the same way as the
            // exit button, and the event is consumed.
            stats.logArgs("ZA");
            leavePage();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    private Button nicknameButton;
    private Button extraButton2;
    private Button phoneButton;
    private Button passwordButton;
    private Button logoutButton;
}
