/*
 * Dispatches DialerActivity messages on the handler's thread and does nothing once the activity is
 * finishing. Message 1001 rebuilds the call-log state from the app's logs and keys, or from
 * DataManager when either is null or empty. It refills numbers, filteredNumbers and callLogMap,
 * creates or notifies callLogAdapter, updates the empty views and refreshes the call log. Each
 * other code forwards to one activity method, with 102 and 103 passing 0 and 1 to filterCallLog.
 */
package so.contacts.hub.ui.dialer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Map;

import so.contacts.hub.adapter.CallLogAdapter;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.DataManager;

class DialerHandler extends Handler {
    
    final DialerActivity activity;
    
    DialerHandler(DialerActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message m) {
        if(activity.isFinishing()){
            return;
        }
        
        switch (m.what) {
            case 1001:
                Bundle data = m.getData();
                // A message without a "token" double reads 0, so it matches only while
                // callLogToken is 0.
                double token = data.getDouble("token",0);
                // 只处理最近一次加载请求的结果
                if(activity.callLogToken != token){
                    return;
                }
                
                Map<String, CallLog> callLogs = activity.app.getCallLogs();
                List<String> callKeys = activity.app.getSelectedIds();
                
                // The fallback applies if either source is empty. For example, 5 logs with 0
                // selected ids still switch both to DataManager.
                if (callLogs == null || callLogs.size() <= 0 || callKeys == null || callKeys.size() <= 0) {
                    callLogs = DataManager.getInstance(activity).getCallLogMap();
                    callKeys = DataManager.getInstance(activity).getCallKeyList();
                }
                
                // The collections are cleared and refilled in place, so an existing adapter
                // holding filteredNumbers and callLogMap sees the new data when notified.
                activity.numbers.clear();
                activity.filteredNumbers.clear();
                activity.callLogMap.clear();
                activity.callLogMap.putAll(callLogs);
                activity.numbers.addAll(callKeys);
                activity.filteredNumbers.addAll(callKeys);

                // The adapter is created on the first load only; later loads just notify it.
                if (activity.callLogAdapter == null) {
                    activity.callLogAdapter = new CallLogAdapter(activity, activity.filteredNumbers,
                            activity.callLogMap);
                    activity.callLogList.setAdapter(activity.callLogAdapter);
                } else {
                    activity.callLogAdapter.notifyDataSetChanged();
                }
                activity.updateEmptyViews(true, activity.callLogMap);

                Log.i("safeng_call", "GET_CALL_LOG_DATA..");
                activity.refreshCallLog();

                break;
            case 102:
                activity.filterCallLog(0);
                break;

            case 103:
                activity.filterCallLog(1);
                break;
            case 104:
                // This is skipped until a 1001 message has created the adapter.
                if (activity.callLogAdapter != null) {
                    activity.callLogAdapter.notifyDataSetChanged();
                    activity.hideEmptyHint();
                }
                break;

            case 3: {
                activity.refreshCallLog();

                break;
            }
            case 1002:
                activity.handleIntentData();
                break;
            case 1003:
                activity.deleteDigit();
                break;
            default:
                break;
        }
    }
}
