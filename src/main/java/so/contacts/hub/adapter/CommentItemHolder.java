/*
 * Holds one comment row. The constructor inflates the row layout, looks up its views and tags the
 * root with the holder, which CommentListAdapter.getView reads back to reuse the row. bind fetches
 * the comment at a position from the adapter and fills in avatar, name, text and time. It then
 * attaches new listeners that read the holder's current comment when clicked.
 */
package so.contacts.hub.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.core.bean.Status;
import com.obvezo.core.sns.datamodel.RenrenComment;

import java.text.SimpleDateFormat;
import so.contacts.hub.R;

class CommentItemHolder {
    private ImageView avatarView;
    RenrenComment comment;
    TextView contentView;
    private TextView nameView;
    final CommentListAdapter owner;
    private ImageView replyButton;
    private View rootView;
    private TextView timeView;

    public CommentItemHolder(CommentListAdapter owner) {
        this.owner = owner;
        this.rootView = owner.activity.getLayoutInflater().inflate(R.layout.weibo_comment_item, null);
        this.avatarView = (ImageView) this.rootView.findViewById(R.id.icon);
        this.nameView = (TextView) this.rootView.findViewById(R.id.name);
        this.timeView = (TextView) this.rootView.findViewById(R.id.time);
        this.contentView = (TextView) this.rootView.findViewById(R.id.text);
        this.replyButton = (ImageView) this.rootView.findViewById(R.id.commentBtn);
        this.rootView.setTag(this);
    }

    public View getView() {
        return this.rootView;
    }

    public void bind(int position) {
        this.comment = this.owner.getComment(position);
        // The avatar is loaded only when the adapter found an image cache in its activity;
        // otherwise the recycled image stays.
        if (this.owner.imageLoader != null) {
            this.owner.imageLoader.loadImage(this.comment.getHeadurl(), this.avatarView);
        }
        this.nameView.setText(this.comment.getName());
        // The "<xiaonei_wap/>" marker is stripped from the text before display.
        this.contentView.setText(this.comment.getText().replace("<xiaonei_wap/>", ""));
        try {
            // The time string is parsed with this pattern into milliseconds for Status.getTime; a
            // string that does not parse is shown raw.
            this.timeView.setText(Status.getTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.comment.getTime()).getTime()));
        } catch (Exception e) {
            this.timeView.setText(this.comment.getTime());
        }
        this.avatarView.setOnClickListener(new CommentAvatarClickListener(this));
        this.replyButton.setOnClickListener(new CommentReplyClickListener(this));
        this.rootView.setOnClickListener(new ContactsMenuClickListener(this));
    }
}
