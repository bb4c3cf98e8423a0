/*
 * Sets a view to GONE when its animation ends, so the view stays on screen for the whole
 * animation; start and repeat do nothing.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.view.animation.Animation;

class HideAfterAnimationListener implements Animation.AnimationListener
{
    final NamecardFragment   fragment;
    private final View       view;

    HideAfterAnimationListener(NamecardFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
