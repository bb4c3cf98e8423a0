/*
 * Pager adapter over a list of prebuilt views. Instantiating a page adds the view at that position
 * to the ViewPager and returns the view itself as the page key, destroying a page removes it, and
 * isViewFromObject matches the two by identity.
 */
package so.contacts.hub.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	
	//界面列表
	public List<View> views;

	/**
	 * The list is kept by reference, so getCount reflects later changes to it.
	 */
	public ViewPagerAdapter (List<View> views){
		this.views = views;
	}
	
	//销毁position位置的界面
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
