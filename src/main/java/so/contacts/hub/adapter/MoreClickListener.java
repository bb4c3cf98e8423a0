/*
 * Opens a list dialog when a comment row is tapped, titled and filled from a string array chosen
 * by tab: tab 0 uses the comment titles, any other tab the forward titles. Item clicks go to
 * DialogItemClickListener, which gets this listener to reach the row holder.
 */
package so.contacts.hub.adapter;

import android.view.View;

import so.contacts.hub.R;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

class MoreClickListener implements View.OnClickListener {
	final CommentItemHolder2 holder;

	MoreClickListener(CommentItemHolder2 holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		String title = null;
		int id = 0;
		if (holder.adapter.activity.tabIndex == 0) {
			title = "评论";
			id = R.array.comment_list_titles;
		} else {
			title = "转发";
			id = R.array.forward_list_titles;
		}

		CommonDialog dialog = CommonDialogFactory.getListCommonDialog(holder.adapter.activity);
		dialog.setListViewDatas(holder.adapter.activity.getResources().getStringArray(id));
		dialog.setTitle(title);
		dialog.setListViewItemClickListener(new DialogItemClickListener(this, dialog));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

}
