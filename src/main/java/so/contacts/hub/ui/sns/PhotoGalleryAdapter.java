/*
 * Supplies Gallery cells for the activity's items list, inflating a photo cell per position and
 * asking the ImageCache to load that item's large photo URL into the cell's ImageView.
 */
package so.contacts.hub.ui.sns;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;

class PhotoGalleryAdapter extends BaseAdapter {
    public ImageCache imageLoader;
    final RenrenPicItemDetailActivity activity;

    public PhotoGalleryAdapter(RenrenPicItemDetailActivity activity, ImageCache imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null items list counts as empty, so the gallery shows no cells.
        return activity.items != null ? activity.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are both just the position; the actual data is read from activity.items in
        // getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.photo_gallery_item, null);
        // Gallery.LayoutParams are needed because the cell's parent is a Gallery; MATCH_PARENT
        // makes each photo fill the gallery.
        view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView gallery_photo = (ImageView) view.findViewById(R.id.photo_gallery_item);
        imageLoader.loadImage(activity.items.get(position).photo.getUrl_large(), gallery_photo);
        return view;
    }

}
