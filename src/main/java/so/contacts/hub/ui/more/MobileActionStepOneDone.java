/*
 * When mobile activation ends, opens manual check with code 1. Its start callback does nothing.
 */
package so.contacts.hub.ui.more;

import com.obvezo.core.StatusListener;

class MobileActionStepOneDone implements StatusListener {

	final MobileActionStepOne parent;

	MobileActionStepOneDone(MobileActionStepOne parent) {
		this.parent = parent;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onEnd() {
		parent.handler.activity
				.openManualCheck(1);
	}
}
