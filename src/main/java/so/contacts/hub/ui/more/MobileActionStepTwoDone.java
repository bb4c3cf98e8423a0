/*
 * When the merge starts, opens manual check with code 2. Its end callback does nothing.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.StatusListener;

class MobileActionStepTwoDone implements StatusListener {

	final MobileActionStepTwo parent;
	
	MobileActionStepTwoDone(MobileActionStepTwo parent) {
		this.parent = parent;
	}

	@Override
	public void onStart() {
		parent.handler.activity.openManualCheck(2);
	}

	@Override
	public void onEnd() {

	}

}
