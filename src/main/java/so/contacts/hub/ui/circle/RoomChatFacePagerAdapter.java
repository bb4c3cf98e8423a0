/*
 * Pages the activity's emotion list for a ViewPager. Each page is a FaceFragment tied to the chat
 * input box.
 */
package so.contacts.hub.ui.circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import so.contacts.hub.widget.FaceFragment;

class RoomChatFacePagerAdapter extends FragmentStatePagerAdapter {
	final RoomChatActivity activity;

	public RoomChatFacePagerAdapter(RoomChatActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// 23 faces per page
		if (activity.emotions.size() % 23 == 0) {
			// Exact multiple: 46 emotions give 2 pages, and an empty list gives 0.
			return activity.emotions.size() / 23;
		} else {
			// A remainder adds a partial page: 47 emotions give 3.
			return (activity.emotions.size() / 23) + 1;
		}
	}

	@Override
	public Fragment getItem(int position) {
		// The fragment gets its page index and the input field that picked faces go into.
		return FaceFragment.newInstance(position, activity.inputEdit);
	}

}
