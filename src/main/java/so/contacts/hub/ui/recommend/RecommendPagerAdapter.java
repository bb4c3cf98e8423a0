/*
 * Serves as both the pager's adapter and its page change listener. Pages are the prebuilt views in
 * activity.listViews: each is added to the container when the pager asks for its position and
 * removed when the pager lets it go. The list must therefore not change size without the pager
 * being notified. On selection, switchTab runs first, so loadCurrentKind sees the newly selected
 * tab.
 */
package so.contacts.hub.ui.recommend;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per kind, each page being that kind's ListView; selecting a page switches the tab and
 * loads the kind's list into the shared adapter.
 */
class RecommendPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    final AppRecommendActivity activity;

    RecommendPagerAdapter(AppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.listViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, which is what instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.listViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        activity.switchTab(position);
        activity.loadCurrentKind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the selected page matters; the indicator moves once the page is selected.
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // As onPageScrolled: nothing changes until a page is selected.
    }
}
