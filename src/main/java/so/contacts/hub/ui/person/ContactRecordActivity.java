/*
 * Lets the user pick a contact's call and SMS records, delete them, and return the records that
 * remain. The list comes in through the intent and one entry, chosen by the "selectedItem" index,
 * starts selected. Rows toggle one by one through onItemClick or all at once through the
 * select-all icon, and each change keeps the delete button and select-all icon matching the
 * selection. Leaving by the back control or the Back key hands the edited records list back as the
 * result.
 */
package so.contacts.hub.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import so.contacts.hub.R;
import so.contacts.hub.adapter.ContactRecordAdapter;
import so.contacts.hub.adapter.RecordViewHolder;
import so.contacts.hub.businessbean.CallInfo;
import so.contacts.hub.businessbean.ContactRecord;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.SmsInfo;
import so.contacts.hub.businessbean.impl.CallLogDBImpl;
import so.contacts.hub.businessbean.impl.SmsInfoDBImpl;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.ProgressDialog;

/**
 * 联系人通话及短信记录的选择与删除
 *
 */
public class ContactRecordActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private RelativeLayout backLayout;

    ListView recordList;

    protected ContactRecordAdapter recordAdapter;

    protected ContactsBean contact;

    /**
     * Records received from the intent; deletes remove entries from this same list, and it is what
     * finishWithResult returns.
     */
    ArrayList<ContactRecord> records;
    /**
     * Current selection, matched to records through contains and remove, so it relies on
     * ContactRecord equality.
     */
    ArrayList<ContactRecord> selectedRecords = new ArrayList<ContactRecord>();
    int selectedIndex;
    private ImageView selectAllButton;
    /**
     * Mirrors the select-all icon; true only when the selection is non-empty and as large as
     * records.
     */
    private boolean allSelected = false;
    private TextView emptyView;
    
    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.windows_back_layout);
        backLayout.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.txt_title);
        titleTextView.setText(R.string.contact_record_title);

        recordList = (ListView) findViewById(R.id.person_record_list);
        recordList.setOnItemClickListener(this);
        findViewById(R.id.record_delete_btn).setEnabled(false);
        findViewById(R.id.record_delete_btn).setOnClickListener(this);
        selectAllButton = (ImageView) findViewById(R.id.bind_account_wrap);
        selectAllButton.setImageResource(R.drawable.select_all);
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_text);
    }

    /**
     * Reads the records and the preselected index from the intent. An absent list becomes empty.
     * The entry at the index starts selected when it lies inside the list: with three records and
     * index 0, the first is selected and delete is enabled. With no records, nothing is selected.
     * Adapter setup is posted 50 ms later.
     */
    private void loadRecords() {
        if (isFinishing()) {
            return;
        }

        records = (ArrayList<ContactRecord>) getIntent().getSerializableExtra(
                ConstantsParameter.CONTACT_RECORD);
        selectedIndex = getIntent().getIntExtra("selectedItem", 0);

        if (selectedRecords == null) {
            selectedRecords = new ArrayList<ContactRecord>();
        }

        if (records == null) {
            records = new ArrayList<ContactRecord>();
        }

        selectedRecords.clear();

        if (selectedIndex < records.size()) {
            selectedRecords.add(records.get(selectedIndex));
            findViewById(R.id.record_delete_btn).setEnabled(true);
        }

        // 首次加载时全选状态更新一下 
        if (selectedRecords.size() > 0 && records.size() == selectedRecords.size()) {
            allSelected = true;
            selectAllButton.setImageDrawable(getResources().getDrawable(R.drawable.select_all_ok));
        } else {
            allSelected = false;
            selectAllButton.setImageDrawable(getResources().getDrawable(R.drawable.select_all_no));
        }

        contact = (ContactsBean) getIntent().getSerializableExtra(ConstantsParameter.CONTACTS);
        recordList.postDelayed(new AdapterSetupRunnable(this), 50);
    }

    /**
     * Returns the records that remain after any deletes as RESULT_OK.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(ConstantsParameter.CONTACT_RECORD, records);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.windows_back_layout:
                finishWithResult();
                break;
            case R.id.record_delete_btn:
                // 删除已选择的记录
                if (selectedRecords.size() > 0) {
                    // The dialog is shown and dismissed within this same handler, around the
                    // delete loop.
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.delete_tip));
                    progressDialog.show();
                    CallLogDBImpl callLogRepository = new CallLogDBImpl();
                    SmsInfoDBImpl smsInfoRepository = new SmsInfoDBImpl();
                    
                    // 删除出现运行时异常时提示删除失败
                    try {
                        for (ContactRecord cr : selectedRecords) {
                            // Any record that is not a CallInfo is treated as an SmsInfo. A record
                            // leaves the list only when its delete reports true, so failed deletes
                            // stay on screen.
                            if (cr instanceof CallInfo) {
                                if (callLogRepository.deleteCallInfo(this, (CallInfo) cr)) {
                                    records.remove(cr);
                                }
                            } else {
                                if (smsInfoRepository.deleteSmsInfo(this, (SmsInfo) cr)) {
                                    records.remove(cr);
                                }
                            }
                        }
                        
                        allSelected = false;
                        selectedRecords.clear();
                        findViewById(R.id.record_delete_btn).setEnabled(false);
                        selectAllButton.setImageDrawable(getResources().getDrawable(
                                R.drawable.select_all_no));
                    } catch (RuntimeException e) {
                        Toast.makeText(this, R.string.delete_failed, Toast.LENGTH_LONG).show();
                    }
                    if (recordAdapter != null) {
                        recordAdapter.notifyDataSetChanged();
                    }
                    progressDialog.dismiss();
                }
                // 无通话或短信记录时，显示空提示并隐藏列表和全选按钮
                if (recordAdapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    selectAllButton.setVisibility(View.GONE);
                    recordList.setVisibility(View.GONE);
                }
                break;
            case R.id.bind_account_wrap:
                // Select-all works only once the posted adapter setup has run; it flips
                // allSelected and either copies every record into the selection or clears it, then
                // redraws the rows.
                if (recordAdapter != null) {

                    allSelected = !allSelected;

                    if (allSelected) {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(
                                R.drawable.select_all_ok));
                        selectedRecords.clear();
                        selectedRecords.addAll(records);
                    } else {
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(
                                R.drawable.select_all_no));
                        selectedRecords.clear();
                    }

                    recordAdapter.notifyDataSetChanged();

                    // Delete stays disabled when selecting all on an empty list, since the
                    // selection is still empty.
                    if (selectedRecords.size() > 0) {
                        findViewById(R.id.record_delete_btn).setEnabled(true);
                    } else {
                        findViewById(R.id.record_delete_btn).setEnabled(false);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity_record_list);
        // Views must exist before loadRecords, which sets the select-all icon and posts work on
        // the list.
        initViews();
        loadRecords();
    }

    /**
     * The position indexes records directly, so rows must map one to one to records. The clicked
     * row's check icon is updated through its view holder instead of a full adapter refresh.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        RecordViewHolder holder = (RecordViewHolder) view.getTag();

        ContactRecord cr = records.get(position);

        // 如果当前项未被选中，则加入选中list中
        if (!selectedRecords.contains(cr)) {
            selectedRecords.add(cr);
            holder.checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_all_ok));
        } else if (selectedRecords.contains(cr)) {
            selectedRecords.remove(cr);
            holder.checkIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_all_no));
        }

        // 刷新删除按钮状态
        if (selectedRecords.size() > 0) {
            findViewById(R.id.record_delete_btn).setEnabled(true);
        } else {
            findViewById(R.id.record_delete_btn).setEnabled(false);
        }

        // 刷新全选按钮状态
        if (selectedRecords.size() > 0 && selectedRecords.size() == records.size()) {
            allSelected = true;
            selectAllButton.setImageDrawable(getResources().getDrawable(R.drawable.select_all_ok));
        } else {
            allSelected = false;
            selectAllButton.setImageDrawable(getResources().getDrawable(R.drawable.select_all_no));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the back control's handler, so the remaining records are set as the result
        // before super handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLayout.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
