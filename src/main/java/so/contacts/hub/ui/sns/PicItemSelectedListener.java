/*
 * Keeps the picture viewer's UI and state in step with the selected gallery item. It resets that
 * item's zoom matrices and moves the progress bar. It shows the caption and hides its panel when
 * the caption is empty. It also shows the comment count and records the photo id and the count as
 * contentId and retweetCount.
 */
package so.contacts.hub.ui.sns;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class PicItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final RenrenPicItemDetailActivity activity;

	PicItemSelectedListener(RenrenPicItemDetailActivity act) {
		this.activity = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Out-of-range positions, such as -1 or one past the end of the list, are ignored.
		if (position < 0 || position >= activity.items.size())
			return;
		activity.items.get(position).matrix.reset();
		activity.items.get(position).savedMatrix.reset();
		// Progress is 1-based, so position 0 shows as 1.
		activity.progressBar.setProgress(position + 1);
		String caption = activity.items.get(position).photo.getCaption();
		activity.sourceText.setText(caption);
		if (!TextUtils.isEmpty(caption)) {
			activity.contentView.setVisibility(View.VISIBLE);
		} else {
			activity.contentView.setVisibility(View.GONE);
		}
		activity.forwardText.setText(" "
				+ activity.items.get(position).photo.getComment_count());
		activity.contentId = activity.items.get(position).photo.getPid() + "";
		activity.retweetCount = activity.items.get(position).photo.getComment_count();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		activity.sourceText.setText("");
	}
}
