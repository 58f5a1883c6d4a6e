/*
 * A tile for one discover category: icon, count line, subtitle and loading spinner. setCategoryKey
 * puts it into a loading placeholder for a type key. setCategory fills in the counts when data
 * arrives, and refresh reapplies the stored category. The icon loads in the background:
 * loadDrawable gets clearRunnable as its callback, which reposts loadRunnable on the activity
 * handler. LoadIconRunnable then sets the icon and tags iconView.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.cache.ImageLoader;
import com.mirora.Sphinx;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory;
import com.mirora.model.TKDrawable;

public final class DiscoverCategoryView extends LinearLayout {
    Sphinx activity;
    private TextView countView;
    /**
     * Type key. Only "2", "4", "13" and "14" choose a hint and icons, and any other key leaves
     * them as they were.
     */
    String categoryKey;
    private TextView subtitleView;
    /**
     * Null in the placeholder state set by setCategoryKey.
     */
    DiscoverCategory category;
    ImageView iconView;
    private ImageView iconBackground;
    private ProgressBar progressBar;
    private String hintText;
    /**
     * Passed to loadDrawable as the callback for when the image is ready.
     */
    Runnable clearRunnable = new ClearAndPostRunnable(this);
    /**
     * Sets the loaded icon once it is ready.
     */
    Runnable loadRunnable = new LoadIconRunnable(this);

    public final void refresh() {
        setCategory(this.category);
    }

    /**
     * Offline, the first resource is shown. Online without a category or icon, the default is
     * shown. Online with an icon, the loaded drawable is used if ready. Otherwise the default is
     * shown only if LoadIconRunnable has never tagged iconView.
     */
    private void setIcon(int iconResId, int defaultResId) {
        if (!AppState.isNetworkAvailable()) {
            this.iconView.setImageResource(iconResId);
        } else if (this.category != null) {
            TKDrawable imageDrawable = this.category.getIcon();
            if (imageDrawable != null) {
                Drawable drawable = imageDrawable.loadDrawable(this.activity, this.clearRunnable, ImageLoader.getInstance().getToken());
                if (drawable != null) {
                    this.iconView.setImageDrawable(drawable);
                    return;
                } else if (this.iconView.getTag(R.id.page_none) == null) {
                    // Keep an icon that was already loaded
                    this.iconView.setImageResource(defaultResId);
                    return;
                } else {
                    return;
                }
            }
            this.iconView.setImageResource(defaultResId);
        } else {
            this.iconView.setImageResource(defaultResId);
        }
    }

    /**
     * Example: key "4" sets the dianying hint and picks its focused or disabled icon through
     * setIcon. An unknown key leaves both unchanged.
     */
    private void updateHint() {
        if ("2".equals(this.categoryKey)) {
            this.hintText = this.activity.getString(R.string.discover_category_tuangou);
            setIcon(R.drawable.ic_discover_home_tuangou_focused, R.drawable.ic_discover_home_tuangou_disabled);
        } else if ("4".equals(this.categoryKey)) {
            this.hintText = this.activity.getString(R.string.discover_category_dianying);
            setIcon(R.drawable.ic_discover_home_dianying_focused, R.drawable.ic_discover_home_dianying_disabled);
        } else if ("13".equals(this.categoryKey)) {
            this.hintText = this.activity.getString(R.string.discover_category_yanchu);
            setIcon(R.drawable.ic_discover_home_yanchu_focused, R.drawable.ic_discover_home_yanchu_disabled);
        } else if ("14".equals(this.categoryKey)) {
            this.hintText = this.activity.getString(R.string.discover_category_zhanlan);
            setIcon(R.drawable.ic_discover_home_zhanlan_focused, R.drawable.ic_discover_home_zhanlan_disabled);
        }
    }

    /**
     * A null category is ignored, so the view keeps its previous state. With recommendations, the
     * count line shows them and the subtitle shows the total. With 0 recommendations, the total
     * moves to the count line and the subtitle is blanked.
     */
    public final void setCategory(DiscoverCategory discoverCategory) {
        if (discoverCategory != null) {
            this.category = discoverCategory;
            this.categoryKey = this.category.getType();
            updateHint();
            long recommendCount = this.category.getRecommendCount();
            if (recommendCount > 0) {
                this.countView.setText(buildHintSpan(this.activity.getString(R.string.discover_recommend_count, new Object[]{Long.valueOf(recommendCount)})));
                this.subtitleView.setText(this.activity.getString(R.string.discover_total_count, new Object[]{Long.valueOf(this.category.getTotalCount())}));
            } else {
                this.countView.setText(buildHintSpan(this.activity.getString(R.string.discover_total_count, new Object[]{Long.valueOf(this.category.getTotalCount())})));
                this.subtitleView.setText(" ");
            }
            this.countView.setVisibility(LinearLayout.VISIBLE);
            // INVISIBLE rather than GONE, so the spinner still keeps its space in the layout.
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the category so setIcon falls back to the default icon. The count line gets a sample
     * count of 12 but is hidden with INVISIBLE, so it keeps its layout space until setCategory
     * shows it.
     */
    public final void setCategoryKey(String str) {
        this.categoryKey = str;
        this.category = null;
        updateHint();
        if ("2".equals(this.categoryKey)) {
            this.iconBackground.setBackgroundResource(R.drawable.ic_discover_tuangou);
        } else if ("4".equals(this.categoryKey)) {
            this.iconBackground.setBackgroundResource(R.drawable.ic_discover_dianying);
        } else if ("13".equals(this.categoryKey)) {
            this.iconBackground.setBackgroundResource(R.drawable.ic_discover_yanchu);
        } else if ("14".equals(this.categoryKey)) {
            this.iconBackground.setBackgroundResource(R.drawable.ic_discover_zhanlan);
        }
        this.countView.setText(buildHintSpan(this.activity.getString(R.string.discover_recommend_count, new Object[]{"12"})));
        this.countView.setVisibility(View.INVISIBLE);
        this.subtitleView.setText(" ");
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Colours from index 2 up to, but not including, the last character. An 8-character string
     * colours indices 2 to 6. The string needs at least 3 characters, or setSpan throws. 34 is
     * Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
     */
    private static SpannableStringBuilder buildHintSpan(String str) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-39424), 2, str.length() - 1, 34);
        return spannableStringBuilder;
    }

    /**
     * Null until a known key has been applied.
     */
    public final String getHint() {
        return this.hintText;
    }

    public DiscoverCategoryView(Sphinx sphinx) {
        super(sphinx);
        this.activity = sphinx;
        // attachToRoot is true, so the layout's children become this view's own children, found
        // just below.
        this.activity.getLayoutInflater().inflate(R.layout.discover_category, this, true);
        this.iconView = (ImageView) findViewById(R.id.picture_imv);
        this.countView = (TextView) findViewById(R.id.category_count_txv);
        this.subtitleView = (TextView) findViewById(R.id.category_subtitle_txv);
        this.iconBackground = (ImageView) findViewById(R.id.icon_bg_imv);
        this.progressBar = (ProgressBar) findViewById(R.id.loading_prb);
    }
}
