/*
 * Shows a contact's call and SMS history, or the call history of one number with no saved contact,
 * as a single sorted list. Records come either from a constructor or from loadRecords, which
 * rereads them from the database. updateList then sorts them, builds a fresh adapter and switches
 * between the list and the empty view. Refreshes are queued rather than run inline: requestRefresh
 * and the sync broadcast receiver both post messages to RecordLoadHandler. A tap opens a
 * call-action dialog or an SMS thread, and a long press opens the full record screen at the
 * pressed position.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactRecordAdapter;
import so.contacts.hub.businessbean.CallInfo;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ContactRecord;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.SmsInfo;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import com.obvezo.core.util.IntentFactory;

/**
 * 联系人通话及短信记录列表
 */
public class PersonRecordFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener  {

    private View rootView;
    
    private ListView listView;
    
    private TextView emptyView;
    
    private ArrayList<ContactRecord> records;
    
    /**
     * Stays null when the CallLog constructor is used; loadRecords then takes the call-log path,
     * and the dialog title shows the number instead of a name.
     */
    private ContactsBean contact;
    
    private CallLog callLog;//记录陌生联系人的记录
    
    private ContactRecordAdapter adapter;
    
    /**
     * Supplied by the host screen; it is hidden while the list is empty and shown again once there
     * are records.
     */
    private ImageView statusImage;
    
    private ImageView secondaryImage;
    
    RefreshReceiver refreshReceiver;
    
    /**
     * Static, so it is shared by every instance and reflects only the latest updateList call.
     * True while the list is empty and the empty view fills the page; the card then keeps its
     * more button hidden.
     */
    public static boolean isFullScreen = false;
    
    /**
     * Receives what=1 from requestRefresh after a short delay, and what=2 from RefreshReceiver.
     */
    Handler handler = new RecordLoadHandler(this);
    
    /**
     * Used for a number with no saved contact. The list starts with the calls in the given log, so
     * a null log gives an empty list.
     */
    public PersonRecordFragment(CallLog callLog, ImageView statusImage) {
        super();
        this.callLog = callLog;
        records = new ArrayList<ContactRecord>();
        if (callLog != null) {
            records.addAll(callLog.getCalls());
        }
        this.statusImage = statusImage;
    }

    /**
     * Used for a saved contact. The given list is kept as the same object, so updateList sorts the
     * caller's list in place.
     */
    public PersonRecordFragment(ContactsBean c, ArrayList<ContactRecord> records2, ImageView statusImage) {
        super();
        this.contact = c;
        this.records = records2;
        this.statusImage = statusImage;
    }
    
    /**
     * No-argument form; records, contact, callLog and statusImage all stay null here.
     */
    public PersonRecordFragment() {
    }

    /**
     * Must run after rootView is inflated. The fragment itself handles both short and long clicks
     * on the list.
     */
    private void initViews(){
        listView = (ListView) rootView.findViewById(R.id.person_info_list);
        emptyView = (TextView) rootView.findViewById(R.id.person_info_record_empty);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }
    
    private void showCallInfoDialog(CallInfo callInfo) {
        
        // The title is the base string plus either the contact's display name or the call's number
        // and known location. For example, a contact with two phones gives base + number +
        // location, a contact with one phone gives base + name, and a number with no location
        // gives base + number + a trailing space.
        String title = getString(R.string.call_info_dialog_title);
        
        //多号码时显示号码和归属地，否则显示联系人名称
        if (contact != null) {
            if (contact.getPhonesList() != null && contact.getPhonesList().size() > 1) {
                title = title + " " + callInfo.getNumber();
                if (!TextUtils.isEmpty(callInfo.getAddress())) {
                    title = title + " " + callInfo.getAddress();
                } else {
                    title = title + " ";
                }
            } else  {
                title = title + " " + contact.getDisplay_name();
            }
        } else {
            title = title + " " + callInfo.getNumber();
            if (!TextUtils.isEmpty(callInfo.getAddress())) {
                title = title + " " + callInfo.getAddress();
            } else {
                title = title + " ";
            }
        }
        CommonDialog dialog = CommonDialogFactory.getListCommonDialog(getActivity());
        dialog.setTitle(title);
        
        
        // The order of this string array must match CallInfoItemClickListener, where position 0
        // dials and any other position opens SMS.
        dialog.setListViewDatas(getResources().getStringArray(R.array.call_info_dialog_list));
        dialog.setListViewItemClickListener(new CallInfoItemClickListener(this, dialog, callInfo));
        
        // A tap outside the dialog cancels it without any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    private void requestRefresh(){
        // Loading is deferred by 50 ms through the handler instead of running inline.
        handler.sendEmptyMessageDelayed(1, 50);
    }
    
    /**
     * Chooses the data source by callLog. For an unknown number it rereads that number's call log.
     * Otherwise it merges the contact's calls and SMS conversations into one new list. If the
     * reread returns null, callLog becomes null, records stays empty, and later reloads take the
     * contact path.
     */
    final void loadRecords(){//重新从数据库加载记录
        if (callLog != null) {
            callLog = ContactsUtils.getCallLogByPhone(getActivity(), callLog.getNumber());
            records = new ArrayList<ContactRecord>();
            if (callLog != null) {
                records.addAll(callLog.getCalls());
            }
        } else {
                records = new ArrayList<ContactRecord>();
                records.addAll(ContactsUtils.getCallInfos(getActivity(), contact));
                records.addAll(ContactsUtils.getSmsConversations(getActivity(), contact));
        }
        updateList();
    }
    
    final void updateList(){
        // All work is skipped once the fragment is detached or its activity is finishing, because
        // the views and context are no longer usable.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (records != null && records.size() > 0) {
                // Sorts in place using ContactRecord's natural ordering, so calls and SMS entries
                // are interleaved in that one order.
                Collections.sort(records);
            }
            // A new adapter is built on every update instead of notifying the old one; contact is
            // null on the call-log path.
            adapter = new ContactRecordAdapter(getActivity(), contact, records);
            listView.setAdapter(adapter);
            // The empty state is decided by the adapter's count, which hides both status images
            // and sets the shared isFullScreen flag.
            if (adapter != null && adapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                isFullScreen = true;
                statusImage.setVisibility(View.GONE);
                if (secondaryImage != null) {
                    secondaryImage.setVisibility(View.GONE);
                }
            } else {
                isFullScreen = false;
                emptyView.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.person_detail_info, container, false);
        initViews();
        // Only queues the first load, so onCreateView returns before any database read.
        requestRefresh();
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new RefreshReceiver(this);
        // Registered on every onCreateView; an earlier receiver is removed first, and the last
        // one in onDestroy.
        ContactsUtils.registerSyncReceiver(getActivity(), refreshReceiver);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clearing the field lets a later onCreateView skip its unregister step.
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The click position indexes records directly, the same list the adapter was built from in
        // updateList.
        ContactRecord record = records.get(arg2);
        if (null != record) {
            // Any record that is not a CallInfo is cast to SmsInfo and opens its conversation by
            // threadId.
            if (record instanceof CallInfo) {
                MobclickAgent.onEvent(getActivity(), "dial_callLog_details_call");
                showCallInfoDialog((CallInfo) record);
            } else {
                MobclickAgent.onEvent(getActivity(), "contact_card_click_sms");
                
                try {
                    getActivity().startActivity(IntentFactory.smsThreadIntent(((SmsInfo) record).threadId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
            long id) {
        Intent intent = new Intent(getActivity(), ContactRecordActivity.class);
        // The whole record list and the contact go to the new screen, and selectedItem tells it
        // which entry was pressed.
        intent.putExtra(ConstantsParameter.CONTACT_RECORD, records);
        intent.putExtra(ConstantsParameter.CONTACTS, contact);
        intent.putExtra("selectedItem", position);
        startActivity(intent);
        // Returning true consumes the long press so a normal click does not also fire.
        return true;
    }

    /**
     * Replaces the list and schedules a refresh; the new list appears only after the handler
     * processes the queued message.
     */
    public void setRecords(ArrayList<ContactRecord> records) {
        this.records = records;
        requestRefresh();
    }
    
    
}
