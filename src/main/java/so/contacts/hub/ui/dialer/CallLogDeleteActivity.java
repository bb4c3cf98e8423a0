/*
 * Screen for checking call-log entries, each keyed by a string in callKeys, and then deleting or
 * texting them. Loading reads keys and logs from DataManager, preselects the entry at the "number"
 * extra and posts CallLogAdapterLoader to bind the list. Taps update selectedKeys, the select-all
 * icon and the title. Confirming the dialog sets deleting and starts DeleteCallLogsTask on a new
 * thread, which calls deleteSelectedCalls and deleteCallLogs and then messages
 * CallLogDeleteHandler. While deleting is true, the reback view, select-all and row taps are
 * ignored.
 */
package so.contacts.hub.ui.dialer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.adapter.CallLogDeleteAdapter;
import so.contacts.hub.adapter.CallLogDeleteViewHolder;
import so.contacts.hub.businessbean.CallInfo;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.impl.CallLogDBImpl;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class CallLogDeleteActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    protected CallLogDeleteAdapter adapter;
    ListView listView;
    
    /**
     * Position of the entry to preselect and scroll to, read from the "number" extra; it is 0 when
     * the extra is absent.
     */
    int callIndex;
    
    ImageView selectAllView;

    private TextView titleView;

    /**
     * Keys of the checked entries; the same list is given to the adapter and read by the delete
     * thread.
     */
    List<String> selectedKeys = new ArrayList<String>();
    private boolean allSelected = false;
    /**
     * True from delete confirmation until DeleteCallLogsTask ends; input handlers check it before
     * acting.
     */
    Boolean deleting = false;
    
    /**
     * Keys in list order: row positions index into it, and deleted keys are removed from it.
     */
    List<String> callKeys = new ArrayList<String>();
    Map<String, CallLog> callLogMap = new HashMap<String, CallLog>();
    
    /**
     * Receives the delete thread's result message and updates the screen on the thread that
     * created the activity.
     */
    Handler handler = new CallLogDeleteHandler(this);

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.call_log_delete_layout);
        // initViews must run first, because loadCallLogs and updateTitle use selectAllView,
        // listView and titleView.
        initViews();
        loadCallLogs();
        updateTitle();
    }

    /**
     * 删除号码所对应的所有通话记录
     * @param keys
     */
    final void deleteCallLogs(List<String> keys) {
        // A null or empty list deletes nothing and leaves callKeys unchanged.
        if (keys == null || keys.size() == 0) {
            return;
        }
        // Entries are looked up in the application's call-log map, and each CallInfo is deleted
        // one at a time through CallLogDBImpl.
        CallLogDBImpl calllogImpl = new CallLogDBImpl();
        Map<String, CallLog> callLogs = ((ContactsApp) getApplication()).getCallLogs();
        List<CallInfo> mCalls = new ArrayList<CallInfo>();
        for (String key : keys) {
            CallLog callLog = callLogs.get(key);
            if (callLog != null && callLog.getCalls() != null) {
                mCalls.addAll(callLog.getCalls());
            }
        }

        for (int i = 0; i < mCalls.size(); i++) {
            calllogImpl.deleteCallInfo(this, mCalls.get(i));
        }

        // The keys are then dropped from callKeys and the passed list is emptied, so callers must
        // pass a list they no longer need.
        for (String key : keys){
            callKeys.remove(key);
        }
        keys.clear();


    }

    private void initViews() {
        findViewById(R.id.reback).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_txt);
        titleView.setText(R.string.delete_calllog_record);
        listView = (ListView) findViewById(R.id.content_lv);
        listView.setOnItemClickListener(this);
        
        //群发短信
        View btnGroupSend = findViewById(R.id.btn_manage);
        btnGroupSend.setEnabled(true);
        btnGroupSend.setOnClickListener(this);
        
        // This button opens the delete confirmation; deletion itself starts only from its OK
        // button.
        findViewById(R.id.main_btn_addto_singel).setOnClickListener(this);
        
        

        // The btn_input_del view serves as the select-all checkbox.
        selectAllView = (ImageView) findViewById(R.id.btn_input_del);
        selectAllView.setImageResource(R.drawable.btn_selected_selector);
        selectAllView.setVisibility(View.VISIBLE);
        selectAllView.setOnClickListener(this);

    }
    
    private void loadCallLogs(){
        // Nothing loads while the activity is finishing, so no adapter is posted for a closing
        // screen.
        if(!this.isFinishing()){
            Intent intent = getIntent();
            callIndex = intent.getIntExtra("number", 0);
            
            // The initial empty list and map are replaced here.
            callKeys = DataManager.getInstance(this).getCallKeyList();
            callLogMap = DataManager.getInstance(this).getCallLogMap();
            
            selectedKeys.clear();
            // Only an index inside callKeys is preselected. For example, callIndex 5 with 3 keys
            // selects nothing.
            if (callKeys != null && callKeys.size() > callIndex) {
                selectedKeys.add(callKeys.get(callIndex));
            }
            
            // Select-all starts checked only when the single preselected key is the whole list,
            // that is, when callKeys holds exactly one entry.
            if (selectedKeys.size() > 0 && callKeys != null
                    && callKeys.size() == selectedKeys.size()) {
                allSelected = true;
                selectAllView.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_checkbox_selected));

            } else {
                allSelected = false;
                selectAllView.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_checkbox_unselected));
            }

            // View.postDelayed runs the loader on the UI thread 50 ms later.
            listView.postDelayed(new CallLogAdapterLoader(this), 50);
            
        }
    }

    /**
     * 更新标题
     */
    final synchronized void updateTitle() {
        // The base title is reset first so the count is never appended twice. With 3 keys
        // selected, the formatted count is added after it.
        titleView.setText(R.string.delete_calllog_record);
        if (selectedKeys != null && selectedKeys.size() > 0) {
            titleView.append(this.getString(R.string.contacts_list_select_counts, selectedKeys
                    .size()));
        }
    }
    
    /**
     * Sets RESULT_OK with an empty Intent and closes; back, the handler and an emptied list all
     * end here.
     */
    final void finishWithResult(){
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 删除用户勾选的所有通话记录
     */
    final void deleteSelectedCalls() {
        // Called from DeleteCallLogsTask on its own thread; a null selection deletes nothing.
        if (selectedKeys == null) {
            return;
        }

        int selectedCounts = selectedKeys.size();

        try {
            if (selectedCounts > 0) {

                // where is rebuilt for each entry whose number has non-digits and is sent at once.
                // Digit-only numbers are gathered into phonenoWhere and deleted in one call after
                // the loop.
                String where = "";
                String phonenoWhere = "";
                List<String> phonenoArgs = new ArrayList<String>();
                boolean isSuccess = false;
                for (String key : selectedKeys) {
                    // Empty keys are skipped.
                    if (callLogMap != null && !TextUtils.isEmpty(key)) {
                        CallLog callLog = callLogMap.get(key);
                        String phoneno = callLog.getNumber();
                        
                        // A digits-only number goes into the where clause as a string argument,
                        // so a leading zero is kept; other entries use _id instead.
                        if(TextUtils.isDigitsOnly(phoneno)){
                            // Each clause starts with " or ", which substring(4) later strips. For
                            // example, two numbers give "number=? or number=?".
                            phonenoWhere += " or number=?";
                            phonenoArgs.add(phoneno);
                            continue;
                        }
                        
                        List<CallInfo> callList = callLog.getCalls();

                        // 号码含非数字字符时按通话记录id逐条删除
                        where = "";
                        for (CallInfo info : callList) {
                            where += " or _id=" + info.getId();
                        }

                        where = where.substring(4);
                        Uri uri = android.provider.CallLog.Calls.CONTENT_URI;

                        // Deletes this entry's rows from the system call log by _id. For example,
                        // ids 7 and 9 give "_id=7 or _id=9".
                        int result = getContentResolver().delete(uri, where, null);
                        // isSuccess keeps only the outcome of the latest delete call.
                        isSuccess = result > 0;
                    }
                }

                if(!TextUtils.isEmpty(phonenoWhere)){
                    phonenoWhere = phonenoWhere.substring(4);
                    int result = this.getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI,
                            phonenoWhere,
                            phonenoArgs.toArray(new String[phonenoArgs.size()]));

                    isSuccess = result > 0;
                }

                // Keys leave callKeys only when the last delete removed rows; the selection is
                // cleared either way.
                if (isSuccess) {
                    if (callKeys != null) {
                        for (String key : selectedKeys) {
                            callKeys.remove(key);
                        }
                    }

                }

                allSelected = false;
                // The selection is cleared here, so DeleteCallLogsTask reads the copy it took
                // before to choose message 0.
                selectedKeys.clear();
                selectAllView.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_checkbox_unselected));


                // An emptied list closes the screen from here; CallLogDeleteHandler makes the same
                // check after the thread ends.
                if (callKeys != null && callKeys.size() == 0) {
                    finishWithResult();
                }
            }
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.reback:
                // The click is ignored while a delete thread runs, so the screen does not close
                // mid-delete.
                synchronized (deleting) {
                    if (deleting) {
                        return;
                    }
                }
                finishWithResult();
                break;
            case R.id.btn_manage:      //群发
                // Group SMS gets the selected keys as they are; with no selection nothing happens.
                if (selectedKeys != null && selectedKeys.size() != 0) {
                    ContactsUtils.sendGroupSms(this, selectedKeys);
                }
                break;
            case R.id.main_btn_addto_singel:
                showDeleteConfirm();
                break;
            case R.id.btn_input_del:
                // 判断当前需要的状态
                synchronized (deleting) {
                    if (deleting) {
                        return;
                    }
                }
                // Before CallLogAdapterLoader has run, adapter is null and the toggle is skipped,
                // but the title is still refreshed.
                if (adapter != null) {
                    allSelected = !allSelected;
                    if (allSelected) {
                        selectedKeys.clear();
                        ((ImageView) v)
                                .setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_checkbox_selected));
                        // Select-all copies every key from callKeys; the list was cleared first so
                        // no key appears twice.
                        selectedKeys.addAll(callKeys);

                    } else {
                        ((ImageView) v)
                                .setImageDrawable(getResources().getDrawable(
                                        R.drawable.ic_checkbox_unselected));
                        selectedKeys.clear();
                    }
                    adapter.refresh();
                }
                updateTitle();
                break;
            default:
                break;
        }
    }
    
    private void showDeleteConfirm(){
        // No dialog is shown when nothing is selected; the message carries the selected count.
        if (selectedKeys!=null && selectedKeys.size() > 0) {
            CommonDialog commonDialog = CommonDialogFactory.getOkCancelCommonDialog(this);

            commonDialog.setTitle(R.string.delete_calllog_title2);
            TextView tvContent = commonDialog.getMessageTextView();
            String message = this.getString(R.string.delete_calllog_content2, selectedKeys.size());
            tvContent.setText(message);
            commonDialog.setCanceledOnTouchOutside(true);
            // OK starts the delete thread through DeleteConfirmClickListener; cancel only closes
            // the dialog.
            commonDialog.setOkButtonClickListener(new DeleteConfirmClickListener(this,commonDialog));
            commonDialog.setCancelButtonClickListener(new DeleteCancelClickListener(this,commonDialog));
            commonDialog.show();
        }
    }
    
    /**
     * Deletion runs on a new plain thread, and its result comes back through handler.
     */
    final void startDeleteThread(){
        new Thread(new DeleteCallLogsTask(this)).start();
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        synchronized (deleting) {
            if (deleting) {
                return;
            }
        }
        // The row's view holder supplies its check icon, so only that row is redrawn, without
        // refreshing the adapter.
        CallLogDeleteViewHolder holder = (CallLogDeleteViewHolder) view.getTag();
        // position maps straight into callKeys, so the list must have no header rows.
        String mKey = callKeys.get(position);
        if (!selectedKeys.contains(mKey)) {
            selectedKeys.add(mKey);
            holder.checkIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_checkbox_selected));

        } else if (selectedKeys.contains(mKey)) {
            selectedKeys.remove(mKey);
            holder.checkIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_checkbox_unselected));
        }

        // Select-all follows the count: 4 of 4 keys checked marks it, 3 of 4 clears it.
        if (selectedKeys.size() > 0 && selectedKeys.size() == callKeys.size()) {
            allSelected = true;
            selectAllView.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_checkbox_selected));

        } else {

            allSelected = false;
            selectAllView.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_checkbox_unselected));
        }

        updateTitle();

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Back sets RESULT_OK and finishes even while deleting, and then the default key handling
        // also runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult();
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
