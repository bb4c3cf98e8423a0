/*
 * One pager page that shows a single picture in a zoomable image view. newInstance puts the
 * picture, its position and the page count into the fragment arguments, and onCreate reads them
 * back. When the isFromSns flag is set, onCreate reads an image address string in place of the
 * picture. onCreateView inflates the layout and sends single taps to ToggleBarsClickListener.
 * onActivityCreated then sets the position and starts the image load, and onDestroy cancels any
 * pending load and clears the drawable.
 */
package so.contacts.hub.ui.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.ui.sns.ShowOriginalImageActivity;
import so.contacts.hub.widget.ZoomableImageView;

public class ImageDetailFragment extends Fragment
{
    
    private CirclePic pic;

    private String imageStatus;

    private ImageCache imageLoader;

    private boolean fromSns;

    private Bundle args;

    public ZoomableImageView imageView;

    int pos = 0;

    int count = 0;
    
    /**
     * The values go into a Bundle because fragment arguments survive the fragment being
     * re-created, while plain fields do not.
     */
    public static ImageDetailFragment newInstance( CirclePic pic , int pos , int count )
    {
        
        final ImageDetailFragment f = new ImageDetailFragment();
        
        final Bundle args = new Bundle();
        args.putSerializable("extra_image_data", pic);
        args.putInt("pos", pos);
        args.putInt("count",count);
        f.setArguments(args);
        
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity=getActivity();

        // Loading runs only when the host is ImageDetailActivity or ShowOriginalImageActivity; any
        // other host leaves the view empty. The loader is taken from ImageDetailActivity.
        if (ImageDetailActivity.class.isInstance(activity) || ShowOriginalImageActivity.class.isInstance(activity)) {
                 if(ImageDetailActivity.class.isInstance(activity)){
                     imageLoader = ((ImageDetailActivity)getActivity()).getImageLoader();
                 }else if(ShowOriginalImageActivity.class.isInstance(activity)){

                 }
                imageView.setPos(pos,count);
                // With fromSns set, the image_status_extra string is used as the address;
                // otherwise the picture's pic_source_url is used.
                if (fromSns) {
                   imageLoader.loadImage(imageStatus,imageView);
                }else{
                    imageLoader.loadImage(pic.pic_source_url,imageView);
                }

        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        
        super.onCreate(savedInstanceState);
        args=getArguments();
        // With no arguments, every field keeps its default: fromSns is false, pic is null, and pos
        // and count are 0.
        if (args!=null) {
             fromSns  = args.getBoolean("isFromSns");
        }

        if (fromSns) {
            imageStatus = args != null ? args.getString("image_status_extra")
                : null;
        }else{
            pic=args != null ?(CirclePic)args.getSerializable("extra_image_data"):null;
        }
        pos=args != null ? args.getInt("pos"):0;
        count=args!= null ? args.getInt("count") :0;
    
    }
    
    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container ,
            Bundle savedInstanceState )
    {
        
        final View v = inflater.inflate(R.layout.imagedetail_fragment, container, false);
        imageView = (ZoomableImageView) v.findViewById(R.id.image);
        imageView.setOnSingleClickListener(new ToggleBarsClickListener(this));
        return v;
        
    }
    
    @Override
    public void onDestroy( )
    {
        super.onDestroy();
        if (imageView != null)
        {
            // Cancelling first keeps a late load from writing into the view of a destroyed
            // fragment. Setting the drawable to null then drops the view's reference to the
            // bitmap.
            com.obvezo.core.image.task.ImageCache.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
