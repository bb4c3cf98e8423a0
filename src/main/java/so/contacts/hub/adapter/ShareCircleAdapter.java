/*
 * Lists circles for ShareToRoomActivity, showing each circle's name and avatar, plus a badge. The
 * context must be that activity, because the constructor casts it and getView reads its contact
 * field. An avatar whose name starts with "http" loads through the image cache. Any other name is
 * looked up as a drawable field of the same name, with a group icon as the fallback.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.ui.circle.ShareToRoomActivity;

public class ShareCircleAdapter extends BaseAdapter {

    List<CircleInfo> circles;

    Context context;

    ImageCache imageLoader;

    LayoutInflater inflater;

    ShareToRoomActivity activity;

    @Override
    public int getCount() {
        return circles != null ? circles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ShareCircleAdapter(Context context, List<CircleInfo> circleInfos, ImageCache imageLoader) {
        this.circles = circleInfos;
        this.context = context;
        this.imageLoader = imageLoader;
        this.activity = (ShareToRoomActivity) context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareCircleViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_room, parent, false);
            holder = new ShareCircleViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.img_head);
            holder.badge = (TextView) convertView.findViewById(R.id.unread_badge);
            convertView.setTag(holder);
        }
        else {
            holder = (ShareCircleViewHolder) convertView.getTag();
        }

        CircleInfo circleDb = (CircleInfo) getItem(position);

        if (circleDb != null) {
            // The badge shows only when the activity has a contact and the circle has exactly 40
            // members.
            if (activity.contact != null && circleDb.circle_member_list.size() == 40) {
                holder.badge.setVisibility(View.VISIBLE);
            }
            else {
                holder.badge.setVisibility(View.GONE);
            }
            holder.nameText.setText(circleDb.getCircle_name());
            String pic_name = circleDb.getCircle_pic();
            if (!TextUtils.isEmpty(pic_name)) {
                // A name with no "http" prefix is taken as a field name of R.drawable; a missing
                // field or any other failure falls back to the group icon.
                if (pic_name.startsWith("http")) {
                    imageLoader.loadImage(pic_name, holder.avatar);
                }
                else {
                    // 本地头像按资源名反射取 drawable id
                    try {
                        Field field = R.drawable.class.getDeclaredField(pic_name);
                        // The static field is read with a null receiver and its string form is
                        // parsed into the resource id.
                        int resourceId = Integer.parseInt(field.get(null).toString());
                        holder.avatar.setImageResource(resourceId);

                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.avatar.setImageResource(R.drawable.ic_face_group);
                    }
                }

            }
            else {
                // A null or empty picture name uses the group icon.
                holder.avatar.setImageResource(R.drawable.ic_face_group);
            }
        }
        return convertView;
    }
}
