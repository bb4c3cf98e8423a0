/*
 * Share entry of the image viewer's more menu: it closes the menu and opens ShareToRoomActivity
 * with the current picture's pic_small_url passed as the imagePath extra.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.view.View;

import so.contacts.hub.http.bean.CirclePic;

class SharePicClickListener implements View.OnClickListener
{
    
    final ImageDetailActivity activity;
    
    SharePicClickListener( final ImageDetailActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick( View v )
    {
        activity.moreMenu.dismiss();
        CirclePic pic = activity.picList.get(activity.currentIndex);
        Intent sharePic = new Intent(activity, ShareToRoomActivity.class);
        sharePic.putExtra("imagePath", pic.pic_small_url);
        activity.startActivity(sharePic);
    }
}
