/*
 * Plays the stored animation on the stored view again when tapped; FadeInAnimationListener
 * installs it when that animation ends, and each end installs a new one.
 */
package so.contacts.hub.ui.person;

import android.view.View;
import android.view.animation.Animation;

class ReplayAnimationClickListener implements View.OnClickListener
{
    final FadeInAnimationListener  animationListener;
    private final View             view;
    private final Animation        animation;

    ReplayAnimationClickListener(FadeInAnimationListener animationListener, View view, Animation animation)
    {
        this.animationListener = animationListener;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onClick(View v)
    {
        view.startAnimation(animation);
    }
}
