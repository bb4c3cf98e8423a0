/*
 * Pages the emotion picker: each page is a FaceFragment built from its index and the activity's
 * content edit text.
 */
package so.contacts.hub.ui.sns;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import so.contacts.hub.widget.FaceFragment;

class FacePagerAdapter extends FragmentStatePagerAdapter {
	final PostStatusActivity activity;
	
	public FacePagerAdapter(PostStatusActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Ceiling of size/23: 50 emotions give 2 + 1 = 3 pages, 46 give 2, and an empty list gives
        // 0 pages.
        return activity.emotions.size() % 23 == 0 ? activity.emotions.size() / 23 : activity.emotions.size() / 23 + 1;
    }

    @Override
    public Fragment getItem(int position) {
        return FaceFragment.newInstance(position, activity.contentEditText);
    }
}
