/*
 * Calls the upload activity's loadImage on whichever thread runs it.
 */
package so.contacts.hub.ui.circle;

class UploadImgRunnable implements Runnable {
    final UploadImgActivity activity;

    UploadImgRunnable(UploadImgActivity uploadImgActivity) {
        activity = uploadImgActivity;
    }

    @Override
    public void run() {
        activity.loadImage();
    }
}
