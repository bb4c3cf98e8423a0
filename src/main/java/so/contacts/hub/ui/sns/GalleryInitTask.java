/*
 * Builds the photo gallery adapter on the activity reached through the PicItemLoadRunnable,
 * selects the activity's current position and sets the progress bar to that position counted from
 * 1 out of the item count.
 */
package so.contacts.hub.ui.sns;

class GalleryInitTask implements Runnable {

    final PicItemLoadRunnable owner;

    GalleryInitTask(PicItemLoadRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void run() {
        owner.activity.galleryAdapter = new PhotoGalleryAdapter(owner.activity, owner.activity.imageLoader);
        owner.activity.gallery.setAdapter(owner.activity.galleryAdapter);
        owner.activity.gallery.setSelection(owner.activity.position);
        owner.activity.progressBar.setProgress(owner.activity.position + 1);
        owner.activity.progressBar.setMax(owner.activity.galleryAdapter.getCount());
    }

}
