/*
 * Screen that shows cloud and local contact counts, runs the sync progress dialog and the rotating
 * icon, and reacts to sync events. It registers itself as the SyncService listener. Every callback
 * only builds a Message, and the handler, created with the activity on the main thread, applies it
 * to the views, so the views are touched only from that thread. Counts, the last sync time and the
 * alert flag live in the "share_sync" preferences. The sync client, the current instance and
 * several flags are static and outlive a single activity.
 */
package so.contacts.hub.cloud_sync.gallavio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavio.net.CloudService;
import com.gallavio.sync.client.SyncClient;
import com.gallavio.sync.client.SyncConfig;

import so.contacts.hub.R;
import so.contacts.hub.cloud_sync.gallavio.listener.SyncListener;
import so.contacts.hub.cloud_sync.gallavio.service.SyncService;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.widget.ProgressDialog;

/**
 * 同步Activity
 * 
 */
public class CloudSyncActivity extends Activity implements View.OnClickListener, SyncListener
{
    /**
     * Static fields are shared by every instance in the process. instance always points at the
     * most recently created activity, and the handler and the dialogs use it as their context.
     */
    private static SyncClient syncClient = null;
    private static SyncConfig configClient = null;
    public static Application application = null;
    public static CloudSyncActivity instance = null;
    /**
     * Last cloud count shown on screen, updated by handler messages 1 and 2.
     */
    static long cloudItemCount = 0;
    static boolean suppressAlert = false;
    static boolean syncEnabled = true;
    static boolean cancelRequested = false;

    private SyncService syncService;

    private SyncCallback syncCallback;
    private SyncStatus syncStatus;

    private CloudService cloudService;
    private ImageView syncIcon;

    TextView cloudCountView;
    TextView localCountView;
    TextView syncTimeView;

    /**
     * dialog UI
     */
    ProgressDialog progressDialog;

    Thread workerThread;
    Thread cleanupThread;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    private Animation rotateAnimation;

    Button syncButton = null;

    final private int resultFlagStart = 1000;
    final private int resultFlagEnd = 1001;

    /** Set true while the screen shows an animation */
    boolean animating = false;

    /**
     * Message codes: 1 and 2 carry a cloud count, 3 the local count, 4 an upload notice, 5 a
     * stopped sync and 6 a finished one. Counts arrive boxed as Long in obj, so a sender must box
     * a long, not an int, or the cast fails.
     */
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    long svrCount = (Long) msg.obj;
                    cloudCountView.setText(String.valueOf(svrCount));
                    cloudItemCount = svrCount;
                    break;
                case 2:
                    svrCount = (Long) msg.obj;
                    cloudCountView.setText(String.valueOf(svrCount));
                    cloudItemCount = svrCount;
                    break;
                case 3:
                    long localcount = (Long) msg.obj;
                    localCountView.setText(String.valueOf(localcount));
                    break;
                case 4:
                    Toast.makeText(CloudSyncActivity.this, R.string.upload_end, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 5:
                    // The notice is chosen by the network state when the message is delivered,
                    // three seconds after onSyncStopped posts it. The progress dialog is dismissed
                    // here because showSyncProgress makes it non-cancelable.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    if (!com.obvezo.core.util.NetworkUtils.isNetworkAvailable(instance))
                    {
                        Toast.makeText(instance, R.string.net_avaiable, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast
                                .makeText(CloudSyncActivity.this, R.string.sync_cancel,
                                        Toast.LENGTH_SHORT).show();
                    }

                    stopSyncAnimation();

                    break;
                // 同步成功
                case 6:
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(CloudSyncActivity.this, R.string.sync_end, Toast.LENGTH_SHORT)
                            .show();

                    stopSyncAnimation();

                    // 检测云端和本地的数量，比较
                    checkCloudDiff();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * 云端比本地多出10个及以上时 提示用户
     */
    private void checkCloudDiff()
    {
        // Compares the counts saved in preferences, not the ones on screen. For example, cloud 25
        // and local 12 give a diff of 13, which shows the dialog unless it is suppressed, while
        // cloud 20 and local 12 give 8 and nothing happens.
        long localNum = preferences.getLong("sync_local_num", 0);
        long cloudNum = preferences.getLong("sync_cloud_num", 0);
        long diff = cloudNum - localNum;
        if (diff > 0)
        {
            if (diff >= 10 && !suppressAlert)
            {
                showCloudDiffDialog(diff);
            }
        }

    }

    private void showCloudDiffDialog(long diff)
    {
        final CommonDialog commonDialog = CommonDialogFactory.getOkCancelCommonDialog(instance);
        commonDialog.setTitle(R.string.note);
        TextView textView = commonDialog.getMessageTextView();
        textView.setText(getString(R.string.cloud_diff_dialog_msg, diff));
        // With the cancel button hidden, only OK or a touch outside closes the dialog. Only OK
        // sets the suppression flag, both in the static field and in the "suppress_alert"
        // preference.
        commonDialog.getCancelButton().setVisibility(View.GONE);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setOkButtonClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                suppressAlert = true;
                preferencesEditor.putBoolean("suppress_alert", true);
                preferencesEditor.commit();
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    public static SyncClient getSyncClient()
    {
        return syncClient;
    }

    /**
     * 初始化界面
     * 
     */
    private void initViews()
    {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.sync_now);
        findViewById(R.id.btn_left_title).setOnClickListener(this);

        syncIcon = (ImageView) findViewById(R.id.sync_icon);
        cloudCountView = (TextView) findViewById(R.id.sync_cloud_num);
        // Reads preferences, so initPreferences must have run first; onCreate calls it just before
        // initViews.
        cloudItemCount = preferences.getLong("sync_cloud_num", 0);
        cloudCountView.setText(String.valueOf(cloudItemCount));
        localCountView = (TextView) findViewById(R.id.sync_local_num);
        syncTimeView = (TextView) findViewById(R.id.sync_time);
        String value = preferences.getString("sync_time", "");
        syncTimeView.setText(value);
        syncButton = (Button) findViewById(R.id.sync_button);
        // The sync button only opens the progress dialog, through showSyncProgress.
        syncButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                showSyncProgress();
            }
        });
    }

    final void startSyncAnimation()
    {
        // The animation is loaded once and reused on later starts.
        if (rotateAnimation == null)
        {
            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_c);
        }
        syncIcon.startAnimation(rotateAnimation);
        this.animating = true;
    }

    final void stopSyncAnimation()
    {
        // clearAnimation stops the rotation, and the animating flag records whether
        // startSyncAnimation has run since the last stop.
        syncIcon.clearAnimation();
        this.animating = false;
    }

    public SharedPreferences.Editor getEditor()
    {
        return preferencesEditor;
    }

    @Override
    public void onSyncItemCounts(int addNum, int updNum, int delNum)
    {
        Log.d("MainActivity", "numNewItems: " + addNum + ",numUpdItems: " + updNum + ",numDelItems: "
                + delNum);
    }

    @Override
    public void onCleanCount(long clean, boolean finish)
    {
        // Sync callbacks post to the handler instead of touching views. The long count autoboxes
        // to Long, and the finish flag goes into arg1 as 1 or 0.
        Message message = new Message();
        message.what = 1;
        message.obj = clean;
        message.arg1 = finish ? 1 : 0;
        handler.sendMessage(message);

    }

    public void initPreferences()
    {
        // Only the first call loads the "share_sync" preferences and opens one editor, which the
        // alert dialog and getEditor then share.
        if (preferencesEditor == null)
        {
            preferences = getSharedPreferences("share_sync", Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();
        }

    }

    @Override
    public void onModifyCount(long modify, boolean finish)
    {
        Message message = new Message();
        message.what = 2;
        message.obj = modify;
        message.arg1 = finish ? 1 : 0;
        handler.sendMessage(message);

    }

    public void showSyncProgress()
    {
        if (com.obvezo.core.util.NetworkUtils.isNetworkAvailable(this))
        {
            // Any dialog still showing is dismissed before a new one is made, so at most one is on
            // screen. The new one ignores back presses and outside touches, which leaves messages
            // 5 and 6 to close it.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.prompt));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        else
        {
            Toast.makeText(this, R.string.net_avaiable, Toast.LENGTH_SHORT).show();
            // 关闭动画
            stopSyncAnimation();
        }
    }

    @Override
    public void onLocalCount(long local, boolean finish)
    {
        Message message = new Message();
        message.what = 3;
        message.obj = local;
        message.arg1 = finish ? 1 : 0;
        handler.sendMessage(message);

    }

    public void initSyncClient()
    {
        // Only the first call builds the client. Because the field is static, later activities
        // reuse the same client, and getSyncClient returns it.
        if (syncClient == null)
        {

            String SERVER_URI = CloudService.getSyncUri() + "?pt_token_sso=YOUR_SSO_TOKEN";
            String USERNAME = "sync_user";
            String PASSWORD = "YOUR_PASSWORD";
            syncClient = new SyncClient(this, SERVER_URI, USERNAME, PASSWORD);
        }
    }

    public void notifySyncComplete()
    {
        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);

    }

    @Override
    public void onSyncStopped()
    {
        // 同步中止

        Message message = new Message();
        message.what = 5;
        // Delivered three seconds later, so the stop notice and the dialog dismissal lag behind
        // the event. The thread references are dropped in both cases.
        handler.sendMessageDelayed(message, 3 * 1000);
        this.workerThread = null;
        this.cleanupThread = null;
        System.gc();
    }

    public void onSyncFinished()
    {
        Message message = new Message();
        // Unlike a stop, success is handled at once, and message 6 also runs the
        // cloud-versus-local check.
        message.what = 6;
        handler.sendMessage(message);
        this.workerThread = null;
        this.cleanupThread = null;
        System.gc();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 返回
            case R.id.btn_left_title:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_sync_c);
        instance = this;
        syncService = SyncService.getInstance(this);
        syncService.setListener(this);

        cloudService = new CloudService(this);
        if (application == null)
        {
            application = getApplication();
        }
        // Preferences must be loaded before initViews, which reads the saved cloud count and the
        // sync time.
        initPreferences();
        initViews();
        if (savedInstanceState != null)
        {
            savedInstanceState.getInt("FirstSyncAlertPending");
            savedInstanceState.getInt("WifiNotAvailableAlertPending");
        }
        initSyncClient();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        switch (keyCode)
        {
        // 返回
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event finishes the screen; key repeats and other keys get
                // the default handling.
                if (event.getRepeatCount() == 0)
                {
                    finish();
                }
                else
                {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 网络不可用时中止同步
        if (!com.obvezo.core.util.NetworkUtils.isNetworkAvailable(instance))
        {
            // With no network, onSyncStopped runs, so message 5 later closes the progress dialog
            // and stops the icon.
            onSyncStopped();
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Each start initialises the ContactSyncFactory singleton again and refreshes the callback
        // and status taken from it.
        ContactSyncFactory contactSyncFactory = ContactSyncFactory.getInstance(this);
        contactSyncFactory.init();
        syncCallback = contactSyncFactory.getSyncCallback();
        syncStatus = contactSyncFactory.getSyncStatus();

        // The device contacts are counted on a separate thread, which keeps the query off the main
        // thread; the result comes back as message 3.
        new Thread(new Runnable()
        {
            public void run()
            {
                // 获得本地通讯录总个数
                long nums = com.obvezo.core.util.DeviceUtils.getContactCount(instance);
                Message message = new Message();
                message.what = 3;
                message.obj = nums;
                message.arg1 = 1;
                handler.sendMessage(message);

            }
        }).start();
        // Clears SyncService's cancel flag before showing the progress dialog for this start.
        SyncService.setCancelled(false);
        showSyncProgress();
    }

}
