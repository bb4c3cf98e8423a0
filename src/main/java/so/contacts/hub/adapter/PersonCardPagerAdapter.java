/*
 * Pager adapter that shows a caller-supplied list of fragments, each with a matching title, and
 * lets updateData swap both lists.
 */
package so.contacts.hub.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.List;

public class PersonCardPagerAdapter extends FragmentStatePagerAdapter{

	private List<Fragment> fragments;
	private List<String> titles;
	
	public PersonCardPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}
	
	/**
	 * Only the references are swapped; the pager shows the new pages only after
	 * notifyDataSetChanged is called.
	 */
	public void updateData(List<Fragment> fragments,List<String> titles) {
		this.fragments = fragments;
		this.titles = titles;
	}
	
	@Override
	public int getCount() {
		
		return fragments == null?0:fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("PersonCardAdapter", "PersonCardAdapter getItem"+ position);
		// A missing list or an out-of-range position gives null instead of throwing.
		return (fragments != null && fragments.size() > position)?fragments.get(position):null;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every existing page as removed on each data change,
		// so all pages are rebuilt from the current list.
		return FragmentStatePagerAdapter.POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String str = "";
		// A missing title gives an empty string, which is returned unpadded.
		if((titles != null) && (titles.size() > position)){
		int str_len_netchanged = 1;
			str = titles.get(position);

			// Spaces are added alternately to the left and right, starting on the left, until the
			// title reaches 8 characters. For example, "Info" becomes "  Info  " after four steps,
			// and titles of 8 or more characters are unchanged.
			while(str.length()<8){//两侧交替补空格，补足8个字符
				if(str_len_netchanged != 0){
					str = (" "+str);
				}else{
					str = (str+" ");
				}
				if(str_len_netchanged != 0){
					str_len_netchanged = 0;
				}else{
					str_len_netchanged = 1;
				}
			}
			return str;
		}else {
			return str;
		}
	}

}
