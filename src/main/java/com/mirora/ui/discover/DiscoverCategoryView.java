package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.cache.ImageLoader;
import com.mirora.Sphinx;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory;
import com.mirora.model.TKDrawable;

/**
 * A tile for one category keyed "2", "4", "13" or "14". Any other key leaves the hint and icon
 * unchanged.
 */
public final class DiscoverCategoryView extends LinearLayout {
    Sphinx activity;
    private TextView countView;
    String categoryKey;
    private TextView subtitleView;
    DiscoverCategory category;
    ImageView iconView;
    private ImageView iconBackground;
    private ProgressBar progressBar;
    private String hintText;
    Runnable clearRunnable = new ClearAndPostRunnable(this);
    Runnable loadRunnable = new LoadIconRunnable(this);

    /**
     * Re-applies the stored category and does nothing while it is null.
     */
    public final void refresh() {
        setCategory(this.category);
    }

    /**
     * Offline always shows iconResId. Online it tries the category's remote icon and otherwise
     * falls back to defaultResId.
     */
    private void setIcon(int iconResId, int defaultResId) {
        if (!AppState.isNetworkAvailable()) {
            this.iconView.setImageResource(iconResId);
        } else if (this.category != null) {
            TKDrawable imageDrawable = this.category.getIcon();
            if (imageDrawable != null) {
                // clearRunnable goes to loadDrawable. It posts loadRunnable, which sets the tag
                // checked below once an icon is shown.
                Drawable drawable = imageDrawable.loadDrawable(this.activity, this.clearRunnable, ImageLoader.getInstance().getToken());
                if (drawable != null) {
                    this.iconView.setImageDrawable(drawable);
                    return;
                } else if (this.iconView.getTag(2131099666) == null) {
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

    private void updateHint() {
        // Each key also picks its icon pair: the first id is used offline, the second as the
        // online fallback.
        if ("2".equals(this.categoryKey)) {
            this.hintText = this.activity.getString(2131296903);
            setIcon(2130837912, 2130837911);
        } else if ("4".equals(this.categoryKey)) {
            this.hintText = this.activity.getString(2131296904);
            setIcon(2130837910, 2130837909);
        } else if ("13".equals(this.categoryKey)) {
            this.hintText = this.activity.getString(2131296905);
            setIcon(2130837914, 2130837913);
        } else if ("14".equals(this.categoryKey)) {
            this.hintText = this.activity.getString(2131296906);
            setIcon(2130837916, 2130837915);
        }
    }

    public final void setCategory(DiscoverCategory discoverCategory) {
        if (discoverCategory != null) {
            this.category = discoverCategory;
            this.categoryKey = this.category.getType();
            updateHint();
            // A positive recommended count leads the tile, and the total moves to the subtitle. A
            // count of zero or less shows only the total.
            long recommendCount = this.category.getRecommendCount();
            if (recommendCount > 0) {
                this.countView.setText(buildHintSpan(this.activity.getString(2131296901, new Object[]{Long.valueOf(recommendCount)})));
                this.subtitleView.setText(this.activity.getString(2131296902, new Object[]{Long.valueOf(this.category.getTotalCount())}));
            } else {
                this.countView.setText(buildHintSpan(this.activity.getString(2131296902, new Object[]{Long.valueOf(this.category.getTotalCount())})));
                this.subtitleView.setText(" ");
            }
            this.countView.setVisibility(LinearLayout.VISIBLE);
            // 4 is View.INVISIBLE, so the spinner still keeps its space in the layout.
            this.progressBar.setVisibility(4);
        }
    }

    /**
     * Placeholder state before data arrives. The old category is dropped, so setIcon uses defaults
     * and the spinner shows.
     */
    public final void setCategoryKey(String str) {
        this.categoryKey = str;
        this.category = null;
        updateHint();
        if ("2".equals(this.categoryKey)) {
            this.iconBackground.setBackgroundResource(2130837918);
        } else if ("4".equals(this.categoryKey)) {
            this.iconBackground.setBackgroundResource(2130837908);
        } else if ("13".equals(this.categoryKey)) {
            this.iconBackground.setBackgroundResource(2130837919);
        } else if ("14".equals(this.categoryKey)) {
            this.iconBackground.setBackgroundResource(2130837920);
        }
        // Sets the count text with "12" but keeps it invisible until setCategory shows it.
        this.countView.setText(buildHintSpan(this.activity.getString(2131296901, new Object[]{"12"})));
        this.countView.setVisibility(4);
        this.subtitleView.setText(" ");
        this.progressBar.setVisibility(0);
    }

    private static SpannableStringBuilder buildHintSpan(String str) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // Colours from index 2 to one before the end, so str needs at least three characters.
        // Length 8 colours indices 2 to 6. 34 is SPAN_EXCLUSIVE_INCLUSIVE.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-39424), 2, str.length() - 1, 34);
        return spannableStringBuilder;
    }

    public final String getHint() {
        return this.hintText;
    }

    public DiscoverCategoryView(Sphinx sphinx) {
        super(sphinx);
        this.activity = sphinx;
        this.activity.getLayoutInflater().inflate(2130903053, this, true);
        this.iconView = (ImageView) findViewById(2131099811);
        this.countView = (TextView) findViewById(2131099809);
        this.subtitleView = (TextView) findViewById(2131099810);
        this.iconBackground = (ImageView) findViewById(2131099812);
        this.progressBar = (ProgressBar) findViewById(2131099788);
    }
}
