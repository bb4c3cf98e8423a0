/*
 * Builds the rows of the friend update list from a list of UserUpdateNotifyInfo. getView reuses
 * inflated rows through a ViewHolder2 tag and highlights the first unreadCount rows. It fills the
 * icon, text, an extra sns row and an action button according to each entry's type, parsing the
 * entry's JSON body once and caching it on the entry. Action buttons pass entries to the shared
 * UserUpdateNotifyHandler through InviteCircleClickListener or SaveMaterialClickListener, which
 * read this adapter's activity, context and helper fields.
 */
package so.contacts.hub.ui.friendupdate;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.circle.UserUpdateNotifyHandler;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.UserUpdateNotifyInfo;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.http.bean.UserUpdateNotifyResponse;

class FriendUpdateAdapter2 extends BaseAdapter {

	/**
	 * Supplies resources, the layout inflater, the image loader and selectedIds, both here and to
	 * the click listeners that hold this adapter.
	 */
	final FriendUpdateMoreActivity activity;
	
    // 上下文
    FriendUpdateMoreActivity context;

    /**
     * Made once per adapter and shared by every click listener that this adapter creates.
     */
    UserUpdateNotifyHandler helper;

    // 数据
    private List<UserUpdateNotifyInfo> infos;

    // 新动态
    private int unreadCount;

    // 构造函数
    public FriendUpdateAdapter2(FriendUpdateMoreActivity activity, FriendUpdateMoreActivity context, List infos, int unreadCount) {
        
    	this.activity = activity;
    	this.context =context;
    	helper = new UserUpdateNotifyHandler(context);
        this.infos = infos;
        this.unreadCount = unreadCount;
        
    }

    // 更新按钮
    private void updateActionButton(UserUpdateNotifyInfo info, TextView button) {
        
    	// An is_do of 1 marks an entry as already handled, so it gets the disabled button; any
    	// other value gets a live add button.
    	if (info.is_do == 1) {
            showDoneButton(button);
        } else {
            showAddButton(info, button);
        }
    }

    // 不可用的确定
    protected void showDoneButton(TextView button) {
        
    	// Also called by SaveMaterialClickListener right after a save, so the button switches at
    	// once without waiting for a rebind.
    	button.setText(R.string.update_handled);
        button.setTextColor(activity.getResources().getColor(R.color.labelappbg));
        button.setBackgroundColor(Color.TRANSPARENT);
        // Disabling the button stops a second tap from dispatching the same entry again.
        button.setEnabled(false);
    }

    // 显示可操作的添加按钮
    protected void showAddButton(UserUpdateNotifyInfo info, TextView button) {
        
    	button.setText(R.string.update_add);
        button.setTextColor(activity.getResources().getColor(R.color.white));
        button.setBackgroundResource(R.drawable.button_bg_green);
        button.setEnabled(true);
        // A new listener is set on every bind because a recycled button would otherwise still
        // point at the entry it showed before.
        button.setOnClickListener(new SaveMaterialClickListener(this,info));
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a blank entry instead of throwing when the position is past the end of the list.
        return position < getCount() ? infos.get(position) : new UserUpdateNotifyInfo();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	// 初始化视图
        ViewHolder2 holder = null;
        // A new row is inflated only when there is no recycled view; otherwise its holder is read
        // back from the tag stored below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_friend_update, null);
            holder = new ViewHolder2();
            holder.avatar = (ImageView) convertView.findViewById(R.id.friend_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.friend_name);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.friend_update_icon);
            holder.typeText = (TextView) convertView.findViewById(R.id.friend_update_text);
            holder.snsRow = convertView.findViewById(R.id.friend_sns_row);
            holder.snsIcon = (ImageView) convertView.findViewById(R.id.friend_sns_icon);
            holder.snsText = (TextView) convertView.findViewById(R.id.friend_sns_text);
            holder.actionButton = (TextView) convertView.findViewById(R.id.friend_action_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // 新动态背景
        if (position < unreadCount) {
            convertView.setBackgroundResource(R.drawable.discover_common_item_color);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // 数据
        UserUpdateNotifyInfo info = (UserUpdateNotifyInfo) getItem(position);
        // Every branch below reads this contact, so a null one is handled first.
        ContactsBean bean = info.contact;
        if (bean == null) {
            // Rows without a contact are cleared so nothing from the recycled view shows.
            holder.avatar.setImageDrawable(null);
            holder.nameText.setText("");
            holder.typeIcon.setImageDrawable(null);
            holder.typeText.setText("");
            holder.snsRow.setVisibility(View.GONE);
            holder.actionButton.setText("");
            holder.actionButton.setBackgroundColor(Color.TRANSPARENT);
            holder.actionButton.setEnabled(false);
            return convertView;
        }

        // 名字和头像
        activity.animation.loadImage(bean, holder.avatar);
        holder.nameText.setText(bean.getDisplay_name());

        // 详细
        Gson gson = new Gson();
        // The branch chosen by the entry's type sets the type icon, text, sns row and action
        // button for that row.
        switch (info.type) {
        
        	// 邀请好友
        	case 1: {
        	
        		holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.mail));
                holder.typeText.setText(R.string.update_invite_friend);

	            // 收起附加内容
	            holder.snsRow.setVisibility(View.GONE);
	
	            // 更新按钮
	            holder.actionButton.setText(R.string.update_invite);
	            holder.actionButton.setBackgroundResource(R.drawable.button_bg_green);
	            holder.actionButton.setTextColor(activity.getResources().getColor(R.color.white));
	            holder.actionButton.setEnabled(true);
	            // An invite button is always enabled, whatever is_do holds.
	            holder.actionButton.setOnClickListener(new InviteCircleClickListener(this,info));
	
	            // 显示号码
	            String phone = null;
	            // Only the first stored phone is shown; with no phones, or an empty number, the
	            // extra row is hidden.
	            if (bean.getPhonesList() != null && bean.getPhonesList().size() > 0) {
	                phone = bean.getPhonesList().get(0).getData1();
	            }
	            if (!TextUtils.isEmpty(phone)) {
	                holder.snsRow.setVisibility(View.VISIBLE);
	                holder.snsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.shytong));
	                holder.snsText.setText(phone);
	            } else {
	                holder.snsRow.setVisibility(View.GONE);
	            }
	            break;
        	}
		
	        // 添加号码
	        case 2: {
	            
	        	holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.phone_nor));
	            holder.typeText.setText(R.string.update_add_phone);
	
	            // 获得内容
	            UserUpdateNotifyResponse.AddPhoneNotifyBody body = null;
	            // The parsed body is cached on the entry, so contact_obj is parsed only on the
	            // first bind. The cast expects the cached body to be the class this branch parses.
	            if (info.notify_body != null) {
	                body = (UserUpdateNotifyResponse.AddPhoneNotifyBody) info.notify_body;
	            } else {
	                // If the parse yields null, nothing is cached and the next bind parses
	                // contact_obj again.
	                body = gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.AddPhoneNotifyBody.class);
	                info.notify_body = body;
	            }
	
	            // 显示号码
	            if (body != null) {
	                holder.snsRow.setVisibility(View.VISIBLE);
	                holder.snsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.shytong));
	                holder.snsText.setText(body.add_phone);
	            } else {
	                // Hidden here so a recycled row does not show another entry's extra text.
	                holder.snsRow.setVisibility(View.GONE);
	            }
	
	            // 查询现在的数据
	            info.contact = new ContactsDBImpl().getContactById(context, info.contact.getRaw_contact_id());
	
	            // 更新辅助按钮
	            updateActionButton(info, holder.actionButton);
	            break;
	        }
		
	        // 换头像
	        case 3: {
	            holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.phone_nor));
	            holder.typeText.setText(R.string.update_change_avatar);
	            holder.snsRow.setVisibility(View.GONE);
	
	            // 获得头像
	            UserUpdateNotifyResponse.ChangeAvatarNotifyBody body = null;
	            if (info.notify_body != null) {
	                body = (UserUpdateNotifyResponse.ChangeAvatarNotifyBody) info.notify_body;
	            } else {
	                body = gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.ChangeAvatarNotifyBody.class);
	                info.notify_body = body;
	            }
	
	            // 显示
	            if (body != null) {
	                // Overwrites the contact's own avatar loaded above with the new one from the
	                // body.
	                activity.animation.loadImage(body.new_avatar, holder.avatar);
	            }
	
	            // 更新辅助按钮
	            updateActionButton(info, holder.actionButton);
	            break;
	        }
		
	        // 换认证
	        case 4: {
	            holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.phone_nor));
	            holder.typeText.setText(R.string.update_change_sns);
	            // The text is set before parsing. The button's colour, state and listener are set
	            // only when a body is found.
	            holder.actionButton.setText(R.string.update_add);
	            // 获得信息
	            UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody body = null;
	            if (info.notify_body != null) {
	                body = (UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody) info.notify_body;
	            } else {
	                body = gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.ChangeSnsAuthNotifyBody.class);
	                info.notify_body = body;
	            }
	
	            // 显示
	            if (body != null) {
	                holder.snsRow.setVisibility(View.VISIBLE);
	                holder.snsText.setText(body.sns_name);
	                // The sns_id picks one of three badge icons; any other value leaves the icon
	                // view as it was.
	                switch (body.sns_id) {
	                    case 1:
	                        holder.snsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhengxin_renzhen));
	                        break;
	                    case 2:
	                        holder.snsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhengxin_shiming));
	                        break;
	                    case 3:
	                        holder.snsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhengxin_guanzhu));
	                        break;
	                }
	                updateActionButton(info, holder.actionButton);
	            } else {
	                holder.snsRow.setVisibility(View.GONE);
	            }
	            break;
	        }
        	
	        // 推荐
	        case 5: {
	            
        		holder.typeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bestfriend));
	            holder.typeText.setText(R.string.update_change_sns);
	            
	            // 获得信息
	            UserUpdateNotifyResponse.RecommendNotifyBody body = null;
	            if (info.notify_body != null) {
	                body = (UserUpdateNotifyResponse.RecommendNotifyBody) info.notify_body;
	            } else {
	                body = gson.fromJson(info.contact_obj, UserUpdateNotifyResponse.RecommendNotifyBody.class);
	                info.notify_body = body;
	            }
	
	            // 显示
	            if (body != null) {
	                holder.snsRow.setVisibility(View.VISIBLE);
	                // A non-empty remark is appended after a full-width comma. For example, a name
	                // "A" with remark "B" shows "A，B".
	                if (!TextUtils.isEmpty(body.remark)) {
	                    holder.snsText.setText(body.sns_name + "，" + body.remark);
	                } else {
	                    holder.snsText.setText(body.sns_name);
	                }
	                switch (body.sns_id) {
	                    case 1:
	                        holder.snsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhengxin_renzhen));
	                        break;
	                    case 2:
	                        holder.snsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhengxin_shiming));
	                        break;
	                    case 3:
	                        holder.snsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhengxin_guanzhu));
	                        break;
	                }
	                updateActionButton(info, holder.actionButton);
	            } else {
	                holder.snsRow.setVisibility(View.GONE);
	            }
	            break;
	        }
        }

        return convertView;
    }

}
