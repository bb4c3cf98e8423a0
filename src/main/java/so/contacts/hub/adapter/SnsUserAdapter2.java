/*
 * Lists social-network users with their avatar and name, and marks one row as selected. The
 * adapter holds the selection as an index, with -1 meaning none. Setting the selection redraws the
 * list, and getView gives the selected row a different background. The value of sns_id picks both
 * the image loader and the form of the avatar URL.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;

import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;

public class SnsUserAdapter2 extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<SnsUser> users;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectedPos = -1;

    ImageCache imageLoader;

    public SnsUserAdapter2(Context context, List<SnsUser> users, ImageCache imageLoader) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.users = users;
        this.imageLoader = imageLoader;
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    /**
     * Redraws the list at once so the background moves to the new row.
     */
    public void setSelectedPosition(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives no rows.
        return users != null && users.size() > 0 ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users != null && users.size() > 0 ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return users != null && users.size() > 0 ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SnsUserViewHolder2 holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_snsuser, null);
            holder = new SnsUserViewHolder2(this, convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (SnsUserViewHolder2) convertView.getTag();
        }

        if (users != null && users.size() > 0) {
            // sns_id 1 loads the URL as is, 2 appends "/50", and 3 uses the shared Config loader
            // at 79 by 79; any other value loads nothing.
            if (users.get(position).sns_id == 1){
                imageLoader.loadImage(users.get(position).profile_image_url, holder.avatar);
            } else if (users.get(position).sns_id == 2){
                imageLoader.loadImage(users.get(position).profile_image_url + "/50", holder.avatar);
            } else if (users.get(position).sns_id == 3){
                Config.Instance().getImageLoader().displaySized(users.get(position).profile_image_url, holder.avatar, 79, 79);
            }

            // The name is set whatever the sns_id.
            holder.nameText.setText(users.get(position).getName());

        }

        // Set on every bind so a recycled row drops a stale highlight.
        if (selectedPos == position) {
            convertView.setBackgroundResource(R.drawable.bg_dialog_list_item_selected);
        }
        else {
            convertView.setBackgroundResource(R.drawable.bg_dialog_list_item);
        }

        return convertView;
    }

}
