/*
 * Places a call to the number of the tapped T9 search result.
 */
package so.contacts.hub.ui.dialer;

import android.view.View;
import android.widget.AdapterView;

import so.contacts.hub.businessbean.T9SearchBean;
import so.contacts.hub.helper.ContactsUtils;

class DialerItemClickListener implements AdapterView.OnItemClickListener {
    
    final DialerActivity activity;
    
    DialerItemClickListener(DialerActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null t9Results or a position past its end places no call; for example, position 3 with
        // 3 results is ignored.
        if (activity.t9Results != null && position < activity.t9Results.size()) {
            T9SearchBean bean = activity.t9Results.get(position);
            String number = bean.getNumber();
            ContactsUtils.callNumber(activity, number, false);
        }
    }

}
