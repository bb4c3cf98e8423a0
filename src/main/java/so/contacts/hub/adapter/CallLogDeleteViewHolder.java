/*
 * Caches the child views of one deletion-list row so CallLogDeleteAdapter looks them up once and
 * reuses them; checkIcon shows whether the row is selected.
 */
package so.contacts.hub.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallLogDeleteViewHolder {

    final CallLogDeleteAdapter adapter;

    public CallLogDeleteViewHolder(CallLogDeleteAdapter adapter) {
        this.adapter = adapter;
    }

    public LinearLayout dockingLayout;

    ImageView avatarView;

    public LinearLayout callButtonLayout;// 呼叫布局面板

    ImageView callTypeIcon;// 呼叫类型图标

    TextView nameView;

    TextView numberView;

    TextView dateView;

    TextView durationView;

    public ImageView checkIcon;

}
