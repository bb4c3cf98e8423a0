/*
 * Main-thread handler for the circle chat screen that applies background results to
 * RoomChatActivity's shared state. Depending on the code, it refreshes the message adapter, puts a
 * cached avatar bitmap into a view, or reloads the member map from the app. It can also merge a
 * message batch at the end or the start of the list, or add 20 to the progress of each queued
 * image send every second. Messages that arrive once the activity is finishing are dropped.
 */
package so.contacts.hub.ui.circle;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvezo.core.cache.BitmapCache;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.SendImgQuene;
import so.contacts.hub.helper.ContactsUtils;

class RoomChatHandler extends Handler
{
    
    final RoomChatActivity activity;
    
    RoomChatHandler( final RoomChatActivity activer )
    {
        super();
        this.activity = activer;
    }
    
    @SuppressWarnings("unchecked")
    public void handleMessage( Message msg )
    {
        // Late messages are skipped once the activity is finishing, so they never touch the views
        // of a closing screen.
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        switch (msg.what)
        {
        
            case 1005:
                activity.messageAdapter.refresh();
                break;
            case 1:

                // obj is the ImageView to fill; its tag holds the ObjectItem whose data1 is the
                // bitmap cache key.
                ImageView imageView = (ImageView) msg.obj;
                if (imageView != null && imageView.getTag() != null)
                {
                    ObjectItem objItem = (ObjectItem) imageView.getTag();
                    SoftReference<Bitmap> bitmapRef = BitmapCache
                            .getInstance().get(objItem.getData1());
                    if (bitmapRef != null)
                    {
                        Bitmap bitmap = bitmapRef.get();
                        // The soft reference has been cleared, so the dead cache entry is removed
                        // and the view is left unchanged.
                        if (bitmap == null)
                        {
                            BitmapCache.getInstance().remove(objItem.getData1());
                        }
                        else
                        {
                            Bitmap bp = ContactsUtils.toRoundedBitmap(bitmap, 6.0F);
                            imageView.setImageBitmap(bp);
                            synchronized (imageView)
                            {
                                imageView.setImageBitmap(bp);
                                activity.pendingImages.remove(imageView);
                            }
                        }
                    }
                }
                break;
            case 1006:
                synchronized (this)
                {
                    activity.members.clear();
                    activity.members.putAll(activity.app.getCircleMembers());
                }
                if (activity.messageAdapter != null)
                {
                    activity.messageAdapter.setCircleMembers(activity.members);
                    activity.messageAdapter.refresh();
                }
                break;
            case 1002:
                // Copies already in the list are removed first, so a batch that arrives again
                // replaces them instead of doubling them. contains and remove depend on MsgInfo
                // equality.
                List<MsgInfo> messages = (List<MsgInfo>) msg.obj;
                if (messages != null && messages.size() > 0)
                {
                    for (MsgInfo msginfo : messages)
                    {
                        if (activity.messages.contains(msginfo))
                        {
                            activity.messages.remove(msginfo);
                        }
                    }
                    // upOrDown true, the default, appends the batch at the end; false inserts it
                    // at the front.
                    boolean bl = msg.getData().getBoolean("upOrDown", true);
                    if (bl)
                    {
                        activity.messages.addAll(messages);
                        activity.messageAdapter.refresh();
                        // The first batch after the screen opens jumps to the bottom and clears
                        // initialized. Later batches may vibrate and scroll only when the check
                        // below allows it.
                        if (activity.initialized)
                        {
                            activity.initialized = false;
                            activity.messageList.setSelection(activity.messages.size());
                        }
                        else
                        {
                            // 震动
                            for (MsgInfo msgInfo : messages)
                            {
                                // Vibrates for 150 ms for each message with owner 0, but only
                                // while pendingTitle is set and both shock_setting and this
                                // circle's jid + "vs" preference are on; both preferences default
                                // to true.
                                if (msgInfo.getMsg_owner() == 0
                                        && ContactsApp.pendingTitle != null
                                        && activity.preferences.getBoolean("shock_setting", true)
                                                && activity.preferences.getBoolean(""
                                                +activity.circleJid+"vs", true))
                                {
                                    activity.vibrator.vibrate(150);
                                }
                            }
                            // Auto-scrolls only if the last visible row was within the tail of the
                            // old list. Example: 20 messages after adding 5 gives a threshold of
                            // 14, so a last visible item of 15 scrolls to the bottom and 10 does
                            // not.
                            if (activity.lastVisibleItem > activity.messages.size()
                                    - messages.size() - 1)
                            {
                                activity.messageList.setSelection(activity.messages.size());
                            }
                        }

                    }
                    else
                    {
                        activity.messages.addAll(0, messages);
                        activity.messageAdapter.refresh();
                        // Selecting the batch size keeps the row that was first before the insert
                        // in view.
                        activity.messageList.setSelection(messages.size());
                    }
                }

                break;
            case 1004:
                // Adds 20 to every queued send, with no cap applied here, then reposts 1004
                // through uiHandler with a 1000 ms delay.
                for (Map.Entry<String, SendImgQuene> entry : activity.app.getSendImgQueues().entrySet())
                {
                    SendImgQuene sf = entry.getValue();
                    sf.setProgress(sf.getProgress() + 20);
                }
                activity.uiHandler.sendEmptyMessageDelayed(
                        1004, 1000);
                break;
            case 1019:
                // The toast uses the static RoomChatActivity.instance as its context rather than
                // the stored activity.
                Toast.makeText(RoomChatActivity.instance,
                        R.string.ct_ext_room_server_unable_use, Toast.LENGTH_LONG)
                        .show();
                break;
            default:
                break;
        
        }
    }
}
