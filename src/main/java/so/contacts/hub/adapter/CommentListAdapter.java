/*
 * Supplies RenrenComment rows to a list, each drawn by a CommentItemHolder that reads this
 * adapter's activity, image cache, status and comment list. The image cache comes from the
 * activity when it is a RenrenDetailActivity or RenrenPicDetailActivity and stays null otherwise.
 * Every method that changes the list then calls notifyDataSetChanged.
 */
package so.contacts.hub.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.sns.datamodel.RenrenComment;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.ui.sns.RenrenDetailActivity;
import so.contacts.hub.ui.sns.RenrenPicDetailActivity;

public class CommentListAdapter extends BaseAdapter {
    private static final String TAG = CommentListAdapter.class.getSimpleName();
    Activity activity;
    ImageCache imageLoader;
    private List<RenrenComment> mComments;
    Status status;

    public CommentListAdapter(Activity activity, Status status) {
        this.activity = activity;
        this.status = status;
        if (activity instanceof RenrenDetailActivity) {
            this.imageLoader = ((RenrenDetailActivity) activity).imageLoader;
        } else if (activity instanceof RenrenPicDetailActivity) {
            this.imageLoader = ((RenrenPicDetailActivity) activity).imageLoader;
        }
    }

    public RenrenComment getComment(int location) {
        return this.mComments.get(location);
    }

    public void addComment(RenrenComment cmt) {
        // The list is created on the first added comment, so addComment works before setComments.
        if (this.mComments == null) {
            this.mComments = new ArrayList<>();
        }
        this.mComments.add(cmt);
        notifyDataSetChanged();
    }

    public void setComments(List<RenrenComment> comments) {
        // The given list is stored by reference; a null list makes getCount return 0.
        this.mComments = comments;
        notifyDataSetChanged();
    }

    public void appendComments(List<RenrenComment> comments) {
        // Requires a list set earlier by setComments or addComment; on a null list addAll throws a
        // NullPointerException.
        this.mComments.addAll(comments);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mComments == null ? 0 : this.mComments.size();
    }

    public Object getItem(int arg0) {
        return getComment(arg0);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommentItemHolder holder;
        if (convertView == null) {
            holder = new CommentItemHolder(this);
        } else {
            // A recycled view without a holder tag gets a new holder. The holder's own root view
            // is returned rather than convertView.
            holder = (CommentItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new CommentItemHolder(this);
            }
        }
        holder.bind(position);
        return holder.getView();
    }
}
