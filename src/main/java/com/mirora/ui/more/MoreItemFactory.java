/*
 * Builds the views for one MoreItem: a 48dp icon and a layout of title and subtitle text. The
 * item's style code (3, 5 or 7) sets the arrangement, and its type sets the spacing: type 1 uses
 * 4dp, other types use 16dp or the text size as dp. fitTextSize starts at 16 and shrinks the size
 * one step at a time until the title, and then the subtitle two sizes smaller, fit beside the icon
 * on the screen width. createItemLayout passes the fitted size to createTitleView and
 * createSubtitleView.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.cache.ImageLoader;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.MoreItem;
import com.mirora.util.DialogUtil;

final class MoreItemFactory {
    
    /**
     * Padding in pixels that the title and subtitle views read. The local of the same name in
     * fitTextSize shadows it and never changes it.
     */
    public static int itemPadding;
    
    /*
     * Text size must be fit.
     */
    private static float fitTextSize(Context context, MoreItem moreItem) {
        
        String title = moreItem.getTitle();
        String subtitle = moreItem.getSubtitle();
        
        float textsize = 16;
        int itemPadding = DialogUtil.dipToPx(context, moreItem.getType() == 1 ? 4 : 16);
        float dip = moreItem.getType() == 1 ? 4 : 16;
        
        // Width left for text is the screen width minus the left margin plus 16 + 48 + 8dp. For
        // types other than 1 that subtracts dipToPx of 88 (16 + 16 + 48 + 8).
        int textContainerWidth = context.getResources().getDisplayMetrics().widthPixels - DialogUtil.dipToPx(context, dip + 16 + 48 + 8);
        
        if (title != null && !TextUtils.isEmpty(title)) {
            // A throwaway TextView whose paint measures the text at each trial size.
            final TextView tempTextView4TP = new TextView(context);

            tempTextView4TP.setPadding(0, 0, 0, 0);
            tempTextView4TP.setTextSize(16);
            textsize = 16;
            // Drops one size per pass until title width plus padding fits, with half a pixel of
            // tolerance. For types other than 1 the padding is recomputed as the current size in
            // dp, so it shrinks with the text.
            while (tempTextView4TP.getPaint().measureText(title) + itemPadding > textContainerWidth + 0.5) {
                textsize -= 1;
                tempTextView4TP.setTextSize(textsize);
                itemPadding = DialogUtil.dipToPx(context, moreItem.getType() == 1 ? 4 : textsize);
            }
            
            // The subtitle is measured two sizes below the title. If it still overflows, both
            // sizes drop together, so a title that fit at 16 with a subtitle too wide at 14
            // becomes 15 and 13.
            float subtitleSize = textsize - 2;
            if (subtitle != null && !TextUtils.isEmpty(subtitle)) {
                tempTextView4TP.setTextSize(subtitleSize);
                while (itemPadding + tempTextView4TP.getPaint().measureText(subtitle) > textContainerWidth + 0.5) {
                    textsize -= 1;
                    subtitleSize -= 1;
                    tempTextView4TP.setTextSize(subtitleSize);
                    itemPadding = DialogUtil.dipToPx(context, moreItem.getType() == 1 ? 4 : textsize);
                }
            }

        }
        
        // With a null or empty title the result stays 16 and the subtitle is never measured.
        return textsize;
    }
    
    public static ImageView createIcon(Sphinx sphinx, MoreItem moreItem) {
        ImageView icon = new ImageView(sphinx);;
        float iconItemPadding = moreItem.getType() == 1 ? 4 : 16;
        // Square 48dp, with a left margin of 4dp for type 1 and 16dp otherwise.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DialogUtil.dipToPx(sphinx, 48),
                        DialogUtil.dipToPx(sphinx, 48));
        layoutParams.setMargins(DialogUtil.dipToPx(sphinx, iconItemPadding), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Styles 2, 3 and 7 load the item's icon with a fallback drawable, except style 3 with
        // type 1, which gets the vipcard background. Other styles get no image.
        switch(moreItem.getStyle()) {
            case 2:
                MoreFragment.loadIcon(ImageLoader.getInstance(), moreItem.getIcon(), icon, R.drawable.ic_01_car);
                break;
            case 3:
                if (moreItem.getType() == 1) {
                    icon.setBackgroundResource(R.drawable.vipcard);
                } else {
                    MoreFragment.loadIcon(ImageLoader.getInstance(), moreItem.getIcon(), icon, R.drawable.ic_01_60_y);
                }
                icon.setLayoutParams(layoutParams);
                break;
            case 7:
                MoreFragment.loadIcon(ImageLoader.getInstance(), moreItem.getIcon(), icon, R.drawable.ic_01_60_y);
                icon.setLayoutParams(layoutParams);
                break;
        }
        // Applied after the switch, so every style, style 2 and unlisted ones included, ends up
        // with the margin and size above.
        icon.setLayoutParams(layoutParams);
        
        return icon;
    }
    
	
    public static LinearLayout createItemLayout(Sphinx sphinx, MoreItem moreItem, ImageView icon) {
	    
	    LinearLayout layout = new LinearLayout(sphinx);
        layout.setBackgroundResource(R.drawable.edit_bkg);
        
        // dip is the left text inset: 4 for type 1, otherwise equal to the fitted size, so smaller
        // text also gets a smaller inset.
        float textsize = fitTextSize(sphinx, moreItem);
	    float dip = moreItem.getType() == 1 ? 4 : textsize;

        // Style 3 puts the icon and title in a row. Style 5 stacks the title at 16 and subtitle at
        // 14, centred, without the icon. Style 7 puts the icon beside a column of title and
        // subtitle. Any other style returns the layout with only its background.
        switch(moreItem.getStyle()) {
            case 3:
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // The title and subtitle views are null when their text is empty and are then
                // left out of the layout.
                layout.addView(icon);
                addIfPresent(layout, createTitleView(sphinx, moreItem, textsize, dip));
                break;
                
            case 5:
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                addIfPresent(layout, createTitleView(sphinx, moreItem, 16, dip));
                addIfPresent(layout, createSubtitleView(sphinx, moreItem, 14, dip));
                break;
                
            case 7:
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout textContainer = new LinearLayout(sphinx);
                textContainer.setOrientation(LinearLayout.VERTICAL);
                textContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textContainer.setGravity(Gravity.LEFT);
                addIfPresent(textContainer, createTitleView(sphinx, moreItem, textsize, dip));
                addIfPresent(textContainer, createSubtitleView(sphinx, moreItem, textsize - 2, dip));

                layout.addView(icon);
                layout.addView(textContainer);
                break;
        }
        
        return layout;
	}

    private static void addIfPresent(LinearLayout parent, TextView view) {
        if (view != null) {
            parent.addView(view);
        }
    }

	private static TextView createTitleView(Context context, MoreItem moreItem, float textsize, float dip) {
	    TextView titleView;
	    
	    String title = moreItem.getTitle();
	    // A null title also counts as empty here, so the caller gets null rather than an empty
	    // view.
	    if (TextUtils.isEmpty(title)) {
	        return null;
	    }
	    
	    titleView = new TextView(context);
	    titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    // Type 1 gets grey900 at normal weight; other types get grey900_6 drawn fake bold.
	    titleView.setTextColor(context.getResources().getColor(moreItem.getType() == 1 ? R.color.grey900 : R.color.grey900_6));
	    if(moreItem.getType() != 1){
	        titleView.getPaint().setFakeBoldText(true);
	    }
	    titleView.setSingleLine(true);
	    titleView.setText(title);
        titleView.setTextSize(textsize);
        // Style 3 pads left by dip and top and bottom by itemPadding. Styles 5 and 7 pad the top
        // by twice dipToPx(17 - textsize), so size 16 gives twice 1dp and size 14 twice 3dp. Other
        // styles keep the default padding.
        switch(moreItem.getStyle()) {
            case 3:
                titleView.setPadding(DialogUtil.dipToPx(context, dip), itemPadding, 0, itemPadding);
                break;
            case 5:
                titleView.setPadding(itemPadding, DialogUtil.dipToPx(context, 17 - textsize) * 2, itemPadding, 0);
                break;
            case 7:
                titleView.setPadding(DialogUtil.dipToPx(context, dip), DialogUtil.dipToPx(context, 17 - textsize) * 2, 0, 0);
                break;
	    }
        
	    return titleView;
	}

    private static TextView createSubtitleView(Context context, MoreItem moreItem, float textsize, float dip) {
        TextView subtitleView;
        
        String subtitle = moreItem.getSubtitle();
        if (TextUtils.isEmpty(subtitle)) {
            return null;
        }
        
        subtitleView = new TextView(context);
        subtitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        subtitleView.setTextColor(context.getResources().getColor(R.color.grey900_6));
        subtitleView.setSingleLine(true);
        subtitleView.setText(subtitle);
        subtitleView.setTextSize(textsize);
        // There is no style 3 case because style 3 layouts never add a subtitle. Style 7 pads left
        // by dip to line up with the title above it.
        switch(moreItem.getStyle()) {
            case 5:
                subtitleView.setPadding(itemPadding, 0, itemPadding, 0);
                break;
            case 7:
                subtitleView.setPadding(DialogUtil.dipToPx(context, dip), 0, 0, 0);
                break;
        }

        return subtitleView;
    }
	

}
