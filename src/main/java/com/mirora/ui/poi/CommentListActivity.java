/*
 * Shows two comment lists for one Poi: a full list and a hot list marked by the "bias" parameter.
 * The Poi arrives through the static setPoi before the activity starts and is cleared again in
 * finish. switchList shows one list and either reuses the query cached on the Poi or starts a
 * first-page request. loadComments pages either list in the "after" or "before" direction. Request
 * results come back through onTaskFinished or onTaskCancelled, which clear the per-list loading
 * flags. applyQueryResult then merges and sorts the comments into the backing list of the matching
 * adapter.
 */
package com.mirora.ui.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.Comment;
import com.mirora.model.DataQuery;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.FilterData;
import com.mirora.model.Poi;
import com.mirora.model.UserProfile;
import com.mirora.model.UserProfileResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.widget.RetryView;
import com.mirora.widget.Retryable;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener, Retryable {

    /**
     * Static handoff for the Poi to show, set through setPoi before the activity is launched.
     * onCreate copies it into poi and finish resets it to null, so a later launch needs a new
     * setPoi call.
     */
    private static Poi sharedPoi = null;
    public static void setPoi(Poi poi) {
        sharedPoi = poi;
    }

    Poi poi = null;

    // ///////////////////////网络评论
    SpringbackListView listView = null;
    private CommentListAdapter adapter;
    /**
     * Backing list of adapter. applyQueryResult mutates it in place, so the adapter sees changes
     * once notifyDataSetChanged is called.
     */
    List comments = new ArrayList();
    /**
     * Last first-page query of the full list. loadComments copies it as the base for every page
     * request, and the paging branch of applyQueryResult reads its "direction" and extends its
     * response.
     */
    private DataQuery dataQuery;

    /**
     * Guards against a second request in the same direction while one is in flight. loadComments
     * sets it, and the result and cancel paths clear it.
     */
    private boolean loadingAfter = false;
    private boolean loadingBefore = false;

    /**
     * Posted one second after results are applied, and only while the full list's footer is
     * enabled.
     */
    private Runnable afterLoadTask = new LoadMoreRunnable(this);
    // ///////////////////////网络评论//////////////////////////////////////////

    // ///////////////////////热门评论
    SpringbackListView hotListView = null;
    private CommentListAdapter hotAdapter;
    /**
     * Backing list of hotAdapter, handled the same way as comments but for queries carrying
     * "bias"="hot".
     */
    List hotComments = new ArrayList();
    private DataQuery hotDataQuery;

    private boolean hotLoadingAfter = false;
    private boolean hotLoadingBefore = false;

    /**
     * Hot-list counterpart of afterLoadTask, posted under the same footer condition.
     */
    private Runnable beforeLoadTask = new CommentScrollRunnable(this);
    // ///////////////////////热门评论//////////////////////////////////////////
    private Button hintButton;
    private View emptyView;
    private View noDataView;
    private RetryView retryView;

    private Button allTabButton;

    /**
     * With many true it shows the full list and selects the title tab; with false it shows the hot
     * list and selects allTabButton. If the Poi already caches a query for that list, the cached
     * result is reapplied without a network call. Otherwise it builds the first-page query, adding
     * "bias" only for the hot list, and sends it.
     */
    private void switchList(boolean many) {
        SpringbackListView myListView;
        CommentListAdapter myAdapter;
        if (many) {
            myListView = listView;
            myAdapter = adapter;

            listView.setVisibility(View.VISIBLE);
            hotListView.setVisibility(View.GONE);
            titleView.setBackgroundResource(R.drawable.bg_header_left_selected);
            allTabButton.setBackgroundResource(R.drawable.bg_header_button_center);
        } else {
            myListView = hotListView;
            myAdapter = hotAdapter;

            listView.setVisibility(View.GONE);
            hotListView.setVisibility(View.VISIBLE);
            titleView.setBackgroundResource(R.drawable.bg_header_left);
            allTabButton.setBackgroundResource(R.drawable.bg_header_button_center_selected);
        }
        // Hides stale retry and no-data states left over from the other list before showing this
        // one.
        retryView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        myAdapter.notifyDataSetChanged();
        myListView.setFooterLoading(false);

        DataQuery dataQuery = null;
        if (many) {
            dataQuery = poi.getCommentQuery();
        } else {
            dataQuery = poi.getImageQuery();
        }

        if (dataQuery == null) {
        	dataQuery = new DataQuery(context);
        	dataQuery.addParameter("dty", "11");
            dataQuery.addParameter("poiid", poi.getUuid());
            dataQuery.addParameter("ref", "POI");
            if (!many) {
                dataQuery.addParameter("bias", "hot");
            }
        	dataQuery.setup(AppState.getCity().getId(), activityId, activityId, null, false, false, poi);
        	
            myListView.setRefreshState(false, 2);
            executeRequestWithFlag(dataQuery, true);
        } else {
            // Reapplying the cached query takes the first-page branch of applyQueryResult, which
            // clears and rebuilds the backing list from the cached response.
            myListView.completeRefresh(true);
            applyQueryResult(many, dataQuery);
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onTaskCancelled(ShareTask shareTask) {
        super.onTaskCancelled(shareTask);

        // DiscoverRequest tasks are not comment queries, so they do not touch the list state.
        if (shareTask.getFirstItem() instanceof DiscoverRequest) {
            return;
        }

        DataQuery dataQuery = (DataQuery) shareTask.getFirstItem();

        // Only hot-list queries carry "bias", so its absence selects the full list.
        boolean many = !dataQuery.hasParameter("bias");
        SpringbackListView myListView;
        boolean isasc = false;
        // Clearing the flag for the cancelled direction lets the next loadComments call in that
        // direction go through instead of returning early.
        if (dataQuery.hasParameter("direction")) {
            String direction = dataQuery.getParameter("direction");
            if ("after".equals(direction)) {
                isasc = true;
                if (many) {
                    loadingAfter = false;
                } else {
                    hotLoadingAfter = false;
                }

            } else if ("before".equals(direction)) {
                if (many) {
                    loadingBefore = false;
                } else {
                    hotLoadingBefore = false;
                }
            }
        }
        if (many) {
            myListView = listView;
        } else {
            myListView = hotListView;
        }
        myListView.completeRefresh(isasc);
    }

    /**
     * Picks the list, cached query, backing list and adapter for many, then takes one of two
     * branches. The first-page branch runs when isTurnPage is false: it replaces the contents and
     * caches the query on the Poi. The paging branch merges new comments into the existing ones.
     * The first-page branch resets both loading flags of the list because a fresh page cancels any
     * paging state.
     */
    private void applyQueryResult(boolean many, DataQuery dataQuery) {

        SpringbackListView myListView;
        DataQuery myDataQuery;
        List myComments;
        CommentListAdapter myAdapter;
        if (many) {
            myListView = listView;
            myDataQuery = this.dataQuery;
            myComments = comments;
            myAdapter = adapter;
        } else {
            myListView = hotListView;
            myDataQuery = hotDataQuery;
            myComments = hotComments;
            myAdapter = hotAdapter;
        }

        Poi poi = dataQuery.getPoi();
        if (poi == null) {
            finish();
        }

        if (!dataQuery.isTurnPage()) {

            if (many) {
                loadingAfter = false;
            } else {
                hotLoadingAfter = false;
            }

            if (many) {
                loadingBefore = false;
            } else {
                hotLoadingBefore = false;
            }

            myComments.clear();

            FilterData filterData = dataQuery.getResponse();
            if (filterData != null && filterData instanceof UserProfileResponse) {
                UserProfileResponse userProfileResponse = (UserProfileResponse) filterData;
                // Caching the query on the Poi is what lets switchList later skip the network for
                // this list.
                if (many) {
                    poi.setCommentQuery(dataQuery);
                } else {
                    poi.setImageQuery(dataQuery);
                }
                UserProfile userProfile = userProfileResponse.getProfile();

                if (userProfile != null) {
                    List newComments = userProfile.getCityList();
                    if (newComments != null && newComments.size() > 0) {
                        if (many) {
                            // A query becomes the paging base only when it returned at least one
                            // comment, so an empty first page leaves the previous base in place.
                            this.dataQuery = dataQuery;
                        } else {
                            hotDataQuery = dataQuery;
                        }

                        myComments.addAll(newComments);
                        Collections.sort(myComments, Comment.sortByName);
                        myAdapter.notifyDataSetChanged();
                        if (myComments.isEmpty()) {
                            myListView.setVisibility(View.GONE);
                        } else {
                            myListView.setVisibility(View.VISIBLE);
                        }
                        // The footer stays enabled only while the response is valid and returned a
                        // full page. For example, 8 comments with a page size of 10 invalidates
                        // the response, so no further paging is offered.
                        if (userProfileResponse.isValid() && newComments.size() >= Preferences.getPageSize()) {
                            myListView.setFooterLoading(true);
                        } else {
                            userProfileResponse.invalidate();
                        }
                    }
                }
            }
            // An empty full list closes the activity. An empty hot list shows noDataView only when
            // the full list is not visible.
            if (myComments.isEmpty()) {
                if (many) {
                    finish();
                } else {
                    if (listView.getVisibility() != View.VISIBLE) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            // The direction is read from the stored query of the list
            boolean isAfter = false;
            if (myDataQuery.hasParameter("direction")) {
                String direction = myDataQuery.getParameter("direction");
                if ("after".equals(direction)) {
                    if (many) {
                        loadingAfter = false;
                    } else {
                        hotLoadingAfter = false;
                    }
                    isAfter = true;
                } else if ("before".equals(direction)) {
                    isAfter = false;
                    if (many) {
                        loadingBefore = false;
                    } else {
                        hotLoadingBefore = false;
                    }
                }
            }

            int index = 0;
            FilterData filterData = dataQuery.getResponse();
            if (filterData != null && filterData instanceof UserProfileResponse) {
                UserProfileResponse userProfileResponse = (UserProfileResponse) filterData;
                UserProfile userProfile = userProfileResponse.getProfile();
                if (userProfile != null) {
                    List newComments = userProfile.getCityList();
                    if (newComments != null && newComments.size() > 0) {
                        List list = new ArrayList();
                        Comment comment;
                        // Comments already shown are dropped, using the list's contains and
                        // therefore Comment equality, so overlapping pages do not add duplicates.
                        for (int i = 0, size = newComments.size(); i < size; i++) {
                            comment = (Comment) newComments.get(i);
                            if (!myComments.contains(comment)) {
                                list.add(comment);
                            }
                        }

                        if (isAfter) {
                            // When the Poi has either flag, "after" results go in at index 1 so
                            // the item at index 0 keeps its place before sorting.
                            if (poi.hasPrimaryFlag() || poi.hasSecondaryFlag()) {
                                index = 1;
                            } else {
                                index = 0;
                            }
                            myComments.addAll(index, list);
                        } else {
                            myComments.addAll(list);
                        }

                        // The new comments are also added to the cached query's response. The
                        // cached query on the Poi then holds every loaded page, and switchList
                        // rebuilds the full set from it.
                        UserProfileResponse myUserProfileResponse = (UserProfileResponse)myDataQuery.getResponse();
                        UserProfile myUserProfile = myUserProfileResponse.getProfile();
                        myUserProfile.getCityList().addAll(list);

                        Collections.sort(myComments, Comment.sortByName);
                        myAdapter.notifyDataSetChanged();

                        // Same full-page rule as the first-page branch, but counted on the
                        // deduplicated list, so a page made only of already-known comments
                        // invalidates further paging.
                        if (myUserProfileResponse.isValid() && list.size() >= Preferences.getPageSize()) {
                            myListView.setFooterLoading(true);
                        } else {
                            myUserProfileResponse.invalidate();
                        }
                    }
                }
            }
        }

        // Schedules the list's follow-up runnable one second later, only while its footer is still
        // enabled.
        if (myListView.isFooterEnabled()) {
            handler.postDelayed(many ? afterLoadTask : beforeLoadTask, 1000);
        }
        if (many) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();

        allTabButton = (Button) findViewById(R.id.all_tab_btn);

        listView = (SpringbackListView) findViewById(R.id.comment_list_view);

        // Each list gets its own inflated footer, because one View instance can have only one
        // parent.
        View footerView = layoutInflater.inflate(R.layout.springback_list_footer, null);
        listView.addFooterView(footerView);

        hotListView = (SpringbackListView) findViewById(R.id.hot_comment_list_view);

        View hotFooterView = layoutInflater.inflate(R.layout.springback_list_footer, null);
        hotListView.addFooterView(hotFooterView);

        emptyView = findViewById(R.id.empty_view);
        hintButton = (Button) findViewById(R.id.hint_btn);
        noDataView = findViewById(R.id.no_data_view);
        retryView = (RetryView) findViewById(R.id.retry_view);
    }

    @Override
    public final void onTaskFinished(ShareTask shareTask) {
        super.onTaskFinished(shareTask);

        // Results of DiscoverRequest tasks are ignored here; only DataQuery results update the
        // lists.
        if (shareTask.getFirstItem() instanceof DiscoverRequest) {

        } else {

            DataQuery dataQuery = (DataQuery) shareTask.getFirstItem();
            boolean many = !dataQuery.hasParameter("bias");
            boolean isAfter = false;
            if (dataQuery.hasParameter("direction")) {
                String direction = dataQuery.getParameter("direction");
                if ("after".equals(direction)) {
                    isAfter = true;
                    if (many) {
                        loadingAfter = false;
                    } else {
                        hotLoadingAfter = false;
                    }
                } else if ("before".equals(direction)) {
                    isAfter = false;
                    if (many) {
                        loadingBefore = false;
                    } else {
                        hotLoadingBefore = false;
                    }
                }
            }

            SpringbackListView myListView = null;
            if (many) {
                myListView = listView;
            } else {
                myListView = hotListView;
            }

            // An "after" result ends the top refresh and disables the header. Any other result
            // turns off the footer loading indicator.
            myListView.completeRefresh(isAfter);
            if (isAfter) {
                myListView.disableHeader();
            } else {
                myListView.setFooterLoading(false);
            }

            // A login challenge stops processing here. loginPending makes onResume and
            // onActivityResult resume the flow through checkPendingRequests.
            if (handleResponseError(dataQuery, activity, fromUserHome, activityId, activityId, activityId, errorListener)) {
                pendingRelogin = true;
                return;
            }

            if (handleResultByMode(dataQuery, this, null, false, this, false)) {
                if (dataQuery.getResponse() == null) {
                    // For a first-page or "before" request with no response, the retry view
                    // appears only when the hot list is empty, and the list restarts its refresh
                    // indicator. An "after" request with no response just stops.
                    if (!isAfter) {
                        if (!many && hotComments.size() == 0) {
                            retryView.setVisibility(View.VISIBLE);
                        }
                        myListView.startRefreshing();
                    }
                    return;
                }
            }

            // Reached only when the response is usable or handleResultByMode returned false.
            applyQueryResult(many, dataQuery);
        }
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        titleView.setOnClickListener(this);
        allTabButton.setOnClickListener(this);
        // Retry always reloads the hot list in the "before" direction, as onRetry shows.
        retryView.setRetryCallback(this, logTag);
        listView.setOnRefreshListener(new CommentListRefreshListener(this));
        hotListView.setOnRefreshListener(new HotCommentsRefreshListener(this));
        hintButton.setOnTouchListener(new CommentEditTouchListener(this));
    }

    @Override
    public final void onRetry() {
        // If the hot list has no paging base yet, this sends its first-page request; otherwise it
        // pages older comments.
        loadComments(false, false);
        retryView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {

        // Clears the static handoff so a stale Poi cannot reach the next instance.
        sharedPoi = null;
        super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "AE";
        activityId = R.id.page_comment_list;
        handler = new Handler();
        setContentView(R.layout.comment_list_view);

        // Views must be found before initListeners attaches listeners to them, and before the
        // adapters are set below.
        initViews();
        initListeners();
        
        retryView.setMessage(R.string.load_fail_and_touch_button_to_retry, true);

        // Both adapters are created before switchList runs, because switchList calls
        // notifyDataSetChanged on them.
        adapter = new CommentListAdapter(this, context, comments);
        listView.setAdapter(adapter);
        hotAdapter = new CommentListAdapter(this, context, hotComments);
        hotListView.setAdapter(hotAdapter);

        titleView.setText(R.string.discover_comments);
        titleView.setBackgroundResource(R.drawable.bg_header_left_selected);
        rightButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        poi = sharedPoi;
        if (poi != null) {
            switchList(true);
            // The hint text depends on whether the Poi carries either flag.
            if (poi.hasPrimaryFlag() || poi.hasSecondaryFlag()) {
                hintButton.setHint(R.string.more_comment);
            } else {
                hintButton.setHint(R.string.pioneer_comment);
            }
        } else {
            finish();
        }

        // A DiscoverRequest left pending in the comment store is sent again when the screen opens.
        DiscoverRequest request = Comment.getStore().getPendingRequest(context, 0);
        if (request != null) {
            executeRequestWithFlag(request, true);
        }
    }

    /**
     * Synchronized on the activity so the read and set of the loading flags happen as one step.
     * The flags are copied into locals first, and the real fields are set below for the chosen
     * list. With no paging base it sends a first-page request. Otherwise it clones the base query,
     * adds "time" from the boundary comment's getPhone() and a "direction", and sends it. With an
     * empty list it only updates the refresh state and sends nothing.
     */
    public final void loadComments(boolean many, boolean after) {
        synchronized (this) {
            SpringbackListView myListView;
            DataQuery myDataQuery;
            List myComments;
            boolean myLoadingAfter;
            boolean myLoadingBefore;
            if (many) {
                myListView = listView;
                myDataQuery = this.dataQuery;
                myComments = comments;
                myLoadingAfter = loadingAfter;
                myLoadingBefore = loadingBefore;
            } else {
                myListView = hotListView;
                myDataQuery = hotDataQuery;
                myComments = hotComments;
                myLoadingAfter = hotLoadingAfter;
                myLoadingBefore = hotLoadingBefore;
            }

            if (myDataQuery == null) {
            	DataQuery dataQuery = new DataQuery(context);
            	dataQuery.addParameter("dty", "11");
                dataQuery.addParameter("poiid", poi.getUuid());
                dataQuery.addParameter("ref", "POI");
                if (!many) {
                    dataQuery.addParameter("bias", "hot");
                }
            	dataQuery.setup(AppState.getCity().getId(), activityId, activityId, null, false, false, poi);

                myListView.setRefreshState(false, 2);
                executeRequestWithFlag(dataQuery, true);
            } else {

                if (after) {
                    // A second "after" call while one is running returns without sending; the flag
                    // is cleared only by a result, a cancel or a first-page apply.
                    if (myLoadingAfter) {
                        return;
                    }
                    if (many) {
                        loadingAfter = true;
                    } else {
                        hotLoadingAfter = true;
                    }
                } else {
                    if (myLoadingBefore) {
                        return;
                    }
                    if (many) {
                        loadingBefore = true;
                    } else {
                        hotLoadingBefore = true;
                    }
                }
                statsManager.logArgs(logTag + "ZK");
                // The copy keeps the base query's parameters, so "bias" carries over and the
                // result is routed back to the same list.
                DataQuery dataQuery = new DataQuery(myDataQuery);
                Poi poi = myDataQuery.getPoi();
                int type = myDataQuery.getCityId();

                if (myComments.size() > 0) {
                    myListView.setRefreshState(false, 2);

                    if (after) {

                        Comment comment = (Comment) myComments.get(0);

                        // A pinned first comment (the user's own, ownerMatch > 0) is skipped as the paging
                        // anchor when a second comment exists, so the "after" boundary comes from
                        // the newest regular comment.
                        if (Comment.ownerMatch(comment) > 0) {
                            if (myComments.size() > 1) {
                                comment = (Comment) myComments.get(1);
                                dataQuery.addParameter("time", comment.getPhone());
                            } else {
                                dataQuery.addParameter("time", comment.getPhone());
                            }
                        } else {
                            dataQuery.addParameter("time", comment.getPhone());
                        }
                        dataQuery.addParameter("direction", "after");
                    } else {
                        // "before" pages use the last comment in the current order as their
                        // boundary.
                        Comment comment = (Comment) myComments.get(myComments.size() - 1);
                        dataQuery.addParameter("time", comment.getPhone());
                        dataQuery.addParameter("direction", "before");
                    }

                	// Page requests are set up with the base query's city id and the same Poi. The
                	// true flag here differs from the first-page setup, which uses false.
                	dataQuery.setup(type, -1, -1, null, true, false, poi);
                    executeRequestWithFlag(dataQuery, true);
                } else {
                    myListView.setRefreshState(after, 3);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkPendingRequests()) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, a RESULT_OK result is passed on to this activity's caller and the
        // screen closes. Other results fall through to the pending-request check.
        if (1 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else if (checkPendingRequests()) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_view) {
            statsManager.logArgs(logTag + "BD");
            switchList(true);
        } else if (id == R.id.all_tab_btn) {
            statsManager.logArgs(logTag + "BE");
            switchList(false);
        } else if (id == R.id.praise_container) {
            // The praise container carries its comment, list position, icon and text view as view
            // tags set elsewhere.
            Comment comment = (Comment) v.getTag(R.id.praise_container);
            int pos = (Integer) v.getTag(R.id.comment_listview);
            statsManager.logArgs(logTag + "BF", pos, comment.getCounter());
            ImageView imageView = (ImageView) v.getTag(R.id.praise_icon);
            TextView textView = (TextView) v.getTag(R.id.praise_text);
            
            // The comment is marked checked before the request starts, so repeated taps on the
            // same comment do nothing. The request with commendId runs on a new thread, off the UI
            // thread.
            if (!comment.isChecked()) {
                comment.markChecked();
                String commendId = comment.getCommendId();
                new Thread(new CommentRefreshRunnable(this, commendId)).start();
                v.setBackgroundResource(R.drawable.press_praise);
                textView.setTextColor(0xFFFF6C00);
                String text = textView.getText().toString();
                int counter = 0;
                // The shown count is raised by one only when text is present; for example "12"
                // becomes "13". An empty label is left unchanged.
                if (text.length() > 0) {
                    counter = Integer.parseInt(text) + 1;
                    textView.setText(String.valueOf(counter));
                }
                imageView.setImageResource(R.drawable.praise_icon_s);
                imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_rotate_anim_set));
            }
        } 
    }

}
