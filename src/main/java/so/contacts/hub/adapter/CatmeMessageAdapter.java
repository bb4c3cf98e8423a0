/*
 * Binds a list of CatmeMessage objects to rows of R.layout.catme_item_view and connects each row
 * to the listener classes in this package. getView inflates a row, wraps it in a MessageViewHolder
 * and fills it. It then attaches MessageUserClickListener to the user area, and either
 * MessageStatusClickListener or MessageMoreClickListener to the content. Those listeners reach
 * back through the package-private activity field, and the reply path ends in openComment.
 * animatedPositions carries state across getView calls, so each position animates once until
 * clearAnimatedPositions is called.
 */
package so.contacts.hub.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvezo.core.bean.CatmeMessage;
import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.ui.person.CatmeMessageFragment;
import so.contacts.hub.ui.sns.WeiboCommentActivity;
import so.contacts.hub.R;

public class CatmeMessageAdapter extends BaseAdapter {
    /**
     * Expects messageTime as a 14-digit yyyyMMddHHmmss value; one instance serves every row.
     */
    private SimpleDateFormat       dateFormat       = new SimpleDateFormat("yyyyMMddHHmmss");

    private List<CatmeMessage>     messages;
    /**
     * Package-private so the click listeners can start activities and read resources through it.
     */
    Activity                       activity;
    private LayoutInflater         inflater;
    private ImageCache             avatarLoader;
    private Set<Integer>           animatedPositions;

    public CatmeMessageAdapter(Fragment fragment, List<CatmeMessage> content) {
        this.activity = fragment.getActivity();
        this.inflater = LayoutInflater.from(activity);
        this.messages=content;
        // The fragment must be a CatmeMessageFragment, or this cast throws ClassCastException; its
        // imageCache backs the default loadAvatar.
        avatarLoader=((CatmeMessageFragment) fragment).imageCache;

        animatedPositions = new HashSet<Integer>();
    }

    /**
     * For a host that is an activity itself; the subclass loads the avatars (see loadAvatar).
     */
    protected CatmeMessageAdapter(Activity activity, List<CatmeMessage> content) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.messages = content;
        animatedPositions = new HashSet<Integer>();
    }

    /**
     * Shows the avatar at data in the view, through the fragment's image cache.
     */
    protected void loadAvatar(Object data, ImageView view) {
        avatarLoader.loadImage(data, view);
    }

    void openComment(CatmeMessage message) {
            User user = Config.getUser();
            if (message.sns_id == 1
                    && (user.sina_sns_uid == null || "".equals(user.sina_sns_uid))) {
                Toast.makeText(activity, R.string.toke_tip_not_bind_sina,
                        Toast.LENGTH_SHORT).show();
            } else if (message.sns_id == 2
                    && (user.tencent_sns_uid == null || "".equals(user.tencent_sns_uid))) {
                Toast.makeText(activity, R.string.toke_tip_not_bind_tencent,
                        Toast.LENGTH_SHORT).show();
            } else {
                String name="";
                // sns_id 1 quotes by snsName and every other network quotes by s_id. For a row
                // already shown, getView has replaced an empty snsName with s_id.
                if(message.sns_id == 1)
                    name =message.snsName;
                else
                    name =message.s_id;

                String statusContent=message.content;

                Intent intent = new Intent(activity, WeiboCommentActivity.class);
                intent.putExtra(ConstantsParameter.COMMENTID, message.idstr);
                intent.putExtra(ConstantsParameter.COMMENTTYPE, 1);
                intent.putExtra(ConstantsParameter.STATUSID,String.valueOf( message.status.id));
                intent.putExtra(ConstantsParameter.SNS_TYPE, message.sns_id);
                intent.putExtra(ConstantsParameter.STATUSCONTENT, "//@"+name+": "+statusContent);
                intent.putExtra(ConstantsParameter.STATUS_REPLY_CONTENT, "回复@"+name+": ");
                activity.startActivityForResult(intent, 0);
            }
    }

    public void clearAnimatedPositions() {
        if (animatedPositions == null)
            animatedPositions = new HashSet<Integer>();
        else
            animatedPositions.clear();
    }

    /**
     * animatedPositions is left alone, so positions that already animated stay still unless
     * clearAnimatedPositions is also called.
     */
    public void setMessages(List<CatmeMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are never looked up by item; getView reads messages directly and binds per-row
        // listeners.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time, so every row starts from
        // layout defaults. Hiding relativeContainer below therefore never needs undoing.
        convertView = inflater.inflate(R.layout.catme_item_view, null);
        MessageViewHolder holder = new MessageViewHolder(this,convertView);

        if (messages != null && messages.size() > 0) {
            final CatmeMessage message = messages.get(position);

            loadAvatar(message.avatarUrl, holder.avatarView);

            // sns_id 1, 2 and 3 each get a fixed source label; any other value keeps the layout's
            // text.
            switch (message.sns_id) {
                case 1:
                    holder.snsLabel.setText("来自新浪微博");
                    break;
                case 2:
                    holder.snsLabel.setText("来自腾讯微博");
                    break;
                case 3:
                    holder.snsLabel.setText("来自人人网");
                    break;
            }

            holder.userArea.setOnClickListener(new MessageUserClickListener(this,message));
            // Writes back into the shared message, so openComment later sees s_id as the name.
            if (TextUtils.isEmpty(message.snsName)) {
                message.snsName = message.s_id;
            }
            holder.snsNameView.setText(message.snsName);

            // messageType 0 hides the replied icon and opens the status detail on tap; any other
            // value shows the icon and opens the option dialog.
            if (message.messageType == 0) {
                holder.repliedIcon.setVisibility(View.GONE);
                holder.contentLayout.setOnClickListener(new MessageStatusClickListener(this,message));
            } else {
                holder.repliedIcon.setVisibility(View.VISIBLE);
                holder.contentLayout.setOnClickListener(new MessageMoreClickListener(this,message));
            }

            holder.replyPrefixView.setText("");
            // An unparseable messageTime throws here and is swallowed, leaving the layout's time
            // text in place.
            try {
                holder.timeView.setText(Status.getTime(dateFormat
                        .parse("" + message.messageTime).getTime()));
            } catch (Exception e) {

            }

            // Empty content falls back to the forward_weibo string before highlighting.
            String content = TextUtils.isEmpty(message.content) ? activity
                    .getString(R.string.forward_weibo) : message.content;
            holder.contentView.setText(message.doHightLight(activity, content));
            if (!TextUtils.isEmpty(message.relativeContent)) {
                holder.relativeView.setText(message.doHightLight(activity,
                        message.relativeContent));
            } else {
                holder.relativeContainer.setVisibility(View.GONE);
            }
        }

        // Only the first display of a position animates; scrolling back to it shows it without
        // animation.
        if (!animatedPositions.contains(position)) {
            convertView.startAnimation(AnimationUtils.loadAnimation(activity,
                    R.anim.grow_from_down_to_top));
            animatedPositions.add(position);

        }
        return convertView;
    }

}
