/*
 * Single-tap handler for a zoomable picture page. Inside ImageDetailActivity a tap toggles the
 * toolbar and the action button together, animating them in when hidden and out when visible.
 * Inside ShowOriginalImageActivity a tap closes the screen instead. The method returns false in
 * every case.
 */
package so.contacts.hub.ui.circle;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import so.contacts.hub.R;
import so.contacts.hub.ui.sns.ShowOriginalImageActivity;
import so.contacts.hub.widget.ZoomableImageView;

class ToggleBarsClickListener implements ZoomableImageView.OnSingleClickListener
{
    final ImageDetailFragment fragment;

    ToggleBarsClickListener(final ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSingleClick( MotionEvent event )
    {
        ImageDetailActivity activity = null;
        Activity a=fragment.getActivity();

        if (a instanceof ImageDetailActivity) {
            activity=(ImageDetailActivity)a;
        } else if (a instanceof ShowOriginalImageActivity) {
            a.finish();
        }

        // activity stays null for ShowOriginalImageActivity or any other host, so only
        // ImageDetailActivity reaches the toggle, and only once its toolbar exists.
        if (null != activity && activity.toolbar != null)
        {
            // The toolbar's visibility alone decides the direction, and the action button always
            // follows it.
            if (activity.toolbar.getVisibility() == View.GONE)
            {
                activity.toolbar.setVisibility(View.VISIBLE);
                activity.actionButton.setVisibility(View.VISIBLE);
                activity.actionButton.startAnimation(AnimationUtils.loadAnimation(
                        fragment.getActivity(), R.anim.popuwindowbck));
                activity.toolbar.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(),
                        R.anim.title_bar_in));
            }
            else
            {
                activity.toolbar.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(),
                        R.anim.title_bar_out));
                activity.toolbar.setVisibility(View.GONE);
                activity.actionButton.startAnimation(AnimationUtils.loadAnimation(
                        fragment.getActivity(), R.anim.popuwindowbckout));
                activity.actionButton.setVisibility(View.GONE);
            }
        }
        return false;
    }
}
