/*
 * Holds the state of one image being sent: its file path, a Bitmap, an int progress value, an id
 * and whether sending succeeded. Each field is a plain getter and setter pair with no checks, so
 * any progress value is stored as given.
 */
package so.contacts.hub.businessbean;

import android.graphics.Bitmap;

public class SendImgQuene {

	private String img_path;
	private Bitmap bitmap;
	private int progress;
	private String id;
	private boolean sendSuccess;


	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getId() {
		return id;
	}

	public String getImg_path() {
		return img_path;
	}



	public int getProgress() {
		return progress;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

}
