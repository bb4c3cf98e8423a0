/*
 * Feeds a ViewPager with one OriginalImageFragment per URL in the activity's imageUrls list,
 * reading the list's size and entries each time they are asked for.
 */
package so.contacts.hub.ui.sns;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

class ImagePagerAdapter extends FragmentStatePagerAdapter {
    final ShowOriginalImageActivity activity;

    public ImagePagerAdapter(ShowOriginalImageActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.imageUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        return OriginalImageFragment.newInstance(activity.imageUrls.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // changed imageUrls list is shown afresh instead of keeping old fragments.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass restores a saved fragment or calls getItem for a new one; the cast holds
        // because getItem only returns OriginalImageFragment.
        OriginalImageFragment newFragment = (OriginalImageFragment) super.instantiateItem(container,
                position);
        return newFragment;
    }

}
