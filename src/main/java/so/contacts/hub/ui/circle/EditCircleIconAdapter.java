/*
 * Pager adapter that shows one image per entry of the activity's icon list. Each page's ImageView
 * is created once, cached in an array sized to the list at construction, and refilled each time
 * the pager instantiates that position. Entries that start with "http" are loaded through the
 * image cache. Any other entry is taken as the name of a drawable resource field and resolved by
 * reflection.
 */
package so.contacts.hub.ui.circle;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.helper.ImageConfigs;

class EditCircleIconAdapter extends PagerAdapter
{
    
    public EditCircleIconAdapter( EditCircleIconActivity activer )
    {
        
        this.activity = activer;
        // The array is sized once from the current list, so the list must not grow after this
        // point or createView would index past the end.
        views = new View[activity.iconList.size()];
        imageLoader = ImageConfigs.createDefaultAvatarConfig(activity);
        
    }
    
    ;
    
    private View createView( int index )
    {
        
        ImageView currentView = (ImageView) views[index];
        if (currentView == null)
        {
            currentView = new ImageView(activity);
            // Using the screen width for both the maximum and the minimum height keeps each page
            // at least as tall as the screen is wide.
            currentView.setMaxHeight(MDroidCore.screenWidth);
            currentView.setMinimumHeight(MDroidCore.screenWidth);
            views[index] = currentView;
        }
        
        String key = activity.iconList.get(index);
        // Example: a URL entry goes to the image loader; a bare resource name takes the reflection
        // branch below.
        if (key.startsWith("http"))
        {
            imageLoader.loadImage(key, currentView);
        }
        else
        {
            try
            {
                // the key is the name of a drawable resource field
                int res = Integer.parseInt(R.drawable.class
                        .getDeclaredField(activity.iconList.get(index)).get(null)
                        .toString());
                
                currentView.setImageResource(res);
                
            }
            catch (Exception e)
            {
                // A name with no matching drawable field only logs here, and the view keeps
                // whatever image it held before.
                e.printStackTrace();
            }
        }
        
        return currentView;
        
    }
    
    private View[] views;
    
    private ImageCache imageLoader;
    
    final EditCircleIconActivity activity;
    
    @Override
    public int getCount( )
    {
        
        return activity.iconList.size();
        
    }
    
    @Override
    public boolean isViewFromObject( View view , Object o )
    {
        
        return view == o;
        
    }
    
    /**
     * The cached view stays in the array after it is removed from the pager, so instantiateItem
     * reuses it later.
     */
    @Override
    public void destroyItem( ViewGroup container , int position , Object object )
    {
        
        ( (ViewPager) container ).removeView(views[position]);
        
    }
    
    @Override
    public Object instantiateItem( ViewGroup container , int position )
    {
        
        // The view is reused or created, and its image is reloaded every time the page is
        // instantiated.
        View currentView = createView(position);
        
        ( (ViewPager) container ).addView(currentView);
        
        return currentView;
    }
}
