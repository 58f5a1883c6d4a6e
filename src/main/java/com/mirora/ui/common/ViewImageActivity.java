package com.mirora.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;

import com.mirora.R;
import com.mirora.android.app.TKActivity;
import com.mirora.model.Hotel.HotelTKDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片: a grid of thumbnails (mode 0) and one picture at a time, full screen (mode 1). The
 * pictures come as the EXTRA_IMAGES list; with EXTRA_INDEX the page opens on that picture, and
 * back then closes it. With EXTRA_CAN_ADD the first cell is an add button, which closes the page
 * with RESULT_FIRST_USER so the caller can add a picture.
 */
public class ViewImageActivity extends TKActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGES = "extra_images";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_CAN_ADD = "extra_can_add";

    int mode = 0;
    int currentIndex = 0;
    /**
     * The picture the page was opened on, or null when it opened on the grid.
     */
    HotelTKDrawable selectedItem;
    boolean hasAddItem;
    /**
     * Side of a grid cell, in dp.
     */
    int thumbnailSize = 96;

    private GridView gridView;
    Gallery thumbnailView;
    HotelImagePagerAdapter pagerAdapter;
    HotelThumbnailAdapter thumbnailAdapter;
    private List<HotelTKDrawable> images = new ArrayList<HotelTKDrawable>();

    /**
     * Redraws the shown adapter once a picture has loaded; imageLoadedCallback posts it.
     */
    Runnable refreshTask = new NotifyAdaptersRunnable(this);
    Runnable imageLoadedCallback = new RefreshRunnable(this);
    private View.OnClickListener backListener = new BackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "BV";
        if (handler == null) {
            handler = new Handler();
        }
        setContentView(R.layout.common_view_image);

        List<HotelTKDrawable> list = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        if (list != null) {
            images.addAll(list);
        }
        hasAddItem = getIntent().getBooleanExtra(EXTRA_CAN_ADD, false);

        gridView = (GridView) findViewById(R.id.grid_view);
        thumbnailView = (Gallery) findViewById(R.id.gallery);
        findViewById(R.id.left_btn).setOnClickListener(backListener);

        List<HotelTKDrawable> cells = new ArrayList<HotelTKDrawable>(images);
        if (hasAddItem) {
            // The add cell has no picture of its own.
            cells.add(0, new HotelTKDrawable());
        }
        thumbnailAdapter = new HotelThumbnailAdapter(this, this, cells);
        gridView.setAdapter(thumbnailAdapter);
        gridView.setOnItemClickListener(new ThumbnailItemClickListener(this));

        pagerAdapter = new HotelImagePagerAdapter(this, this, images);
        thumbnailView.setAdapter(pagerAdapter);
        thumbnailView.setOnItemSelectedListener(new ItemSelectedListener(this));

        int index = getIntent().getIntExtra(EXTRA_INDEX, -1);
        if (index >= 0 && index < images.size()) {
            selectedItem = images.get(index);
            currentIndex = index;
            setMode(1);
            thumbnailView.setSelection(index);
        } else {
            setMode(0);
        }
    }

    /**
     * 0 shows the grid, 1 the full-screen pictures.
     */
    final void setMode(int mode) {
        this.mode = mode;
        gridView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        thumbnailView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        refreshTask.run();
    }

    @Override
    public void onBackPressed() {
        backListener.onClick(null);
    }

    /**
     * The add cell of the grid.
     */
    @Override
    public void onClick(View view) {
        statsManager.logArgs(logTag + "ZH");
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
