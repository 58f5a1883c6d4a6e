/*
 * Forwards ViewPager page selection to DishActivity: first the static prepareTabChange, then
 * changeTab with the new page index. Scroll and scroll-state callbacks do nothing.
 */
package com.mirora.ui.poi;

final class DishPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final DishActivity dishActivity;

    DishPageChangeListener(DishActivity activity) {
        dishActivity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageSelected(int position) {
        DishActivity.prepareTabChange(dishActivity);
        dishActivity.changeTab(position);
    }

    @Override
    public final void onPageScrolled(int currentPos, float offsetPer, int offsetPixels) {

    }

}
