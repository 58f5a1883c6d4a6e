/*
 * Base for POI detail sections that share one inflated template. The constructor copies the parent
 * fragment, its activity and the inflater, inflates the template, and looks up the header title
 * and subtitle, the item container, and the more button with its label. Subclasses set rowHolder,
 * and getItems hands the host a one-element list holding it.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论区块公共的抽象
 *
 */
public abstract class BasePoiCommentSection extends PoiListBase {
    
	ResponseData poiItem;
	
	PoiPanel rowHolder;

	List items = new ArrayList();

	View rootView;

	View headerView;

	TextView titleText;

	TextView subtitleText;

	LinearLayout itemContainer;

	View moreButton;

	TextView moreText;

	/**
	 * 构造函数
	 * @param fragment 父fragment
	 * @param inflater layout加载器
	 */
    public BasePoiCommentSection(PoiDetailFragment fragment, LayoutInflater inflater) {
        // parent must be assigned before activity, because activity is read from it.
        this.parent = fragment;
        this.activity = parent.activity;
        this.inflater = inflater;

		// The root argument is null, so the template is inflated detached and its root layout_
		// attributes are not applied.
		rootView = (View) this.inflater.inflate(
				R.layout.poi_dynamic_template, null);
		headerView = rootView.findViewById(R.id.header);
		titleText = (TextView) headerView.findViewById(R.id.title_text);
		subtitleText = (TextView) headerView.findViewById(R.id.subtitle_text);
		itemContainer = (LinearLayout) rootView.findViewById(R.id.item_container);
		moreButton = rootView.findViewById(R.id.more_button);
		moreText = (TextView) moreButton.findViewById(R.id.text);
	}
    
	@Override
	public void onTaskFinished(ShareTask task) {
		return;
	}

	@Override
	public final void onTaskCancelled(ShareTask task) {
	}

	@Override
	public final List getItems() {
		// Clearing first keeps this reused list at exactly one entry however often it is called.
		// If a subclass has not set rowHolder yet, that entry is null.
		items.clear();
		items.add(rowHolder);
		return items;
	}
}
