/*
 * Reuses CatmeMessageAdapter's rows for AtMeActivity and changes only where avatars come from:
 * loadAvatar passes each request to the host activity's stream controller.
 */
package so.contacts.hub.adapter;

import android.widget.ImageView;

import com.obvezo.core.bean.CatmeMessage;

import java.util.List;

import so.contacts.hub.ui.person.AtMeActivity;

/**
 * The mentions list of AtMeActivity: the rows of CatmeMessageAdapter, with the avatars loaded by
 * the activity's stream controller (which the activity pauses while the list flings).
 */
public class MessageListAdapter extends CatmeMessageAdapter {

    private final AtMeActivity host;

    public MessageListAdapter(AtMeActivity activity, List<CatmeMessage> messages) {
        super(activity, messages);
        this.host = activity;
    }

    @Override
    protected void loadAvatar(Object data, ImageView view) {
        host.getStreamController().loadImage(data, view);
    }
}
