/*
 * Calls showDialpadPanel on DialerActivity when an animation ends; the start and repeat callbacks
 * do nothing.
 */
package so.contacts.hub.ui.dialer;

import android.view.animation.Animation;

class DialerAnimationListener implements Animation.AnimationListener {
    
    final DialerActivity activity;
    
    DialerAnimationListener(DialerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.showDialpadPanel(); 
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }

}
