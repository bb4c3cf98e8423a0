/*
 * Handles a tap on a search result. It calls exitSearch, stores the tapped contact as the
 * activity's scrollTarget and posts message 0 so the UI handler acts on it.
 */
package so.contacts.hub.ui.contacts;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import so.contacts.hub.businessbean.ContactsBean;

class BatchItemClickListener implements AdapterView.OnItemClickListener {
    final BatchActionActivity activity;

    BatchItemClickListener(BatchActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.exitSearch();
        ContactsBean dataBean = (ContactsBean) ((Adapter) parent.getAdapter()).getItem(position);
        activity.scrollTarget = dataBean;
        activity.uiHandler.sendEmptyMessage(0);
    }
}
