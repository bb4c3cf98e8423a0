/*
 * On start, sends the activity's handler a message with code 2 and progress 1 in its data bundle,
 * delayed one second; getData creates that bundle when the message has none.
 */
package so.contacts.hub.ui.more;

import android.os.Bundle;
import android.os.Message;

import com.obvezo.core.StatusListener;

class ManualCheckProgressCallback implements StatusListener {

	final ManualCheckMobileActivity manualCheckActivity;

	ManualCheckProgressCallback(ManualCheckMobileActivity activity) {
		this.manualCheckActivity = activity;
	}

	@Override
	public void onStart() {
		Message progress1 = new Message();
		progress1.what = 2;
		Bundle pbun = progress1.getData();
		pbun.putInt("progress", 1);
		manualCheckActivity.handler.sendMessageDelayed(progress1, 1000L);
	}

	@Override
	public void onEnd() {

	}
}
