/*
 * Shows a paged photo wall for one user. onCreateView builds the list and the pull-to-refresh
 * layout, wires the scroll and refresh listeners, asks CirclePicService for the first page and
 * watches PIC_URI for changes. Results come back through PicListHandler, which fills items and
 * notifies the adapter. The scroll listener and the handler share the loading, hasMore, picId and
 * reset fields to request older photos one page at a time.
 */
package so.contacts.hub.ui.person;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.adapter.CirclePicAdapter;
import so.contacts.hub.circle.CirclePicService;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.PicGroup;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.widget.pull2refresh.VerticalPullToRefreshLayout;

public class PicListFragment extends Fragment {
    ListView listView;
    List<PicGroup> items = new ArrayList<PicGroup>();
    CirclePicAdapter adapter;
    /**
     * This is the cursor for the next request. A value of 0 asks for the first page, which the
     * handler treats as a replacement of items; otherwise it holds the id of the last photo
     * loaded.
     */
    public long picId = 0;
    /**
     * Holds the id of the first photo in the first non-empty page received; the handler sets it
     * once, while it is still 0.
     */
    public long minPicId = 0;
    VerticalPullToRefreshLayout pullLayout;
    private   View footerView;
    private View rootView;
    private  FragmentActivity activity;
    /**
     * The scroll listener sets this when it queues a request, and it is cleared when a page of
     * results arrives, so only one request is pending.
     */
    boolean loading;
    /**
     * Image loader whose work is paused while the list flings.
     */
    public ImageCache pullHelper;
    
    private String userId;
    
    Handler handler = new PicListHandler(this);
    
    private PicUriObserver picUriObserver;
    
    /**
     * Cleared when a page comes back empty, which stops further scroll-triggered requests.
     */
    boolean hasMore;
    
    /**
     * When true, the next non-empty page replaces items whatever picId is, and the flag goes back
     * to false.
     */
    boolean reset = false;

    private void bindListeners() {
        listView.setOnScrollListener(new PicScrollListener(this));
        pullLayout.setOnPullDownRefreshListener(new PicRefreshListener(this));
    }

    private void initViews(LayoutInflater inflater) {
        listView = (ListView) rootView.findViewById(R.id.contact_photo_wall);
        // Adds 30 pixels of top padding above the first row.
        listView.setPadding(0, 30, 0, 0);
        pullLayout = (VerticalPullToRefreshLayout) rootView.findViewById(R.id.refresh_photo_list_view);
        adapter = new CirclePicAdapter(this, items,userId);
        footerView = inflater.inflate(R.layout.comment_list_more_item, null);
        // The footer is added before setAdapter, because older ListView versions accept footers
        // only before an adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
    }

    public void loadPic( long id) {
        picId = id;
        Log.i("devtrace", "pic_id:" + picId);
        // The result comes back to handler as message 1002.
        CirclePicService.loadOlderPics(activity,userId,picId, handler, 1002);
    }

    protected void removePics(ArrayList<String> ids) {
        // Each id is removed from every group through List.remove, using a CirclePic that holds
        // only that id, so the match depends on how CirclePic defines equality; a non-numeric id
        // throws NumberFormatException.
        for (PicGroup group : items) {
            for (String id : ids) {
                CirclePic pic = new CirclePic();
                pic.id = Integer.parseInt(id);
                group.pics.remove(pic);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.contact_photo_wall, container, false);
        activity = getActivity();
        pullHelper = ImageConfigs.createThumbConfig(activity, 0.2f, 180);
        // initViews must run before bindListeners, because bindListeners uses the listView and
        // pullLayout fields that initViews sets.
        initViews(inflater);
        bindListeners();
        loadPic(0);
        // The observer has no Handler, so its reload is not posted to the main thread. Because it
        // is registered with descendants, changes below PIC_URI also trigger it.
        picUriObserver = new PicUriObserver(this,null);
        this.getActivity().getContentResolver()
                .registerContentObserver(ConstantsParameter.PIC_URI, true, picUriObserver);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the field after unregistering keeps a second onDestroyView from unregistering
        // again.
        if (picUriObserver != null) {
            activity.getContentResolver().unregisterContentObserver(picUriObserver);
            picUriObserver = null;
        }
        super.onDestroyView();
    }
}
