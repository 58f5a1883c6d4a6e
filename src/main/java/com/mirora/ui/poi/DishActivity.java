package com.mirora.ui.poi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.model.DataQuery;
import com.mirora.model.DishData;
import com.mirora.model.Poi;
import com.mirora.model.SiftCategory;
import com.mirora.model.SiftListData;
import com.mirora.model.SiftSection;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.common.ViewImageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dishes of one POI, in two tabs: tab 0 the recommended dishes (or, in its second mode, the
 * dishes the user likes, latest first), tab 1 every dish grouped under its category. The POI is
 * handed over through setPoi before the activity starts; its dty 24 detail query is reused when
 * the detail page already loaded it.
 */
public final class DishActivity extends BaseActivity implements View.OnClickListener {

    private static Poi targetPoi = null;

    public static void setPoi(Poi poi) {
        targetPoi = poi;
    }

    Poi poi;

    /**
     * The tab shown: 0 recommended, 1 all dishes.
     */
    int mode = 0;

    /**
     * Within tab 0: 0 the recommended dishes, 1 the liked ones.
     */
    int subMode = 0;

    private ViewPager viewPager;
    private Button recommendTab;
    private Button allTab;
    private Button popularButton;
    private Button likedButton;
    private GridView recommendGrid;
    private TextView emptyText;

    ListView categoryListView;
    ListView listView;
    View anchorView;
    View infoView;

    /**
     * The highlight that slides to the selected category. While it carries a tag the rows draw no
     * highlight of their own.
     */
    View backgroundView;

    /**
     * Every dish, grouped by category in category order; flag is the dish's category index.
     */
    List dishes = new ArrayList();

    /**
     * The categories; level is the row of dishes where the category starts.
     */
    List dishTypes = new ArrayList();

    private List recommendDishes = new ArrayList();
    private List likedDishes = new ArrayList();

    PoiItemAdapter firstAdapter;
    PoiItemAdapter secondAdapter;
    PoiItemAdapter defaultAdapter;
    DishItemAdapter categoryAdapter;

    int selectedCategoryIndex = 0;
    int scrollPosition = 0;

    Runnable refreshRunnable = new DishAdapterNotifyRunnable(this);
    Runnable imageLoadedCallback = new DishRefreshRunnable(this);
    Runnable postRunnable = new DishBackgroundClearRunnable(this);
    Runnable selectionRunnable = new DishPostRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        poi = targetPoi;
        if (poi == null) {
            finish();
            return;
        }
        logTag = "AJ";
        handler = new Handler();
        setContentView(R.layout.poi_dish);
        initViews();
        initListeners();
        titleView.setText(poi.getName());
        rightButton.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.dish_pager);
        recommendTab = (Button) findViewById(R.id.dish_recommend_tab);
        allTab = (Button) findViewById(R.id.dish_all_tab);
        recommendTab.setOnClickListener(this);
        allTab.setOnClickListener(this);

        View recommendPage = layoutInflater.inflate(R.layout.poi_dish_recommend, null);
        popularButton = (Button) recommendPage.findViewById(R.id.dish_popular_btn);
        likedButton = (Button) recommendPage.findViewById(R.id.dish_liked_btn);
        recommendGrid = (GridView) recommendPage.findViewById(R.id.dish_grid);
        emptyText = (TextView) recommendPage.findViewById(R.id.dish_empty_text);
        popularButton.setOnClickListener(this);
        likedButton.setOnClickListener(this);

        View allPage = layoutInflater.inflate(R.layout.poi_dish_all, null);
        anchorView = allPage.findViewById(R.id.dish_anchor);
        infoView = allPage.findViewById(R.id.dish_info);
        backgroundView = allPage.findViewById(R.id.dish_category_bg);
        categoryListView = (ListView) allPage.findViewById(R.id.dish_category_list);
        listView = (ListView) allPage.findViewById(R.id.dish_list);
        ((TextView) infoView).setText(poi.getName());

        firstAdapter = new PoiItemAdapter(this, context, R.layout.poi_dish_recommend_list_item, recommendDishes);
        secondAdapter = new PoiItemAdapter(this, context, R.layout.poi_dish_recommend_list_item, likedDishes);
        defaultAdapter = new PoiItemAdapter(this, context, R.layout.poi_dish_list_item, dishes);
        categoryAdapter = new DishItemAdapter(this, context, dishTypes);
        recommendGrid.setAdapter(firstAdapter);
        listView.setAdapter(defaultAdapter);
        listView.setOnScrollListener(new DishScrollListener(this));
        categoryListView.setAdapter(categoryAdapter);
        categoryListView.setOnItemClickListener(new DishItemClickListener(this));

        List pages = new ArrayList();
        pages.add(recommendPage);
        pages.add(allPage);
        viewPager.setAdapter(new ViewPageAdapter(pages));
        viewPager.setOnPageChangeListener(new DishPageChangeListener(this));

        DataQuery query = poi.getDetailQuery();
        if (query != null && query.getResponse() instanceof SiftSection) {
            showDishes((SiftSection) query.getResponse());
        } else {
            // The same dty 24 request the detail page's dish section sends.
            query = new DataQuery(context);
            query.addParameter("dty", "24");
            query.addParameter("poiid", poi.getUuid());
            query.addParameter("bias", "1");
            query.setup(AppState.getCity().getId(), -1, -1, getString(R.string.progress_message_list));
            executeRequest(query);
        }

        int tab = getIntent().getIntExtra("EXTRA_TAB", 0);
        viewPager.setCurrentItem(tab);
        changeTab(tab);
    }

    @Override
    public void onTaskFinished(ShareTask task) {
        super.onTaskFinished(task);
        DataQuery query = (DataQuery) task.getFirstItem();
        if (query.getResponse() instanceof SiftSection) {
            poi.setDetailQuery(query);
            showDishes((SiftSection) query.getResponse());
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the lists from the dish reply: the categories are those of the first sift, and each
     * lists its dishes in the reply's order.
     */
    private void showDishes(SiftSection section) {
        SiftListData sift = section.getSift();
        List allDishes = sift != null ? sift.getDishes() : null;
        dishes.clear();
        dishTypes.clear();
        recommendDishes.clear();
        if (allDishes != null) {
            recommendDishes.addAll(allDishes);
            List sifts = sift.getSifts();
            List categories = sifts != null && sifts.size() > 0 ? ((SiftCategory) sifts.get(0)).getChildren() : null;
            if (categories != null) {
                for (int i = 0; i < categories.size(); i++) {
                    SiftCategory category = (SiftCategory) categories.get(i);
                    List ids = category.getDishIds();
                    if (ids == null) {
                        continue;
                    }
                    category.level = dishes.size();
                    for (int j = 0; j < allDishes.size(); j++) {
                        DishData dish = (DishData) allDishes.get(j);
                        if (ids.contains(Long.valueOf(dish.getDishId()))) {
                            // A dish listed under several categories gets a row in each.
                            DishData row = dishes.contains(dish) ? new DishData(dish.getResponse()) : dish;
                            row.flag = dishTypes.size();
                            dishes.add(row);
                        }
                    }
                    dishTypes.add(category);
                }
            }
        }
        refreshLikedDishes();
        emptyText.setVisibility(recommendDishes.isEmpty() ? View.VISIBLE : View.GONE);
        selectedCategoryIndex = 0;
        scrollPosition = 0;
        firstAdapter.notifyDataSetChanged();
        defaultAdapter.notifyDataSetChanged();
        categoryAdapter.notifyDataSetChanged();
    }

    private void refreshLikedDishes() {
        likedDishes.clear();
        for (int i = 0; i < recommendDishes.size(); i++) {
            DishData dish = (DishData) recommendDishes.get(i);
            if (dish.isFavorited()) {
                likedDishes.add(dish);
            }
        }
        Collections.sort(likedDishes, new ItemScoreComparator());
        secondAdapter.notifyDataSetChanged();
    }

    /**
     * Stops a running category highlight before the pager switches tabs.
     */
    static void prepareTabChange(DishActivity activity) {
        activity.handler.removeCallbacks(activity.selectionRunnable);
        activity.backgroundView.clearAnimation();
        activity.backgroundView.setTag(null);
    }

    final void changeTab(int position) {
        mode = position;
        recommendTab.setSelected(position == 0);
        allTab.setSelected(position == 1);
        if (position == 1) {
            categoryAdapter.measureItems();
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Slides the highlight from the old category row to the new one; the rows are redrawn with
     * the new selection when the slide ends.
     */
    final void selectCategory(int index) {
        if (index == selectedCategoryIndex || index < 0 || index >= dishTypes.size()) {
            return;
        }
        categoryAdapter.measureItems();
        int first = categoryListView.getFirstVisiblePosition();
        int fromY = (selectedCategoryIndex - first) * categoryAdapter.itemHeight;
        int toY = (index - first) * categoryAdapter.itemHeight;
        selectedCategoryIndex = index;
        ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
        params.height = categoryAdapter.itemHeight;
        backgroundView.setLayoutParams(params);
        backgroundView.setTag(Boolean.TRUE);
        backgroundView.setBackgroundResource(R.drawable.bg_dish_category_selected);
        Animation slide = new TranslateAnimation(0, 0, fromY, toY);
        slide.setDuration(200L);
        slide.setFillAfter(true);
        slide.setAnimationListener(new RefreshAfterAnimationListener(this));
        backgroundView.startAnimation(slide);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(View view) {
        if (view == recommendTab) {
            viewPager.setCurrentItem(0);
        } else if (view == allTab) {
            viewPager.setCurrentItem(1);
        } else if (view == popularButton || view == likedButton) {
            subMode = view == popularButton ? 0 : 1;
            popularButton.setSelected(subMode == 0);
            likedButton.setSelected(subMode == 1);
            if (subMode == 1) {
                refreshLikedDishes();
            }
            recommendGrid.setAdapter(subMode == 0 ? firstAdapter : secondAdapter);
            emptyText.setVisibility((subMode == 0 ? recommendDishes : likedDishes).isEmpty() ? View.VISIBLE : View.GONE);
        } else if (view.getTag(R.id.like_about) != null) {
            // Like or unlike: the count changes at once and the mark is sent in the background.
            DishData dish = (DishData) view.getTag(R.id.like_about);
            ImageView likeIcon = (ImageView) view.getTag(R.id.like_icon);
            TextView likeCount = (TextView) view.getTag(R.id.like_count);
            boolean like = !dish.isFavorited();
            if (like) {
                dish.markViewed(true);
                Animation pulse = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                pulse.setDuration(300L);
                pulse.setAnimationListener(new NoopAnimationListener(this));
                likeIcon.startAnimation(pulse);
            } else {
                dish.unfavorite();
            }
            likeIcon.setImageResource(like ? R.drawable.ic_like : R.drawable.ic_like_cancel);
            likeCount.setText(String.valueOf(dish.getPopularity()));
            new Thread(new DishDeleteCacheRunnable(this, dish.getDishId(), like)).start();
            refreshLikedDishes();
            handler.post(refreshRunnable);
        } else if (view.getTag(R.id.list_item_photo) != null) {
            DishData dish = (DishData) view.getTag(R.id.list_item_photo);
            if (dish.getImage() != null) {
                ArrayList images = new ArrayList();
                images.add(dish.getLargeImage());
                ArrayList originals = new ArrayList();
                originals.add(dish.getImage());
                Intent intent = new Intent(this, ViewImageActivity.class);
                intent.putExtra("EXTRA_TITLE", dish.getSummary());
                intent.putParcelableArrayListExtra("EXTRA_IMAGE_LIST", images);
                intent.putParcelableArrayListExtra("EXTRA_ORIGINAL_IMAGE_LIST", originals);
                startActivity(intent);
            }
        }
    }

    @Override
    public void finish() {
        targetPoi = null;
        super.finish();
    }
}
