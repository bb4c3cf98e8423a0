/*
 * Supplies emoticon pages to a ViewPager. Each page is a FaceFragment bound to the comment
 * EditText, and the page count comes from the number of emotions at 23 per page.
 */
package so.contacts.hub.ui.sns;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import so.contacts.hub.widget.FaceFragment;

class FacePagerAdapter2 extends FragmentStatePagerAdapter
{

	final WeiboCommentActivity activity;

	public FacePagerAdapter2(WeiboCommentActivity weiboCommentActivity, FragmentManager fm)
	{
		super(fm);
		activity = weiboCommentActivity;
	}

	@Override
	public Fragment getItem(int i)
	{
		return FaceFragment.newInstance(i, activity.editText);
	}

	@Override
	public int getCount()
	{
		// Ceiling division by 23 per page. For example, 50 emotions gives 50 / 23 = 2 with
		// remainder 4, so 3 pages. 46 gives exactly 2, and an empty list gives 0.
		int count = activity.emotions.size() % 23 == 0 ? activity.emotions
				.size() / 23 : activity.emotions.size() / 23 + 1;
		return count;
	}
}
