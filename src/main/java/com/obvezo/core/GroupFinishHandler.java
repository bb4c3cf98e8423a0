/*
 * Sends a group-finished broadcast once a font or back group has both started and finished, going
 * by the static flags in MDroidCore.
 */
package com.obvezo.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class GroupFinishHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		if (what == 1) {
			// msg.obj must parse as an int. For example, "0" selects the font group and "3" the
			// back group; a non-numeric value throws NumberFormatException.
			if (Integer.parseInt(msg.obj.toString()) == 0) {
				if ((MDroidCore.fontStarted) && (MDroidCore.fontFinished)) {
					Intent intent = new Intent("finish_group_font");
					MDroidCore.Instance().getApplication().sendBroadcast(intent);
				}
			} else if ((MDroidCore.backStarted) && (MDroidCore.backFinished)) {
				Intent intent = new Intent("finish_group_back");
				MDroidCore.Instance().getApplication().sendBroadcast(intent);
			}
		}
	}

}
