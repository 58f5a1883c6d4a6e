/*
 * Builds one DiscoverCategoryView per category and sizes each to 85% of owner.screenSize, writing
 * a centered touch rectangle into owner.hitRect as it goes. getCount reports Integer.MAX_VALUE and
 * getView wraps the position over the views, so the gallery seems endless. The touch and selection
 * listeners read categories and views to map gallery positions back to entries.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义的Gallery适配器
 */
public final class GalleryAdapter extends BaseAdapter {
    /**
     * 存放分类数据的list
     */
    List categories;
    
    List<DiscoverCategoryView> views = new ArrayList<DiscoverCategoryView>();
    
    public GalleryAdapter(DiscoverHomeFragment f, List categories) {
        super();
        owner = f;
        this.categories = categories;
        // With screenSize 1080, the item width is 918 and hitRect.left is (int)(161.99998)/2 = 80,
        // because of float rounding in 1-0.85F; hitRect.right is then 998.
        int sideChecksWidth = owner.screenSize;
        int sideChecksWidth2 = (int)(0.85F * sideChecksWidth);
        owner.hitRect.left = (int)((1-0.85F)*sideChecksWidth)/2;
        
        owner.hitRect.right = owner.hitRect.left+sideChecksWidth2;
        
        //不足三个时补足到三个
        int size = categories.size();
        // The caller's list is padded in place: [A] becomes [A, A, A] and [A, B] becomes [A, B, A,
        // B]; an empty list stays empty.
        if (size > 0) {
            if (size == 1) {
                categories.add(categories.get(0));
                categories.add(categories.get(0));
            } else if (size == 2){
                categories.add(categories.get(0));
                categories.add(categories.get(1));
            }
        }
        
        Iterator local = categories.iterator();
        // Each entry, padded copies included, gets its own view object.
        while (local.hasNext()) {
            DiscoverCategory category = (DiscoverCategory) local.next();
            
            // 初始化Gallery里的View的样式
            DiscoverCategoryView discoverCategoryView2 = new DiscoverCategoryView(owner.activity);
            discoverCategoryView2.setCategoryKey(category.getType());
            views.add(discoverCategoryView2);
            
            ViewGroup scrollView = (ViewGroup) discoverCategoryView2.getChildAt(0);
          
            //设置宽度及头部的高度
            scrollView.getLayoutParams().width = sideChecksWidth2;
            View iconLayout = scrollView.findViewById(R.id.head_part);
            // The head height is the item width less 48 dp, scaled by the fixed factor on the next
            // line.
            int scrollViewHeight = sideChecksWidth2 - Projection.dipToPixels(AppState.displayMetrics.density, 4*12);
            int changedScrollViewherght = (int)(scrollViewHeight*0.8883720930232558);
            iconLayout.getLayoutParams().height = changedScrollViewherght;
            
            //设置hitRect的位置
            int parentHeight = AppState.displayMetrics.heightPixels - Projection.dipToPixels(AppState.displayMetrics.density, 92+4);
            // measure(0, 0) passes UNSPECIFIED specs, so the view reports its own wanted height.
            scrollView.measure(0, 0);
            int scrollViewHeight1 = scrollView.getMeasuredHeight();
            owner.hitRect.top = (parentHeight - scrollViewHeight1)/2;
            owner.hitRect.bottom = owner.hitRect.top+scrollViewHeight1;
        }
    }
    
    public final List getCategories() {
        return categories;
    }
    
    public final List getViews() {
        return views;
    }

    @Override
    public int getCount() {
        // Gallery可以无限循环
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For example, with 3 views, position 7 gives view 1; positions with the same remainder
        // share one view instance and convertView is ignored.
        return(View)views.get(position%views.size());
    }

    final DiscoverHomeFragment owner;     
}
