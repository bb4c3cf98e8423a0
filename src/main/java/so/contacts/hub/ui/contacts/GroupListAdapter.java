/*
 * Feeds the group-choice list with one row per entry in the activity's listItems, plus a trailing
 * create-new-group row. Each group row shows a selected or unselected check icon from the matching
 * groupChecked flag, so listItems and groupChecked must have the same length.
 */
package so.contacts.hub.ui.contacts;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import so.contacts.hub.R;

class GroupListAdapter extends BaseAdapter {

    final EditContactsActivity activity;
    GroupListAdapter(EditContactsActivity editcontactsactivity) {
        activity = editcontactsactivity;
    }

    public int getCount() {
        // The extra 1 is the create-group row; with 4 groups, the list has 5 rows, at positions 0
        // to 4.
        return 1 + activity.listItems.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // A fresh row is inflated on every call; the passed-in view is not reused.
        View view1 = activity.getLayoutInflater().inflate(R.layout.list_item, null, false);
        TextView textview = (TextView) view1.findViewById(R.id.item);
        ImageView imageview = (ImageView) view1.findViewById(R.id.group_check);
        // The last position has no group index, so it shows the create label and hides its check
        // icon.
        if (i == activity.listItems.length) {
            textview.setText(activity.getResources().getString(R.string.create_new_group));
            imageview.setVisibility(View.GONE);
        } else {
            textview.setText(activity.listItems[i]);
            imageview.setVisibility(View.VISIBLE);
            if (activity.groupChecked[i]) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_check_selected);
                imageview.setImageDrawable(drawable);
            } else {
                Drawable drawable1 = activity.getResources().getDrawable(R.drawable.icon_check_unselected);
                imageview.setImageDrawable(drawable1);
            }
        }
        return view1;
    }
}
