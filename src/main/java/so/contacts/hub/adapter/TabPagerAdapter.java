/*
 * Serves a fixed list of prepared page views to a ViewPager and pads each tab title to eight
 * characters.
 */
package so.contacts.hub.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

	public List<View> pageViews;
	
	String []titles;
	
	public TabPagerAdapter(List<View> pageViews,String []titles){
		
		this.pageViews = pageViews;
		this.titles = titles;
		
	}

    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    public int getCount() {
        return pageViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Spaces are added alternately in front and behind, starting in front, until the length is
        // 8, so "Home" becomes "  Home  ". Titles of 8 or more characters come back unchanged.
        // titles needs an entry for every page.
        String str = titles[position];
        boolean frontSpace = true;
        while (str.length()<8) {
            if (frontSpace) {
                str = " "+str;
            }else {
				str =str+" ";
			}
            frontSpace = !frontSpace;
        }
       
        return str;
    }
    
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position));
        return pageViews.get(position);
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match test.
        return view == object;
    }

}
