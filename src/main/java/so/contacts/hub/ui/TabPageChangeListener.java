/*
 * Keeps a tab cursor image and the host activity's current tab in step with a ViewPager, and
 * advances the guide preferences each time scrolling comes to rest. On a page selection the
 * activity first selects the tab, then the cursor slides from the old tab's offset to the new one,
 * the new index is stored in the activity, and the tab is refreshed.
 */
package so.contacts.hub.ui;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import so.contacts.hub.prefs.GuidePrefs;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    public TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        activity.selectTab(index);

        // The start x uses the old currentTab, so the animation must be built before the
        // assignment below; with tabWidth 120, going from tab 0 to tab 2 slides from 0 to 240.
        Animation animation = new TranslateAnimation(activity.currentTab * activity.tabWidth,
                activity.tabWidth * index, 0, 0);
        activity.currentTab = index;
        // Fill-after keeps the cursor at the end position once the 300 ms slide ends, instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setDuration(300);
        activity.cursorImage.startAnimation(animation);
        activity.refreshTab(activity.currentTab);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            Log.i("contacts_plus", "SCROLL_STATE_IDLE");
            // This runs on every transition to idle, including one after a programmatic page
            // change.
            GuidePrefs.getInstance(activity).advance();
            break;
        case ViewPager.SCROLL_STATE_DRAGGING:
            break;
        case ViewPager.SCROLL_STATE_SETTLING:
            break;
        default:
            break;
        }
    }
}
