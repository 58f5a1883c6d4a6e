/*
 * Shows a list of recommended apps taken from the banner list of the home data kept in
 * AppState.userInfo. onCreate first tries that cached data and only sends a ConfigRequest for the
 * current city when it has no banner list. onTaskFinished stores the returned home data back into
 * AppState.userInfo and shows its banners, or shows a toast when none came back. Any cancelled
 * task closes the screen.
 */
package com.mirora.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.BannerList;
import com.mirora.model.ConfigRequest;
import com.mirora.model.HomeData;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendActivity extends BaseActivity {
	
    private ListView listView = null;
    AppListAdapter adapter;
    /**
     * Handed to the adapter in onCreate; showApps refills this same list instead of assigning a
     * new one.
     */
    List apps = new ArrayList();
    Runnable reloadRunnable = new PostRefreshRunnable(this);
    Runnable emptyRunnable = new NotifyDataSetChangedRunnable(this);

    /**
     * A null list leaves the current items as they are; any other list, even an empty one,
     * replaces them all before the adapter is told to redraw.
     */
    private void showApps(List apps) {
    	if (apps != null) {
    		this.apps.clear();
    		this.apps.addAll(apps);
    		adapter.notifyDataSetChanged();
    	}
    	
    }
	
	@Override
	protected final void initViews() {
		super.initViews();
		listView = ((ListView) findViewById(R.id.list_view));
	}
	
	@Override
	public final void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AppItemClickListener(this));
	}

	/**
	 * Closes the screen as soon as any task sent from it is cancelled.
	 */
	@Override
	public final void onTaskCancelled(ShareTask from) {
		super.onTaskCancelled(from);
		AppRecommendActivity.this.finish();
	}
	
	@Override
	public final void onTaskFinished(ShareTask task) {
		super.onTaskFinished(task);
		ResponseData responseData = task.getFirstItem();
		// Only a ConfigRequest result is handled; other response types pass without any message.
		if (responseData instanceof ConfigRequest) {
			HomeData homeData = ((ConfigRequest)responseData).getAuth();
			if (homeData != null) {
				AppState.userInfo = homeData;
				BannerList bannerList = homeData.getBannerList();
                if (bannerList != null){
                	showApps(bannerList.getBanners());
                	return;
                }
			}
			// Reached when the response carries no home data or its home data has no banner list.
			Toast.makeText(activity, R.string.can_not_get_info, Toast.LENGTH_LONG).show();
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        logTag = "CJ";
        handler = new Handler();
        setContentView(R.layout.app_recommend_activity);
        initViews();
        initListeners();
        
        titleView.setText(R.string.you_may_like);
    	bottomView.setVisibility(View.GONE);
        
        // The adapter must exist before the showApps call below, which notifies it.
        adapter = new AppListAdapter(this, activity, apps);
        listView.setAdapter(adapter);
        
        HomeData homeData = AppState.userInfo;
        if (homeData != null) {
			BannerList bannerList = homeData.getBannerList();
            if (bannerList != null){
            	showApps(bannerList.getBanners());
            	return;
            }
		}
        ConfigRequest request = new ConfigRequest(activity);
        request.setup(AppState.getCity().getId(), -1, -1, activity.getString(R.string.common_pending));
        // Sent only when no cached banners exist; the reply arrives in onTaskFinished.
        executeRequestWithFlag(request, true);
	}

}
