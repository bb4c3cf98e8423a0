/*
 * Keeps RoomActivity's photoTabIndex in step with the pager. Each selected page index is stored,
 * and when scrolling comes to rest, state 0, the tab for that index is selected. Selecting any
 * page other than 1 clears ContactsApp.pendingTitle.
 */
package so.contacts.hub.ui.circle;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import so.contacts.hub.ContactsApp;

public class RoomPageChangeListener implements OnPageChangeListener
{
    final RoomActivity activity;

    int initialPage=0;

    int pageLimit=0;
    
    public RoomPageChangeListener(RoomActivity activity) {
        this.activity = activity;
        initialPage=activity.tabIndex;
        pageLimit=initialPage*2;
    }
    
    @Override
    public void onPageScrollStateChanged( int position )
    {
        
        switch (position)
        {
        case 0:
            activity.selectTab(activity.photoTabIndex);
        default:
            break;
        }
        
    }
    
    @Override
    public void onPageScrolled( int arg0 , float arg1 , int arg2 )
    {
        
        
    }
    
    @Override
    public void onPageSelected( int position )
    {
        activity.photoTabIndex = position;
        if (activity.photoTabIndex != 1)
        {
            // The title is kept only while page 1 is selected.
            ContactsApp.pendingTitle = null;
        }
    }
    
}
