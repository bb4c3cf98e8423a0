/*
 * List adapter for a post's comment rows: setItems swaps the list and refreshes, and getView
 * reuses or creates a CommentItemHolder2 and binds it by position.
 */
package so.contacts.hub.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvezo.core.image.task.ImageCache;

import java.util.List;

import so.contacts.hub.ui.sns.WeiboDetailActivity;

/**
 * 微博评论适配器
 *
 */
public class CommentListAdapter2 extends BaseAdapter {
	private static final String TAG =CommentListAdapter2.class.getSimpleName(); 
	private List<Object> items;

	WeiboDetailActivity activity;
	ImageCache imageLoader;
	String statusId;
	int type;

	public CommentListAdapter2(long id, int type, WeiboDetailActivity activity) {
		this.type = type;
		this.activity = activity;
		this.imageLoader = activity.avatarLoader;
		// Concatenation turns the numeric post id into the string that reply and comment intents
		// send.
		this.statusId =""+id;
	}

	public void setItems(List<Object> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is not reached before setItems has been called.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CommentItemHolder2 holder;
		if (view == null) {
			holder = new CommentItemHolder2(this);
		} else {
			holder = (CommentItemHolder2) view.getTag();
		}
		Log.d(TAG, "WeiboCommentListAdapter getView holder: "+holder+", count:"+this.getCount()+", pos: "+position);
		// Covers a recycled view whose tag is null, which would otherwise fail on bindItem.
		if(holder == null){
			holder = new CommentItemHolder2(this);
		}
		holder.bindItem(position);
		return holder.getRoot();
	}

}
