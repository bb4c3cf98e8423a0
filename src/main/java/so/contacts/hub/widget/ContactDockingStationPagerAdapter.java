/*
 * Serves the dialog's mPagerViews list directly as ViewPager pages, using each View as its own
 * page key. It also forwards page selection to updateTabCursor, so the tabs and cursor follow
 * swipes.
 */
package so.contacts.hub.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class ContactDockingStationPagerAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {
    final ContactDockingStationDialog dialog;

    ContactDockingStationPagerAdapter(ContactDockingStationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(this.dialog.mPagerViews.get(position));
    }

    @Override
    public int getCount() {
        return this.dialog.mPagerViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(this.dialog.mPagerViews.get(position));
        return this.dialog.mPagerViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself, so identity is enough to match a page.
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted tab and cursor position in step with the page the user swiped to.
        dialog.updateTabCursor(position);
    }
}
