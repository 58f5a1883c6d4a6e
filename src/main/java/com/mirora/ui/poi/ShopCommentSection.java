/*
 * Shows the type 2 entries of a POI as a short list with a more button, and opens a detail pager
 * when one is tapped. The constructor builds helpers that all share this object's fields.
 * CommentListRow fills visibleComments and allComments, CommentAdapter binds them,
 * CommentSubmitClickListener sends the paired requests, and MoreCommentsClickListener expands the
 * list. onTaskFinished reads the replies, pairing a type 2 result with the type 16 data after it.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.CwResponse;
import com.mirora.model.FilterData;
import com.mirora.model.PoiInfo2;
import com.mirora.model.GbResponse;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.widget.ViewListContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论区块
 *
 */
public final class ShopCommentSection extends BasePoiCommentSection {

	List visibleComments = new ArrayList();

	List allComments = new ArrayList();

	Runnable reloadTask;

	Runnable refreshTask;

	View.OnClickListener commentClickListener;

	View.OnClickListener moreClickListener;

	/**
	 * Field initialisers run after the superclass constructor, so activity is already set when the
	 * price unit string is loaded here.
	 */
	String countSuffix = activity.getString(R.string.price_unit);
	
	ViewListContainer adapter;

	/**
	 * 构造函数
	 * @param fragment 父fragment
	 * @param inflater layout加载器
	 */
	public ShopCommentSection(PoiDetailFragment fragment, LayoutInflater inflater) {
		super(fragment, inflater);
		reloadTask = new ReloadPostTask(this);
		refreshTask = new RefreshListTask(this);
		commentClickListener = new CommentSubmitClickListener(this);
		moreClickListener = new MoreCommentsClickListener(this);

		titleText.setText(R.string.poi_deals_title);
		subtitleText.setVisibility(View.GONE);
		// rowHolder is set here because the base class's getItems returns it.
		rowHolder = new CommentListRow(this, parent.middleLayout, rootView);
		adapter = new CommentAdapter(this, activity, itemContainer);
		moreButton.setOnClickListener(moreClickListener);
	}

	@Override
	public final void selectTab(int selectType) {
		rowHolder.refresh();
	}

	final void updateItemBackgrounds(int visibleCount) {
		for (int i = 0; i < visibleCount; i++) {
			View v = itemContainer.getChildAt(i);
			// Only the last visible row gets the footer background, and only while the more button
			// is hidden. Otherwise the button ends the list and every row uses the middle
			// background.
			if (i == visibleCount - 1 && moreButton.getVisibility() == View.GONE) {
				v.setBackgroundResource(R.drawable.list_footer);
			} else {
				v.setBackgroundResource(R.drawable.list_middle);
			}
		}
	}

	@Override
	public final void onTaskFinished(ShareTask shareTask) {
		if (poiModel != null) {
			List items = shareTask.getItems();
			PoiInfo2 poi = null;
			int id = parent.getId();
			// An error or a mode-handled reply stops processing of all remaining replies, and an
			// error also asks the parent to refresh.
			for (ResponseData d : (List<ResponseData>) items) {
				if (BaseActivity.handleResponseError(d, activity, activity
						.isPageInStack(R.id.page_user_center), id, id, id, null)) {
					parent.requestRefresh();
					return;
				}
				if (BaseActivity.handleResultByMode(d, activity, null, true, this, false)) return;
				FilterData data = d.getResponse();
				String dataType = d.getParameter("dty");
				if ("2".equals(dataType)) {
					poi = ((GbResponse) data).getPoiInfo2();
				} else if ("16".equals(dataType) && poi != null) {
					CwResponse extraResponse = (CwResponse) data;
					poi.setExtra(extraResponse.getPlaceInfo());
					List poiList = new ArrayList();
					poiList.add(poi);

					activity.openPage(R.id.page_discover_pager);
					activity.getDiscoverPagerFragment().setItems(poiList, 0,
							null);
				}
			}
		}
	}
}
