/*
 * Caches one dialer call log row's child views so CallLogAdapter finds them once per inflated row
 * and reuses them when recycled.
 */
package so.contacts.hub.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CallLogViewHolder {
    final CallLogAdapter adapter;

    CallLogViewHolder(CallLogAdapter adapter) {
        this.adapter = adapter;
    }
    
	public LinearLayout dockingLayout;
	ImageView avatarView;
	public LinearLayout callButtonLayout;// 呼叫布局面板
	ImageView callTypeIcon;// 呼叫类型图标
	TextView nameView;
	TextView numberView;
	TextView dateView;
	ImageView dockingIcon;
	TextView durationView;
}
