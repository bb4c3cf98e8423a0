/*
 * Keeps EditCircleIconActivity's selected index, page counter and caption in step with the icon
 * pager. Page 0 is the custom-upload page and hides the confirm button.
 */
package so.contacts.hub.ui.circle;

import android.support.v4.view.ViewPager;
import android.view.View;

import so.contacts.hub.R;

class EditIconPageListener implements ViewPager.OnPageChangeListener {
	final EditCircleIconActivity activity;
	
	EditIconPageListener(EditCircleIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectedIndex = position;
		// The counter is one-based, e.g. position 2 of 5 icons reads "3/5".
		activity.pageCountView.setText((position + 1) + "/" + activity.iconList.size());
		
		switch (position) {
		case 0:
			activity.alphaView.setText(R.string.upload_custom_icon);
			activity.confirmButton.setVisibility(View.INVISIBLE);
			break;
		default:
			activity.confirmButton.setVisibility(View.VISIBLE);
			// Every other page gets a caption made of a fixed prefix followed by the one-based
			// page number.
			activity.alphaView.setText("头像" + (position + 1));
			break;
		}
	}
	
}
