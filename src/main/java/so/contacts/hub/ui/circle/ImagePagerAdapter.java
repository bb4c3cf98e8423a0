/*
 * Supplies the image viewer's pager with one ImageDetailFragment per entry in the activity's
 * picture list, reading the list live. Because getItemPosition always returns POSITION_NONE, each
 * notifyDataSetChanged drops and rebuilds every page. That is how reloads and deletions made by
 * ImageDetailHandler become visible.
 */
package so.contacts.hub.ui.circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import so.contacts.hub.http.bean.CirclePic;

class ImagePagerAdapter extends FragmentStatePagerAdapter
{
    final ImageDetailActivity activity;
    
    public ImagePagerAdapter( ImageDetailActivity activity , FragmentManager fm )
    {
        super(fm);
        this.activity = activity;
    }
    
    @Override
    public int getCount( )
    {
        
        return activity.picList.size();
        
    }
    
    @Override
    public Fragment getItem( int position )
    {
        
        // The count passed in is the size at the moment of creation; pages rebuilt after a change
        // receive the new count.
        return ImageDetailFragment.newInstance(activity.picList.get(position), position, getCount());
    }
    
    /**
     * Returns the fragment shown at the given position.
     */
    @Override
    public Object instantiateItem( ViewGroup container , int position )
    {
        ImageDetailFragment fragment = (ImageDetailFragment) super
                .instantiateItem(container, position);
        return fragment;
    }
    
    /**
     * Makes every page be recreated on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition( Object object )
    {
        return PagerAdapter.POSITION_NONE;
    }
}
