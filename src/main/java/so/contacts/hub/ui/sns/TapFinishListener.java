package so.contacts.hub.ui.sns;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Closes the full-size image screen on a single tap. It first deletes that image's cached file.
 */
class TapFinishListener extends GestureDetector.SimpleOnGestureListener
{

	final OriginalImageFragment fragment;
	
	TapFinishListener(OriginalImageFragment originalImageFragment)
	{
		fragment = originalImageFragment;
	}
	
	/**
	 * onSingleTapConfirmed fires only when no second tap follows, so a double tap in the WebView
	 * does not close the screen.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		fragment.deleteCachedFile();
		fragment.getActivity().finish();
		return super.onSingleTapConfirmed(e);
	}
}
