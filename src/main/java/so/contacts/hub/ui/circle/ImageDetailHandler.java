/*
 * Main-thread handler that applies picture loads, love toggles and deletions to the image viewer's
 * shared state: the picture list, the pager adapter, the progress bar maximum and the current
 * page. Codes 1002 and 1102 add a page of pictures, build the adapter on the first data and move
 * to the page whose id equals circlePicId. Codes 1003 and 1004 update the love state only when the
 * reply belongs to the page still on screen. Code 1005 removes a deleted picture and moves to a
 * neighbouring page. Code 1019 shows a server-unavailable toast.
 */
package so.contacts.hub.ui.circle;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.http.bean.CirclePic;

class ImageDetailHandler extends Handler
{
    final ImageDetailActivity activity;
    
    ImageDetailHandler( final ImageDetailActivity activity )
    {
        super();
        this.activity = activity;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage( Message msg )
    {
        switch (msg.what)
        {
        
            case 1002:
                List<CirclePic> tempPics = (List<CirclePic>) msg.obj;
                if (tempPics != null && tempPics.size() > 0)
                {
                    // Without autoLoad, the existing list is kept and loadPicPage(0L) is requested
                    // before these pictures are appended. With autoLoad, which PicListCallback
                    // sets after saving fresh pictures, the list is cleared first so the reloaded
                    // set replaces it.
                    if (!activity.autoLoad)
                    {
                        activity.loadPicPage(0L);
                    }
                    else
                    {
                        activity.picList.clear();
                    }
                    activity.picList.addAll(tempPics);
                    // The adapter is built on the first non-empty result. Later results only
                    // notify it, and because the adapter returns POSITION_NONE, every page is
                    // rebuilt.
                    if (activity.pagerAdapter == null)
                    {
                        activity.pagerAdapter = new ImagePagerAdapter(activity, activity
                                .getSupportFragmentManager());
                        activity.viewPager.setAdapter(activity.pagerAdapter);
                    }
                    else
                    {
                        activity.pagerAdapter.notifyDataSetChanged();
                    }
                    
                    // The progress bar maximum follows the page count, so it is reset after every
                    // change to the list.
                    activity.progressBar.setMax(activity.pagerAdapter.getCount());
                    
                    // A value of -1 means the requested picture is not in the list. Example: ids
                    // [7, 9, 12] with circlePicId 9 give index 1.
                    int currentIndex = -1;
                    for (int index = 0; index < activity.picList.size(); index++)
                    {
                        long tempId = activity.picList.get(index).id;
                        if (tempId == activity.circlePicId)
                        {
                            currentIndex = index;
                            activity.showPage(index);
                            break;
                        }
                    }
                    
                    // The picture that was asked for no longer exists, so the viewer shows a
                    // notice and closes instead of showing some other picture.
                    if (currentIndex == -1)
                    {
                        Toast.makeText(activity, R.string.circle_pic_has_deleted, Toast.LENGTH_SHORT)
                                .show();
                        activity.finish();
                        return;
                    }
                    
                    if (currentIndex != -1)
                    {
                        activity.viewPager.setCurrentItem(currentIndex);
                    }
                }
                else
                {
                    // An empty result requests the first page only while nothing is loaded yet; if
                    // pictures are already shown, nothing changes.
                    if (activity.picList.size() == 0)
                    {
                        activity.loadPicPage(0L);
                    }
                }
                
                break;
            // This branch appends without clearing and has no exit for a missing picture. If
            // circlePicId is not found, the pager goes to page 0.
            case 1102:
                List<CirclePic> picList = (List<CirclePic>) msg.obj;
                if (picList != null && picList.size() > 0)
                {
                    activity.picList.addAll(picList);
                    if (activity.pagerAdapter == null)
                    {
                        activity.pagerAdapter = new ImagePagerAdapter(activity, activity
                                .getSupportFragmentManager());
                        activity.viewPager.setAdapter(activity.pagerAdapter);
                    }
                    else
                    {
                        activity.pagerAdapter.notifyDataSetChanged();
                    }
                    activity.progressBar.setMax(activity.pagerAdapter.getCount());
                    
                    int pageIndex = 0;
                    for (int index = 0; index < activity.picList.size(); index++)
                    {
                        long tempId = activity.picList.get(index).id;
                        if (tempId == activity.circlePicId)
                        {
                            pageIndex = index;
                            activity.showPage(index);
                            break;
                        }
                    }
                    
                    if (pageIndex != -1)
                    {
                        activity.viewPager.setCurrentItem(pageIndex);
                    }
                }
                break;
            // Only the page still on screen is updated, so a reply for a page the user has already
            // swiped away is ignored.
            case 1003:
                boolean currentIslove = msg.getData().getBoolean("islove", false);
                int loveCount = msg.getData().getInt("love_count", 0);
                int pageIndex = msg.getData().getInt("c_page", 0);
                if (pageIndex == activity.currentIndex)
                {
                    activity.updateCommentCount(loveCount);
                    activity.updateLoveState(currentIslove, false);
                }
                break;
            // A non-null obj holds the new state as an Integer: 1 means liked and any other value
            // means not liked. A null obj marks a failure, which is shown using the reply's
            // error_remark when one is present and a fixed text otherwise.
            case 1004:
                if (msg.obj != null)
                {
                    int tempPageIndex = msg.getData().getInt("c_page", 0);
                    if (tempPageIndex == activity.currentIndex)
                    {
                        int tempLike = (Integer) msg.obj;
                        
                        if (tempLike == 1)
                        {
                            MobclickAgent.onEvent(activity, "room_photo_like");
                        }
                        else
                        {
                            MobclickAgent.onEvent(activity, "room_photo_unlike");
                        }
                        activity.updateLoveState((tempLike == 1) ? true : false, true);
                    }
                }
                else
                {
                    String errorMsg = msg.getData().getString("error_remark");
                    if (!TextUtils.isEmpty(errorMsg))
                    {
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                }
                
                break;
            
            case 1005:
                boolean flage = (Boolean) msg.obj;
                if (flage)
                {
                    // 删除图片后，选中与被删图片相邻的一张
                    int tempPageIndex = msg.getData().getInt("c_page", 0);
                    // The neighbour is chosen before removal: the previous page if the last page
                    // was deleted, otherwise the next one. Example: with 5 pictures, deleting
                    // index 4 gives 3, and deleting index 1 gives 2, which after removal holds the
                    // picture that followed.
                    int count = 0;
                    if (tempPageIndex == activity.picList.size() - 1)
                    {
                        count = tempPageIndex - 1;
                    }
                    else
                    {
                        count = tempPageIndex + 1;
                    }
                    // The id is stored as a string before removal, so returnDeletedPics can still
                    // hand it back when the viewer closes.
                    activity.deletedPicIds.add(activity.picList.get(tempPageIndex).id + "");
                    activity.picList.remove(tempPageIndex);
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.progressBar.setMax(activity.pagerAdapter.getCount());
                    
                    // Deleting the only remaining picture hides the toolbar, returns the deleted
                    // ids and closes the viewer.
                    if (activity.picList.size() == 0)
                    {
                        Toast.makeText(activity, "没有图片了", Toast.LENGTH_SHORT).show();
                        activity.toolbar.setVisibility(View.GONE);
                        activity.returnDeletedPics();
                        activity.finish();
                        return;
                    }
                    
                    Toast.makeText(activity, R.string.circle_pic_delete_success, Toast.LENGTH_SHORT)
                            .show();
                    
                    // Clamps the chosen page into the smaller list. Example: deleting index 0 of 2
                    // pictures picks 1, and the clamp turns that into 0, the one picture left.
                    if (count >= activity.picList.size() - 1)
                    {
                        count = activity.picList.size() - 1;
                    }
                    else if (count < 0)
                    {
                        count = 0;
                    }
                    activity.showPage(count);
                }
                else
                {
                    Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                }
                
                break;
            
            // Shows the ct_ext_room_server_unable_use string as a long toast, using the base
            // context.
            case 1019:
                Toast.makeText(activity.getBaseContext(), R.string.ct_ext_room_server_unable_use,
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
