/*
 * Shows a list of comments that can page from both ends, backed by the shared commentItems list.
 * createView wires the list, its loading footer, LoadMoreListener, CommentRowClickListener and
 * ReviewAdapter to that list, and attachToBar sends the first request whenever it is empty.
 * unsetListener merges DataQuery replies into commentItems and matches DiscoverRequest replies
 * back to a row to open its place page. dataQuery keeps the last non-paged query so later pages
 * reuse its city; hide resets both the rows and that query.
 */
package com.mirora.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.DataQuery;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.ElResponse;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.model.UserProfile;
import com.mirora.model.UserProfileResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人中心网友点评列表Fragment
 */
public final class UserCommentsFragment extends BaseContentView {
    /**
     * 列表
     */
    SpringbackListView listView = null;

    /**
     * 点评列表
     */
    List commentItems = new ArrayList();

    /**
     * 列表适配类
     */
    private ReviewAdapter adapter;

    /**
     * 上一次成功返回的查询
     */
    private DataQuery dataQuery;


    /**
     * CommentActionClickListener reads the clicked view's Integer tag as an index into
     * commentItems, so any view given this listener must carry its row position as that tag.
     */
    View.OnClickListener rowClickListener = new CommentActionClickListener(this);

    /**
     * 空结果的文字说明
     */
    private TextView emptyView;

    /**
     * 自动加载的Runnable
     */
    private Runnable autoLoadRunnable = new AutoLoadRunnable(this);

    public UserCommentsFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * 创建个人中心的评论Fragment视图
     */
    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.user_my_comment_list, container, false);
        listView = (SpringbackListView)contentView.findViewById(R.id.result_lv);
        emptyView = (TextView)contentView.findViewById(R.id.empty_info_tv);
        View moreView = this.inflater.inflate(R.layout.loading, null);
        listView.addFooterView(moreView);
        listView.setOnRefreshListener(new LoadMoreListener(this));
        listView.setOnItemClickListener(new CommentRowClickListener(this));

        // commentItems is handed to the adapter, and each later change to that list in this class
        // is followed by notifyDataSetChanged.
        adapter = new ReviewAdapter(this, activity, commentItems);
        listView.setAdapter(adapter);

        return contentView;
    }

    @Override
    public final void initialize(Bundle bundle) {
        super.initialize(bundle);

        // Listeners prefix their stats with this tag, so a load trigger logs AIZK and a row tap
        // logs AIZG.
        statsTag = "AI";
    }

    @Override
    public final void clearListener(ShareTask shareTask) {
        super.clearListener(shareTask);
        listView.completeRefresh(false);
    }

    /**
     * 加载较新或较旧的数据
     */
    public final void loadItems(boolean isFooterAreaAutomaticTrigger) {
        synchronized (this) {
            listView.setRefreshState(false, 2);
            // The local copy shadows the field. Follow-up parameters are added to a new DataQuery
            // built from it, not to the stored one.
            DataQuery dataQuery = this.dataQuery;

            // With no stored query (the first load, or after hide), a plain dty 11 / ref USER
            // request goes out for the current city. A non-paged reply to it is stored in
            // unsetListener.
            if (dataQuery == null) {
                dataQuery = new DataQuery(activity);
                dataQuery.addParameter("dty", "11");
                dataQuery.addParameter("ref", "USER");
                dataQuery.setup(AppState.getCity().getId(), getId(), getId(), null);

                activity.executeRequest(dataQuery);
            } else {
                int cityId = dataQuery.getCityId();
                // With rows present, the request anchors on the list ends, using the city of the
                // stored query. For rows A…Z, true sends time=A.getPhone() with direction after
                // and the reply is prepended; false sends Z's value with before and the reply is
                // appended.
                if (commentItems.size() > 0) {
                    dataQuery = new DataQuery(dataQuery);
                    if (isFooterAreaAutomaticTrigger) {
                        dataQuery.addParameter("time", ((com.mirora.model.Comment)commentItems.get(0)).getPhone());
                        dataQuery.addParameter("direction", "after");
                    } else {
                        dataQuery.addParameter("time", ((com.mirora.model.Comment)commentItems.get(commentItems.size() - 1)).getPhone());
                        dataQuery.addParameter("direction", "before");
                    }
                } else {
                    // An empty list falls back to the plain parameters but still uses the stored
                    // query's city.
                    dataQuery = new DataQuery(activity);
                    dataQuery.addParameter("dty", "11");
                    dataQuery.addParameter("ref", "USER");
                }
                // unsetListener later tells these follow-up replies apart by isTurnPage() and by
                // their time and direction parameters.
                dataQuery.setup(cityId, getId(), getId(), null, true, false, null);
                activity.executeRequest(dataQuery);
            }
        }
    }

    @Override
    public final void unsetListener(ShareTask shareTask) {
        super.unsetListener(shareTask);

        ResponseData responseData = shareTask.getFirstItem();
        // A failed response marks the fragment dirty, and none of the branches below run.
        if (BaseActivity.handleResponseError(responseData, activity, activity.isPageInStack(R.id.page_user_center), getId(), R.id.page_user_center, R.id.page_more, null)) {
            dirty = true;
        } else if (responseData instanceof DiscoverRequest) {
            // Only when handleResultByMode returns false is the reply read as an ElResponse
            // carrying the fetched place.
            if (!BaseActivity.handleResultByMode(responseData, activity, null, true, this, false)) {
                ElResponse poiResponse = (ElResponse)responseData.getResponse();
                Poi poi1 = poiResponse.getPoi();
                // Matches the returned place to comments by uuid, highest index first. The
                // first match that parses opens the detail page and returns; a parse failure
                // moves on to the next match.
                for (int i = commentItems.size() - 1; i >= 0; i--) {
                    com.mirora.model.Comment comment = (com.mirora.model.Comment) commentItems.get(i);
                    Poi poi0 = comment.createDetail();
                    String poiUuid = poi0.getUuid();
                    if (poiUuid != null && poiUuid.equals(poi1.getUuid())) {
                        try {
                            // Copies the fetched response onto the row's place and links the
                            // comment to it, then opens the detail page for row i.
                            poi0.setResponse(poi1.getResponse(), false);
                            poi0.setLinkedItem(comment);
                            activity.openPage(R.id.page_poi_detail);
                            activity.getPoiDetailFragment().showPoi(poi0, i);
                            return;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else if (responseData instanceof DataQuery) {
            DataQuery dataQuery1 = (DataQuery)responseData;

            // A reply with a time parameter is an end-of-list page. The refresh stops and the
            // footer is enabled before handling, and false is passed to handleResultByMode instead
            // of true.
            boolean isDownOrUpSlide = true;
            if (responseData.hasParameter("time")) {
                isDownOrUpSlide = false;
                listView.completeRefresh(false);
                listView.setFooterLoading(true);
            }

            if (BaseActivity.handleResultByMode(responseData, activity, null, isDownOrUpSlide, this, isDownOrUpSlide)) {
                if (dataQuery1.isTurnPage() && dataQuery1.getResponse() == null) {
                    listView.startRefreshing();
                }
            } else {

                boolean isFooterAreaAutomaticTrigger = false;
                // A non-paged reply just ends the refresh. A paged reply ends it on the side its
                // direction names: after gives true, before or no direction gives false.
                if (!dataQuery1.isTurnPage()) {
                    listView.completeRefresh(false);
                } else {
                    if (dataQuery1.hasParameter("direction")) {
                        String direction = dataQuery1.getParameter("direction");
                        // 当是after的时候，走头部
                        if ("after".equals(direction)) {
                            isFooterAreaAutomaticTrigger = true;
                        } else if ("before".equals(direction)) {
                            isFooterAreaAutomaticTrigger = false;
                        }
                    }
                    listView.completeRefresh(isFooterAreaAutomaticTrigger);
                }
                // The footer is switched off here and turned back on only when a full page
                // arrives. For example, with a page size of 10, 10 rows re-enable it and 9 leave
                // it off, which ends further paging.
                listView.setFooterLoading(false);

                if (!dataQuery1.isTurnPage()) {
                    this.dataQuery = dataQuery1;
                }

                // Rows come from the profile's getCityList(); a null profile or list adds nothing.
                UserProfileResponse userProfileResponse = (UserProfileResponse) dataQuery1.getResponse();
                UserProfile userProfile = userProfileResponse.getProfile();
                if (dataQuery1.isTurnPage()) {
                    List<com.mirora.model.Comment> reviews = userProfile != null ? userProfile.getCityList() : null;
                    // 返回比较新的列表，需要放置到头部
                    if (isFooterAreaAutomaticTrigger) {
                        if (reviews != null) {
                            commentItems.addAll(0, reviews);
                        }
                    } else {
                        if (reviews != null) {
                            commentItems.addAll(reviews);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // 判断页面下拉加载更多是否需求显示
                    if (reviews != null && reviews.size() >= Preferences.getPageSize()) {
                        listView.setFooterLoading(true);
                    }

                } else {
                    // 返回的点评列表不为空时才替换当前列表
                    if (userProfile != null && userProfile.getCityList() != null && userProfile.getCityList().size() > 0) {
                        // Reached only for a non-empty non-paged reply, so an empty reply leaves
                        // the rows already shown in place.
                        commentItems.clear();
                        List<com.mirora.model.Comment> comments = userProfile.getCityList();
                        if (comments != null) {
                            commentItems.addAll(comments);
                        }
                        adapter.notifyDataSetChanged();
                        // 判断页面下拉加载更多是否需求显示
                        if (comments != null && comments.size() >= Preferences.getPageSize()) {
                            listView.setFooterLoading(true);
                        }
                    }
                }

                // 列表为空时显示提示文字
                if (commentItems.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    emptyView.setText(R.string.comment_null);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

                // 数据不足一屏时自动加载更多
                if (listView.isFooterEnabled()) {
                    // AutoLoadRunnable runs 1000 ms later, checks the visible positions and may
                    // click the footer for another page.
                    activity.getHandler().postDelayed(autoLoadRunnable, 1000);
                }
            }
        }
    }

    @Override
    public final void hide() {
        super.hide();
        // Clearing the rows and the stored query means the next attachToBar finds an empty list.
        // It then calls loadItems(false), which sends a fresh non-paged request.
        commentItems.clear();

        adapter.notifyDataSetChanged();
        this.dataQuery = null;
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        titleView.setText(R.string.my_comment);
        rightButton.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);

        // 列表为空时重新请求
        if (commentItems.isEmpty()) {
            // The footer stays off until a reply decides whether more pages exist.
            listView.setFooterLoading(false);
            loadItems(false);
        } else {
            // 数据不足一屏时自动加载更多
            if (listView.isFooterEnabled()) {
                activity.getHandler().postDelayed(autoLoadRunnable, 1000);
            }

            // 用点评所属地点上关联的点评数据更新列表项
            int itemCount = commentItems.size();
            for (int i = 0; i < itemCount; i++) {
                com.mirora.model.Comment comment = (com.mirora.model.Comment) commentItems.get(i);
                Poi poi = comment.createDetail();
                com.mirora.model.Comment poiComment = poi.getLinkedItem();
                // A linked comment that is a different object from the row is reset and its
                // response is copied into the row. Any exception skips just that row.
                if (poiComment != null && poiComment != comment) {
                    try {
                        poiComment.reset();
                        comment.setResponse(poiComment.getResponse(), true);
                    } catch (Exception e) {
                    }
                }
            }

            // Rows are re-sorted newest first after syncing, the time order used for paging.
            Collections.sort(commentItems, com.mirora.model.Comment.sortByDistance);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-sorts the rows newest first and redraws the list.
     */
    public final void resortItems() {
        if (commentItems != null) {
            Collections.sort(commentItems, com.mirora.model.Comment.sortByDistance);
            adapter.notifyDataSetChanged();
        }
    }
}
