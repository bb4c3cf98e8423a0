/*
 * Handles a choice from the action menu for one chat message in RoomChatActivity. Row 0 forwards
 * the message to ShareToRoomActivity. Row 1 removes it from the list and deletes it from storage.
 * Row 2 resends certain messages or copies the message text, and row 3 resends. The dialog is
 * dismissed after every row.
 */
package so.contacts.hub.ui.circle;

import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.circle.GroupMessageManager;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.widget.CommonDialog;

class MessageMenuItemClickListener implements AdapterView.OnItemClickListener
{
    final RoomChatActivity activity;
    private final MsgInfo info;
    /**
     * This is the index of the message in activity.messages when the menu opened. The onItemClick
     * parameter with the same name is the menu row, not this value.
     */
    private final int position;
    private final CommonDialog dialog;
    
    MessageMenuItemClickListener( final RoomChatActivity activity , final MsgInfo info , final int position , final CommonDialog dialog )
    {
        this.activity = activity;
        this.info = info;
        this.position =position;
        this.dialog = dialog;
    }
    
    @Override
    public void onItemClick( AdapterView<?> adapter , View arg1 , int position , long arg3 )
    {
        switch (position)
        {
            case 0:
                Intent intent=new Intent(activity, ShareToRoomActivity.class);
                intent.putExtra(ConstantsParameter.MSGINFO, info);
                activity.startActivity(intent);
                break;
            case 1:
                // 更新圈聊界面
                if (this.position == activity.messages.size()-1)
                {
                    int index = this.position - 1;
                    MsgInfo msgInfo = null;
                    if(index<0){
                        msgInfo = activity.messages.get(0);
                        msgInfo.setMsg_content("");
                    }else {
                        msgInfo = activity.messages.get(index);
                    }
                    activity.saveMessage(msgInfo);
                }
                activity.messages.remove(info);// 该方法头部的判断必须放到删除消息之前
                activity.messageAdapter.refresh();
                // 删除消息
                GroupMessageManager.deleteMessage(info.getMsg_id());
                break;
            case 2:
                // Only a message with type 6, owner 1 and status 3 is resent here; any other
                // message has its parsed content copied to the clipboard.
                if (info.getMsg_type() == 6 && info.getMsg_owner() == 1
                        && info.getMsg_status() == 3)
                {
                    // 发送失败则重新发送
                    activity.resendMsg(info, true);
                }
                else
                {
                    // 复制到粘贴板
                    ClipboardManager clipboardManager = (ClipboardManager) activity
                            .getSystemService(activity.CLIPBOARD_SERVICE);
                    clipboardManager.setText(activity.parseContent(info.getMsg_type(),
                            info.getMsg_content()));
                    break;
                }
                break;
            case 3:
                // 消息重发
                activity.resendMsg(info, true);
                break;
            default:
                break;
        }
        // Runs after every case, including unknown rows, so the menu closes once a choice is
        // handled.
        dialog.dismiss();
    }
}
