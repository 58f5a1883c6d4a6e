/*
 * One page of the hotel pager: setData fills the text views from a PoiInfo and onImageUpdate draws
 * its pictures. Each picture load is given redrawTask; when run, it reposts updateTask, which
 * calls onImageUpdate again. Tapping the poster button opens a dialog with the main picture. That
 * picture view stays in pickedImage until DialogDismissListener clears it, so image updates also
 * refresh the open dialog.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.PoiInfo;
import com.mirora.model.TKDrawable;
import com.mirora.ui.discover.BaseDiscoverItemView;
import com.mirora.util.DialogUtil;

public final class HotelPagerItemView extends BaseDiscoverItemView implements View.OnClickListener {
	
	/**
	 * Runs RedrawRunnable, which replaces any pending updateTask on the handler, so several runs
	 * before the handler gets to it yield one refresh.
	 */
	protected Runnable redrawTask = new RedrawRunnable(this);
	protected Runnable updateTask = new UpdateRunnable(this);
    /**
     * Non-null only while the picture dialog is open.
     */
    ImageView pickedImage;
    
    private TextView titleView = null;
	private TextView addressView = null;
	private TextView visitorCountView = null;
	private TextView descView = null;
	private ImageView photoView = null;
	private ImageView thumbView = null;
	private View ratingContainer = null;
	private ImageView badgeView = null;
	private LinearLayout tagContainer = null;
	private Button actionButton = null;
	private TextView timeView = null;
	
	private PoiInfo currentItem = null;

	public HotelPagerItemView(Sphinx sphinx, HotelPagerFragment fragment) {
        super(sphinx, fragment, R.layout.discover_list_item_current_city);
        findViews();
    }
	
	/**
	 * Returns true only when a drawable was obtained. A missing TKDrawable clears the view and
	 * hides it unless clearIfMissing is set. A drawable not yet available shows defaultResId,
	 * except ic_jihua_lvxing, which clears the background instead.
	 */
	private boolean loadImage(TKDrawable tkDrawable, ImageView view, int defaultResId, boolean clearIfMissing) {
		boolean loaded;
		if (tkDrawable != null) {
			Drawable drawable = tkDrawable.loadDrawable(activity, redrawTask, host.toString());
			if (drawable != null) {
				view.setBackgroundDrawable(drawable);
				loaded = true;
			} else {
				if (defaultResId != R.drawable.ic_jihua_lvxing) {
					view.setBackgroundResource(defaultResId);
				} else {
					view.setBackgroundDrawable(null);
				}
				loaded = false;
			}
			view.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundDrawable(null);
			if (clearIfMissing) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
			loaded = false;
		}
		return loaded;
	}
	
	public void setData(PoiInfo data, int pager) {
		super.setData(data, pager);
		
		// onImageUpdate and onClick read currentItem without a null check, so setData has to run
		// before either.
		currentItem = data;
		
		titleView.setText(currentItem.getDetail());
		
		addressView.setText(data.getName());
		
		// The visitor count text is formatted from the timestamp through poi_activity_count.
		visitorCountView.setText(
				activity.getString(R.string.poi_activity_count, data.getTimestamp()));
		
		descView.setText(data.getAddress());
		
		data.getPictureMain();
		// The tag row is hidden for every item.
		tagContainer.setVisibility(View.GONE);
		
		timeView.setText(data.getRemark());
	}
	
	@Override
	protected void onImageUpdate() {
		loadImage(currentItem.getPictureHint(), photoView, R.drawable.ic_jihua_lvxing, true);
	    loadImage(currentItem.getPictureLarge(), thumbView, R.drawable.picture_no_s, false);
		// The rating container follows the small picture: visible only when that picture loaded.
		if (loadImage(currentItem.getPictureSmall(), badgeView, R.drawable.ic_jihua_lvxing, true)) {
			ratingContainer.setVisibility(View.VISIBLE);
		} else {
			ratingContainer.setVisibility(View.GONE);
		}
		// 更新查看图片
		if (pickedImage != null) {
		    // Keeps the open dialog's picture in step with later loads.
		    loadImage(currentItem.getPictureMain(), pickedImage, R.drawable.ic_jihua_lvxing, true);
		}
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		
		photoView = (ImageView) findViewById(R.id.card_background);
		titleView = (TextView) findViewById(R.id.title);
		addressView = (TextView) findViewById(R.id.card_content);
		visitorCountView = (TextView) findViewById(R.id.card_visitor_count);
		descView = (TextView) findViewById(R.id.card_desc);
		ratingContainer = (View) findViewById(R.id.rating_container);
		badgeView = (ImageView) findViewById(R.id.card_badge);
		tagContainer = (LinearLayout) findViewById(R.id.poi_tags);
		actionButton = (Button) findViewById(R.id.check_poster);
		thumbView = (ImageView) findViewById(R.id.poi_thumbnail);
		timeView = (TextView) findViewById(R.id.card_time);
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		
		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// Only the poster button is handled. The tap is logged, the dialog view is inflated
		// against this view without being attached, and its picture is loaded before the dialog is
		// shown.
		if (viewId == R.id.check_poster) {
			taskManager.logArgs(tag + "BA");
			LayoutInflater lf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = lf.inflate(R.layout.dialog_view_content, this, false);
            pickedImage = (ImageView) view.findViewById(R.id.content);
            loadImage(currentItem.getPictureMain(), pickedImage, R.drawable.ic_jihua_lvxing, true);
            // The dismiss listener clears pickedImage so later updates stop touching the closed
            // dialog.
            DialogUtil.showViewDialog(activity, view).setOnDismissListener(new DialogDismissListener(this));
		}
	}
}
