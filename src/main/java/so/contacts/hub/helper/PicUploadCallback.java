/*
 * Handles the ImageTask upload result for one picture message. Unless the message was cancelled
 * through the pending list, the result becomes a share through MsgSender.sharePicture. A failed
 * upload marks the message and the picture row 3.
 */
package so.contacts.hub.helper;

import android.content.Context;

import com.upload.ImageTask;

import so.contacts.hub.businessbean.MsgInfo;
import so.contacts.hub.businessbean.PicInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.database.PicStore;
import so.contacts.hub.database.MsgDao;
import so.contacts.hub.http.bean.CirclePic;

class PicUploadCallback implements Config.CallBack {
	final MsgSender owner;
	private final String msgId;
	private final CirclePic pic;
	private final Context context;
	private final MsgInfo info;
	private final String circleJid;
	private final String picIdText;

	PicUploadCallback(MsgSender owner, String msgId, CirclePic pic, Context context, MsgInfo info, String circleJid,
			String picIdText) {
		this.owner = owner;
		this.msgId = msgId;
		this.pic = pic;
		this.context = context;
		this.info = info;
		this.circleJid = circleJid;
		this.picIdText = picIdText;
	}

	@Override
	public void onSuccess(String result) {
		// The hosted path is whatever follows the first '^', so x^p/1.jpg gives the base URL plus
		// p/1.jpg. With no '^', the whole result is used.
		String img_url = ImageTask.imageBaseUrl() + result.substring(result.indexOf("^") + 1);
		PicInfo pic_share = new PicInfo();
		pic_share.source_url = img_url;
		// Middle and small share one suffixed URL, in the same '!' form that sendPicture splits
		// for hosted images.
		pic_share.middle_url = img_url + "!ptsmall01";
		pic_share.small_url = img_url + "!ptsmall01";
		pic_share.msg_id = msgId;

		// Checked before pic is changed, so a cancelled send keeps its local URLs.
		if (owner.getPendingIds().contains(msgId)) {
			owner.getPendingIds().remove(msgId);
			return;
		}

		pic.pic_small_url = pic_share.small_url;
		pic.pic_middle_url = pic_share.middle_url;
		pic.pic_source_url = pic_share.source_url;
		// circleJid is passed on as the circle id, which sharePicture parses as a long.
		owner.sharePicture(context, pic, pic_share, info, circleJid);
	}

	@Override
	public void onFinish(Object result) {
	}

	@Override
	public void onFail(String result) {
		MsgDao msgDao = Config.getCircleDBHelper().getMsgDao();
		info.setMsg_status(3);
		// Only the status is written, so the message keeps its local content.
		msgDao.updateStatus(info, 3);
		PicStore picStore = Config.getCircleDBHelper().getPicStore();
		pic.status = 3;
		picStore.updatePic(new StringBuilder(String.valueOf(this.picIdText)).toString(), pic);
	}
}
