/*
 * Builds and binds one row of the comment list. The constructor inflates the row and tags the root
 * with the holder so the adapter can find it again on recycling; bindItem then fills it from an
 * SnsComment or Status and installs fresh avatar, reply and row listeners. The listeners keep the
 * holder, not the item, and read holder.item when clicked, so they act on whatever was bound last.
 */
package so.contacts.hub.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.core.bean.SnsComment;
import com.obvezo.core.bean.Status;

import so.contacts.hub.R;

class CommentItemHolder2 {
	
	private ImageView avatar;
	private TextView nameView;
	private TextView timeView;
	TextView contentView;
	private ImageView replyButton;

	final CommentListAdapter2 adapter;
	/**
	 * Current row data, either SnsComment or Status; rewritten by every bindItem call and read by
	 * the click listeners.
	 */
	Object item;
	private View rootView;

	public CommentItemHolder2(CommentListAdapter2 adapter) {
		this.adapter = adapter;
		rootView = adapter.activity.getLayoutInflater().inflate(R.layout.weibo_comment_item2, null);
		rootView.setTag(this);
		avatar = (ImageView) rootView.findViewById(R.id.avatar);
		nameView = (TextView) rootView.findViewById(R.id.name);
		timeView = (TextView) rootView.findViewById(R.id.time);
		contentView = (TextView) rootView.findViewById(R.id.text);
		replyButton = (ImageView) rootView.findViewById(R.id.reply);
	}
	
	public View getRoot(){
		return rootView;
	}

	public void bindItem(final int position) {
		item = adapter.getItem(position);
		String imageUrl = "";

		if (item instanceof SnsComment) {
			SnsComment comment = (SnsComment) item;

			// Fills an empty display name with the id string on the bean itself, so the fallback
			// persists for later binds and clicks.
			if (TextUtils.isEmpty(comment.user.getName())) {
				comment.user.setName(comment.user.idstr);
			}
			nameView.setText(comment.user.getName());
			timeView.setText(comment.getTime());
			if(adapter.activity.tabIndex == 1){
				if(TextUtils.isEmpty(comment.text)){
					contentView.setText(adapter.activity.getString(R.string.no_forward_message));
				}else{
					contentView.setText(comment.getText(adapter.activity));
				}
			}else{
					contentView.setText(comment.getText(adapter.activity));
			}
			imageUrl = comment.user.profile_image_url;

		} else if (item instanceof Status) {
			
			Status status = (Status) item;
			
			if (TextUtils.isEmpty(status.user.name)) {
				status.user.name = status.user.id;
			}
			nameView.setText(status.user.name);
			timeView.setText(status.getTime());
			contentView.setText(status.getContent(adapter.activity));
			imageUrl = status.user.avatar_large;
		}
		adapter.imageLoader.loadImage(imageUrl, avatar);
		AvatarClickListener avatarListener = new AvatarClickListener(this);
		avatar.setOnClickListener(avatarListener);
		
		// Only tabs 0 and 1 set the visibility; any other tab index leaves whatever state the
		// recycled row last had.
		if(adapter.activity.tabIndex == 0){
			replyButton.setVisibility(View.VISIBLE);
		}else if(adapter.activity.tabIndex == 1){
			//隐藏回复按钮
			replyButton.setVisibility(View.GONE);
		}
		replyButton.setOnClickListener(new ReplyClickListener(this));
		
		MoreClickListener moreListener =  new MoreClickListener(this);
		rootView.setOnClickListener(moreListener);
	}

}
