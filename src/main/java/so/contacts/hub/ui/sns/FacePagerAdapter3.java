/*
 * Supplies the forward screen's emoticon pager with one FaceFragment per page, each built for its
 * page index and bound to the activity's edit text.
 */
package so.contacts.hub.ui.sns;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import so.contacts.hub.widget.FaceFragment;

class FacePagerAdapter3 extends FragmentStatePagerAdapter {
	final WeiboForwardActivity activity;

    public FacePagerAdapter3(WeiboForwardActivity activity, FragmentManager fragmentmanager) {
    	super(fragmentmanager);

    	this.activity = activity;
    }

	@Override
    public int getCount()
    {
        // 23 emotions per page
        return activity.emotions.size() % 23 != 0 ? 1 + activity.emotions.size() / 23 : activity.emotions.size() / 23;
    }

	@Override
    public Fragment getItem(int i)
    {
        return FaceFragment.newInstance(i, activity.editText);
    }
}
