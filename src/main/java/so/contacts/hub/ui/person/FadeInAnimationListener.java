/*
 * Makes a view visible as its animation starts and, once the animation ends, lets a tap on the
 * view play it again.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.view.animation.Animation;

class FadeInAnimationListener implements Animation.AnimationListener
{
    final NamecardFragment  fragment;
    private final View             view;
    private final Animation        animation;

    FadeInAnimationListener(NamecardFragment fragment, View view, Animation animation)
    {
        this.fragment = fragment;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Uses the animation given at construction, not the callback argument, and every end
        // installs a new replay listener in place of the old one.
        view.setOnClickListener(new ReplayAnimationClickListener(this, view, this.animation));
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        view.setVisibility(View.VISIBLE);
    }
}
