/*
 * Binds Poi items to hotel list rows. getView fills the thumbnail, title, snippet, price-line
 * summary, distance or description, an extra label line, rating, status badge and service-tag
 * icons. It then narrows the title to fit beside the tag icons and any thumbnail. The view mode
 * chooses between thumbnail-plus-description ("1") and plain distance (anything else), and also
 * hides the parking tag in mode "1". Drawables, colours and labels are resolved once in the
 * constructor and shared by every row; recycled rows are reset branch by branch.
 */
package com.mirora.ui.poi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.model.Comment;
import com.mirora.model.CommentTag;
import com.mirora.model.Hotel;
import com.mirora.model.Poi;
import com.mirora.model.TKDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店列表数据管理类
 */
public final class HotelListAdapter extends ArrayAdapter {

    private Activity activity = null;
    private LayoutInflater inflater = null;
    
    /**
     * Mode "1" shows thumbnails and the description text in place of the distance, and drops the
     * parking tag icon. Any other value uses the distance layout.
     */
    private String viewMode = "0";
    /**
     * Turned off only by disableBadge; after that, rows with a nonzero status hide their badge.
     */
    private boolean badgeEnabled = true;
    
    /**
     * Thumbnail width in pixels, added to the title's right padding when a thumbnail is shown.
     */
    private int thumbWidth = 0;
    private int iconPadding = 0;
    
    /**
     * Snippets that begin with this string are shown as an API service entry with the string
     * removed.
     */
    private String tagPrefix = null;
    
    /**
     * These two drawables are single instances shared by all rows, so their bounds are reset
     * before each use.
     */
    private Drawable leadingIcon = null;
    private Drawable trailingIcon = null;
    
    /**
     * Label prefixes, each ending in " : ", for the extra line: distanceLabel goes before the
     * source comment's name, addressLabel before the note.
     */
    private String distanceLabel = null;
    private String addressLabel = null;
    
    private int highlightColor = 0;
    private int normalColor = 0;
    
    /**
     * Passed with imageKey to TKDrawable.loadDrawable for every thumbnail load.
     */
    private Runnable loadCallback = null;
    private String imageKey = null;

    /**
     * 生成适配器
     * @param activity
     * @param pois POI 数据集合
     */
     public HotelListAdapter(Activity activity, List pois, Runnable loadCallback, String imageKey) {
         super(activity, R.layout.list_poi_item, pois);
         this.activity = activity;
         this.loadCallback = loadCallback;
         this.imageKey = imageKey;
         
         // The inflater is looked up once here and reused by getView for every new row.
         inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
         Resources res = activity.getResources();
         leadingIcon = res.getDrawable(R.drawable.list_api_tag);
         trailingIcon = res.getDrawable(R.drawable.btn_arrow_right);
         distanceLabel = res.getString(R.string.distance) + " : ";
         addressLabel = res.getString(R.string.detail) + " : ";
         highlightColor = res.getColor(R.color.CL17);
         normalColor = res.getColor(R.color.CL8);
         tagPrefix = activity.getString(R.string.search_service_tag);

         // Converted once with the app-wide display density and shared by every row.
         thumbWidth = Projection.dipToPixels(AppState.displayMetrics.density, 68);
         iconPadding = Projection.dipToPixels(AppState.displayMetrics.density, 4);
     }
     
     /*
      * 呈现标签图标
      * 
      * @param tags 标签列表
      * @param iconContainer 包含标签图标的容器
      * @return 最终可见的标签图标个数
      */
     private int showTagIcons(List tags, ViewGroup iconContainer) {
    	 // Counts only icons that received an image; duplicates and unrecognised types are not
    	 // counted.
    	 int shownTagCount = 0;
    	 if (tags != null && !tags.isEmpty()) {
    		 final List shownTags = new ArrayList();
    		 // Existing children are reused in order and new ImageViews are appended only when
    		 // they run out, so the container never shrinks. getView hides any children past the
    		 // returned count.
    		 int displayedCount = iconContainer.getChildCount();
    		 int tagCount = tags.size();
    		 String tag = null;
    		 for (int i = 0; i < tagCount; i++) {
    			 CommentTag commentTag = (CommentTag) tags.get(i); 
    			 tag = commentTag.getDataType();
    			 // Each data type is handled once, even an unrecognised one. For example, tags 2,
    			 // 2, 4 yield two icons.
    			 if (shownTags.contains(tag)) {
    				 continue;
    			 }
    			 shownTags.add(tag);
    			 
    			 ImageView icon;
    			 if (shownTagCount < displayedCount) {
    				 icon = (ImageView) iconContainer.getChildAt(shownTagCount);
    				 icon.setVisibility(View.VISIBLE);
    			 } else {
    				 icon = new ImageView(activity);
    		    	 iconContainer.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		    	 displayedCount++;
    			 }
    			 icon.setPadding(Projection.dipToPixels(AppState.displayMetrics.density, 2), 0, 0, 0);
    			 
    			 if ("2".equals(tag)) {
    				 icon.setImageResource(R.drawable.tag_wif_selector);
    			 } else if ("13".equals(tag)) {
    				 icon.setImageResource(R.drawable.tag_breakfast_selector);
    			 } else if ("14".equals(tag)) {
    				 icon.setImageResource(R.drawable.ic_dynamicpoi_zhanlan);
    			 } else if ("65537".equals(tag) && !"1".equals(viewMode)) {
    				 icon.setImageResource(R.drawable.tag_park_selector);
    			 } else if ("4".equals(tag)) {
    				 icon.setImageResource(R.drawable.tag_relax_selector);
    			 } else if ("22".equals(tag)) {
    				 icon.setImageResource(R.drawable.tag_gym_selector);
    			 } else {
    				 // An unrecognised type leaves shownTagCount unchanged. The child just
    				 // prepared is then reused by the next recognised tag, or hidden by getView
    				 // afterwards.
    				 continue;
    			 }
    			 shownTagCount++;
    		 }
    	 }
    	 
    	 return shownTagCount;
     }
     
     public String getViewMode() {
         return viewMode;
     }
     
     public void setViewMode(String mode) {
         viewMode = mode;
     }
     
     public void disableBadge() {
    	 badgeEnabled = false;
     }
     
     @Override
     public View getView(int position, View convert, ViewGroup parent) {
         // Recycled rows keep every earlier setting, so each view below is set on both branches.
         if (convert == null) {
             convert = inflater.inflate(R.layout.list_poi_item, parent, false);
         }
         
         View thumbContainer = convert.findViewById(R.id.thumbnail_container);
         ImageView thumbnail = (ImageView) convert.findViewById(R.id.thumbnail);
         TextView replaceView = (TextView)convert.findViewById(R.id.thumbnail_placeholder);
         TextView title = (TextView) convert.findViewById(R.id.title);
         TextView desc = (TextView) convert.findViewById(R.id.desc);
         TextView tipView = (TextView) convert.findViewById(R.id.desc_label_top);
         TextView priceView = (TextView) convert.findViewById(R.id.desc_label_bottom);
         TextView distView = (TextView) convert.findViewById(R.id.desc_label_top_right);
         TextView tipLabel = (TextView) convert.findViewById(R.id.desc_top);
         RatingBar ratingBar = (RatingBar) convert.findViewById(R.id.rating);
         
         Poi poi = (Poi) getItem(position);
         
         /*
          * 统计列表前两条记录中类型为 2 的 POI 个数
          */
         int shopCount = 0;
         int count = getCount();
         Poi p;
         // At most the first two items are inspected, and the loop exits as soon as two are found,
         // so shopCount ends at 0, 1 or 2.
         for (int i = 0; i < count && i < 2; i++) {
        	 p = (Poi) getItem(i);
        	 if (p.getTypeCode() == 2) {
        		 shopCount++;
        		 if (shopCount > 1) {
        			 break;
        		 }
        	 }
         }
         
         int rightPadding = 0;
         Hotel hotel = poi.getHotel();
         // A thumbnail appears only in mode "1" when the poi's create time equals 1. rightPadding
         // then reserves the thumbnail width for the title-width calculation at the end.
         if ("1".equals(viewMode) && poi.getCreateTime() == 1) {
        	 TKDrawable tkdrawable = hotel.getThumbnail();
        	 if (tkdrawable != null) {
        		 Drawable drawable = tkdrawable.loadDrawable(activity, loadCallback, this.imageKey);
        		 if (drawable != null) {
        			 Rect rect = drawable.getBounds();
        			 // When the new drawable's bounds differ from the view's current size, the
        			 // background is cleared first; then the new drawable is set.
        			 if (rect != null && (rect.width() != thumbnail.getWidth() || rect.height() != thumbnail.getHeight())) {
        				 thumbnail.setBackgroundDrawable(null);
        			 }
        			 thumbnail.setBackgroundDrawable(drawable);
        		 } else {
        			 thumbnail.setBackgroundDrawable(null);
        		 }
        	 } else {
        		 // With no thumbnail object the loading icon is shown. A thumbnail that has not
        		 // loaded yet leaves the background empty instead.
        		 thumbnail.setBackgroundResource(R.drawable.discover_loading_icon);
        	 }
        	 
        	 // The placeholder text shows only when the hotel has no pictures.
        	 if (hotel.getPictureCount() > 0 ) {
        		 replaceView.setVisibility(View.GONE);
        	 } else {
        		 replaceView.setVisibility(View.VISIBLE);
        	 }
        	 thumbContainer.setVisibility(View.VISIBLE);
        	 rightPadding += thumbWidth;
         } else {
        	 // Outside the thumbnail case the container is hidden and the placeholder text shown.
        	 thumbContainer.setVisibility(View.GONE);
        	 replaceView.setVisibility(View.VISIBLE);
         }
         
         // Only the first row can be highlighted, and only when it is type 2 and is the sole type
         // 2 among the first two rows. Types 2 then 5 highlight row 0; types 2 then 2 do not.
         if (position == 0 && poi.getTypeCode() == 2 && shopCount == 1) {
        	 title.setTextColor(highlightColor);
        	 leadingIcon.setBounds(0, 0, leadingIcon.getIntrinsicWidth(), leadingIcon.getIntrinsicHeight());
        	 title.setCompoundDrawables(leadingIcon, null, null, null);
        	 title.setCompoundDrawablePadding(iconPadding);
	     } else {
	    	 title.setCompoundDrawables(null, null, null, null);
	    	 title.setTextColor(normalColor);
	     }
         title.setText(poi.getName());
         
         String tipText = poi.getSnippet();
         if (! TextUtils.isEmpty(tipText)) {
        	 // For a prefixed snippet, the tip view shows the api_service label with the leading
        	 // icon on its right. replace strips every occurrence of the prefix, not just the
        	 // leading one.
        	 if (tipText.startsWith(tagPrefix)) {
        		 leadingIcon.setBounds(0, 0, leadingIcon.getIntrinsicWidth(), leadingIcon.getIntrinsicHeight());
        		 tipView.setCompoundDrawables(null, null, leadingIcon, null);
        		 tipView.setText(activity.getString(R.string.api_service));
        		 
        		 tipText = tipText.replace(tagPrefix, "");
        		 desc.setText(tipText);
        	 } else {
        		 tipView.setText("");
        		 tipView.setCompoundDrawables(null, null, null, null);
        		 desc.setText(tipText);
        	 }
         } else {
        	 // An empty snippet clears the tip view, its icon and the description so a recycled
        	 // row shows nothing.
        	 tipView.setText("");
        	 tipView.setCompoundDrawables(null, null, null, null);
        	 desc.setText("");
         }
         
         // A service tag of type 24 adds the trailing arrow, with icon padding, to the price line.
         boolean doesUseApi = false;
         List tags = poi.getServices();
         if (tags != null) {
        	 int count2 = tags.size();
	         for (int i = 0; i < count2; i++) {
        		 CommentTag commentTag = (CommentTag) tags.get(i);
        		 if ("24".equals(commentTag.getDataType())) {
        			 doesUseApi = true;
        			 break;
        		 }
	         }
         }
         
         if (doesUseApi) {
        	 trailingIcon.setBounds(0, 0, trailingIcon.getIntrinsicWidth(), trailingIcon.getIntrinsicHeight());
        	 priceView.setCompoundDrawables(null, null, trailingIcon, null);
        	 priceView.setCompoundDrawablePadding(iconPadding);
         } else {
        	 priceView.setCompoundDrawables(null, null, null, null);
        	 priceView.setCompoundDrawablePadding(0);
         }

         String categoryName = poi.getAttributeSummary(); 
         if (! TextUtils.isEmpty(categoryName)) {
        	 priceView.setText(categoryName);
         } else {
        	 priceView.setText("");
         }
         
         // Mode "1" shows the description in the distance slot. Other modes format any distance
         // above -1, including 0, through distance_m and leave the slot empty otherwise.
         if ("1".equals(viewMode)) {
             String dist = poi.getDescription();
             if (! TextUtils.isEmpty(dist)) {
            	 distView.setText(dist);
             } else {
            	 distView.setText("");
             }
         } else {
        	 long distance = poi.getDistance();
        	 if (distance > -1) {
        		 distView.setText(activity.getString(R.string.distance_m, distance));
        	 } else {
        		 distView.setText("");
        	 }
         }
         
         // Order of precedence for the label line: attribute 19 with its label; else the source
         // comment's name after distanceLabel; else the note after addressLabel. If none applies,
         // the line is INVISIBLE, so the row keeps its height.
         if (poi.hasExtraAttribute()) {
        	 tipLabel.setText(Poi.getAttributeLabel(activity, (byte) 19) + ": " + poi.getAttribute((byte) 19));
        	 tipLabel.setCompoundDrawables(null, null, null, null);
        	 tipLabel.setVisibility(View.VISIBLE);
         } else {
             String detail = null;
             Comment detially = poi.getSourceItem();
             if (detially != null) {
            	 detail = detially.getName();
             }
             
             if (!TextUtils.isEmpty(detail)) {
            	 tipLabel.setText(distanceLabel + detail);
            	 tipLabel.setVisibility(View.VISIBLE);
             } else {
                 String remark = poi.getNote();
                 if (!TextUtils.isEmpty(remark)) {
                	 tipLabel.setText(addressLabel + remark);
                	 tipLabel.setVisibility(View.VISIBLE);
                 } else {
                	 tipLabel.setVisibility(View.INVISIBLE);
                 }
             }
         }
         
         // The score is halved, so 7 gives 3.5 stars.
         ratingBar.setRating(poi.getScore() / 2.0f);
         
		 // 显示角标
         ImageView badge = (ImageView) convert.findViewById(R.id.list_item_badge);
         final int status = poi.getStatus();
		 // With badges disabled, only rows of status 0 can still get a badge. Otherwise sold-out
		 // takes precedence over crowded, and a row that is neither hides the badge.
		 if (!badgeEnabled && (status != 0)) {
			 badge.setVisibility(View.GONE);
		 } else {
			 if (poi.isSoldOut()) {
				 badge.setImageResource(R.drawable.sold_out_tag);
				 badge.setVisibility(View.VISIBLE);
			 } else if (poi.isCrowded()) {
				 badge.setImageResource(R.drawable.too_many_tag);
				 badge.setVisibility(View.VISIBLE);
			 } else {
				 badge.setVisibility(View.GONE);
			 }
		 }
        
         // 服务标签图标
         ViewGroup iconContainer = (ViewGroup) convert.findViewById(R.id.tags);
         // Passes the same service list used for the type-24 check; a null list shows no icons.
         final int shownCount = showTagIcons(tags, iconContainer);
         
         // 更新标题栏宽度
         int tagWidth = shownCount * activity.getResources().getDrawable(R.drawable.tag_wif_selector).getIntrinsicWidth();
         final int displayedCount = iconContainer.getChildCount();
         // Hides reused children past the shown count, including any child prepared for a skipped
         // unrecognised tag.
         for (int i = shownCount; i < displayedCount; i++) {
        	 iconContainer.getChildAt(i).setVisibility(View.GONE);
         }
         
         if (tagWidth > 0) {
        	 // measure(0, 0) uses UNSPECIFIED specs, so the measured width is the title's full
        	 // unwrapped text width.
        	 title.measure(0, 0);
        	 int width = title.getMeasuredWidth();
        	 // Available width is the screen width minus six 8 dp gaps; the title is capped at
        	 // that minus the tags and any thumbnail. On a 1080 px screen where 8 dp is 24 px,
        	 // that is 1080 − 144 = 936. With 90 px of tags and no thumbnail, a title wider than
        	 // 846 px is fixed at 846.
        	 int totalWidth = AppState.displayMetrics.widthPixels - Projection.dipToPixels(AppState.displayMetrics.density, 8) * 6;
        	 if (width > totalWidth - tagWidth - rightPadding) {
        		 title.getLayoutParams().width = totalWidth - tagWidth - rightPadding;
        	 } else {
        		 title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        	 }
         } else {
        	 // Without visible tags the width returns to wrap_content, undoing a cap left on a
        	 // recycled row.
        	 title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
         }
         
         return convert;
     }
 }
