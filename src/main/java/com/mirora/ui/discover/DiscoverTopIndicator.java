package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Title strip above the discover gallery. It draws the selected category's title in the middle
 * and up to two neighbours on each side, spaced half a gallery item apart, and slides them along
 * while the gallery is dragged.
 */
public class DiscoverTopIndicator extends View {

    /**
     * Titles from two before the selection to two after it; index 2 is the selected one.
     */
    private final String[] titles = new String[5];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TKGallery gallery;

    /**
     * Signed shift of every title in pixels, following the drag direction.
     */
    private int shift = 0;

    /**
     * Drag progress from 0 (at rest) to 1 (a whole item dragged).
     */
    private float rate = 0;

    private final float largeTextSize;
    private final float smallTextSize;

    public DiscoverTopIndicator(Context context) {
        this(context, null);
    }

    public DiscoverTopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        largeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        smallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The gallery's item width sets the spacing: a drag of one item moves each title one place.
     */
    public final void attachGallery(TKGallery gallery) {
        this.gallery = gallery;
        invalidate();
    }

    /**
     * Sets the titles around the selection and puts the strip back at rest.
     */
    public final void setTitles(String before, String now, String after, String twoBefore, String twoAfter) {
        titles[0] = twoBefore;
        titles[1] = before;
        titles[2] = now;
        titles[3] = after;
        titles[4] = twoAfter;
        shift = 0;
        rate = 0;
        invalidate();
    }

    /**
     * Called while the gallery is dragged. offset gives the direction (positive when dragged
     * right), rate the progress towards the next item and distance how far the titles move.
     */
    public final void updateOffset(int offset, float rate, int distance) {
        this.shift = offset < 0 ? -distance : distance;
        this.rate = Math.max(0, Math.min(1, rate));
        invalidate();
    }

    private int getSpacing() {
        int itemWidth = gallery != null ? gallery.itemWidth : 0;
        if (itemWidth <= 0) {
            itemWidth = (int) (0.85F * getWidth());
        }
        return itemWidth / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(largeTextSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int spacing = getSpacing();
        float centerX = getWidth() / 2.0F;
        // The title moving into the middle grows while the selected one shrinks.
        int incoming = shift > 0 ? 1 : shift < 0 ? 3 : -1;
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            if (title == null) {
                continue;
            }
            float size = smallTextSize;
            if (i == 2) {
                size = largeTextSize - (largeTextSize - smallTextSize) * rate;
            } else if (i == incoming) {
                size = smallTextSize + (largeTextSize - smallTextSize) * rate;
            }
            paint.setTextSize(size);
            paint.setColor(size > (largeTextSize + smallTextSize) / 2 ? Color.rgb(0x32, 0x32, 0x32) : Color.rgb(0x99, 0x99, 0x99));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = (getHeight() - metrics.descent - metrics.ascent) / 2.0F;
            canvas.drawText(title, centerX + (i - 2) * spacing + shift, baseline, paint);
        }
    }
}
