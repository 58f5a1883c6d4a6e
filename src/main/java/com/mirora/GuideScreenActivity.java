package com.mirora;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirora.android.app.TKActivity;

import java.util.ArrayList;

/**
 * The guide shown on the first start and after an upgrade: pages to swipe through, with markers
 * that glide over them, and a last page whose button closes the guide. Closing it, by that button
 * or by Back, opens Sphinx with the data and extras that LauncherActivity passed on (AppFirstStart,
 * AppUpgrade).
 */
public class GuideScreenActivity extends TKActivity {

    /** The picture pages; the closing page follows them. */
    private static final int[] PAGE_IMAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2};

    int pageCount;

    GuideMarker[] markers;

    /** The markers that the last scroll found in their range. */
    final ArrayList<GuideMarker> activeMarkers = new ArrayList<GuideMarker>();

    /** Lies over the pager and holds the marker images. */
    FrameLayout markerLayer;

    private View[] guideViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "FJ";
        setContentView(R.layout.guide_screen);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_pager);
        markerLayer = (FrameLayout) findViewById(R.id.guide_marker_layer);
        pageCount = PAGE_IMAGES.length + 1;
        guideViews = new View[pageCount];
        // The first marker crosses from the first page onto the second, the other from the second
        // onto the closing page.
        markers = new GuideMarker[] {
                new GuideMarker((ImageView) findViewById(R.id.guide_marker_first), 0F, 1F, 0.2F, 0.3F, 1.5F, 0.55F),
                new GuideMarker((ImageView) findViewById(R.id.guide_marker_second), 1F, 2F, 1.3F, 0.6F, 2.3F, 0.25F) };
        GuideScreenPageListener pageListener = new GuideScreenPageListener(this);
        viewPager.setAdapter(new GuidePagerAdapter(this));
        viewPager.setOnPageChangeListener(pageListener);
        // Places the markers for the first page before any scroll.
        pageListener.onPageScrolled(0, 0F, 0);
    }

    /**
     * The view of one page, made on first use and kept, so the pager gets the same view back.
     */
    final View getGuideView(int position) {
        if (guideViews[position] == null) {
            if (position < PAGE_IMAGES.length) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(PAGE_IMAGES[position]);
                guideViews[position] = imageView;
            } else {
                View endView = layoutInflater.inflate(R.layout.guide_screen_end, null, false);
                endView.findViewById(R.id.guide_start_btn).setOnClickListener(new GuideScreenCloseListener(this));
                guideViews[position] = endView;
            }
        }
        return guideViews[position];
    }

    /**
     * Moves the markers of activeMarkers to their x and y and hides the others; activeMarkers is
     * emptied for the next scroll.
     */
    static void updateMarkers(GuideScreenActivity activity, FrameLayout layer) {
        GuideMarker[] markers = activity.markers;
        for (int i = 0; i < markers.length; i++) {
            GuideMarker marker = markers[i];
            if (marker.visible && activity.activeMarkers.contains(marker)) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) marker.view.getLayoutParams();
                params.leftMargin = marker.x;
                params.topMargin = marker.y;
                marker.view.setLayoutParams(params);
                marker.view.setVisibility(View.VISIBLE);
            } else {
                marker.view.setVisibility(View.GONE);
            }
        }
        activity.activeMarkers.clear();
        layer.requestLayout();
    }

    @Override
    public void finish() {
        if (!isFinishing()) {
            Intent next = new Intent(this, Sphinx.class);
            next.setData(intent.getData());
            next.putExtras(intent);
            startActivity(next);
        }
        super.finish();
    }
}
