/*
 * Each tab gets its own listener holding its position. A click only moves the pager, and
 * RecommendPagerAdapter.onPageSelected does the rest.
 */
package so.contacts.hub.ui.recommend;

import android.view.View;

/**
 * A kind's tab: shows that kind's page; the pager's page change then moves the indicator and
 * loads the kind's list.
 */
class KindTabClickListener implements View.OnClickListener {

    final AppRecommendActivity activity;
    private final int index;

    KindTabClickListener(AppRecommendActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(index);
    }
}
