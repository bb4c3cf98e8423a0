/*
 * Shows a floating window during calls with where a number is from and, when enabled, the latest
 * status for that number. Once started, it registers CallStateListener for call-state changes. A
 * status lookup runs in WeiboStatusTask and comes back to showWeiboPopup, while showPlainPopup
 * shows only the location. The static floatView marks whether a popup is on screen, and the
 * popup's last position is kept in app_preferences as windows_x and windows_y.
 */
package so.contacts.hub.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvezo.core.bean.Status;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.helper.AreaCodeManager;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.prefs.WeiboPrefs;

public class PhoneService extends Service {

    public static long lastHideTime;
    public static long lastShowTime;
    /**
     * Null whenever no popup is shown; the show methods check or replace it, and removePopup
     * clears it after removing the view.
     */
    static View floatView;
    /**
     * Indexed by sns_id - 1, so sns_id must be 1 to 3; for example, sns_id 2 picks icon_t_24.
     */
    private final int[] weiboIcons = new int[] { R.drawable.icon_s_24, R.drawable.icon_t_24,
            R.drawable.icon_r_24 };
    ContactsApp app;
    Context context;
    WindowManager.LayoutParams layoutParams;
    /**
     * Sent to handler by queryNumber when location display is on.
     */
    private final int locationMessage = 2001;
    WindowManager windowManager;
    private WeiboStatusTask weiboTask;
    WeiboPrefs settings;
    boolean isCallRinging;
    /**
     * Receives locationMessage and message 1; message 1 is scheduled 15 seconds after a popup is
     * shown, and removePopup cancels it.
     */
    private Handler handler = new PhoneServiceHandler(this);
    int lastCallState;
    int callStateCount;
    /** Last raw touch point while the popup is dragged (FloatViewTouchListener). */
    int lastTouchX;
    int lastTouchY;
    private CallStateListener phoneStateListener = null;

    private TelephonyManager telephonyManager;

    boolean isShowingWeibo = false;

    private OnTouchListener touchListener = new FloatViewTouchListener(this);

    /**
     * For sns_id 2 the raw created_at goes straight to formatRelativeTime. For other ids it is
     * parsed with the Date(String) constructor and passed on as epoch milliseconds, e.g. a parsed
     * time of 1000 ms becomes "1000". A parse error is printed, and the empty value is passed on
     * instead.
     */
    private String formatCreatedTime(String created_at, int snsId, Context context) {
        String value = "";
        try {
            switch (snsId) {
            case 2:
                return ContactsUtils.formatRelativeTime(created_at, context);
            default:
                value = String.valueOf(new Date(created_at).getTime());
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ContactsUtils.formatRelativeTime(value, context);
    }

    /**
     * The text gets two leading spaces and the icon span covers only the first, so the second
     * keeps the icon apart from the creator text.
     */
    private void setPrefixIcon(TextView tv, String creater, int resId) {
        SpannableString ss = new SpannableString("  " + creater);
        ss.setSpan(new ResourceDrawableSpan(this, 1, resId), 0, 1, 33);
        tv.setText(ss);
    }

    /**
     * Location display only posts locationMessage. The status lookup starts only when no task is
     * held, and weiboTask is cleared only by resetState, so a number is looked up at most once per
     * reset.
     */
    void queryNumber(String number) {
        if (settings.isEnabled("locationShowIsOpen")) {
            handler.sendEmptyMessage(locationMessage);
        }

        if (settings.isEnabled("isOpen") && weiboTask == null) {
            weiboTask = new WeiboStatusTask(this);
            weiboTask.execute(number);
        }

    }

    final void showWeiboPopup(String number, Status status) {
        String locationText = AreaCodeManager.getInstance().getLocation(number, context);
        if (TextUtils.isEmpty(locationText)) {
            locationText = getString(R.string.weibo_show_unkonw);
        }
        if (status != null) {

            if (floatView != null) {
                removePopup();
            }
            layoutParams.x = context.getSharedPreferences("app_preferences", 0).getInt("windows_x", 0);
            layoutParams.y = context.getSharedPreferences("app_preferences", 0).getInt("windows_y", 0);

            floatView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.weibo_call_show_layout, null);
            TextView body = (TextView) floatView.findViewById(R.id.tv_body);
            TextView number_area = (TextView) floatView.findViewById(R.id.tv_area);
            TextView created_at = (TextView) floatView.findViewById(R.id.tv_created_at);

            String numberArea = AreaCodeManager.getInstance().getAreaName(number);
            number_area.setText(locationText + " " + numberArea);
            created_at.setText(formatCreatedTime(status.created_at, status.sns_id, context));
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(status.text)) {
                sb.append(status.text);
            }
            Status original = status.retweeted_status;
            if (original != null && original.user != null) {
                sb.append("//@").append(original.user.name).append(":").append(original.text);
            }

            setPrefixIcon(body, sb.toString(), weiboIcons[status.sns_id - 1]);

            floatView.setOnTouchListener(touchListener);
            windowManager.addView(floatView, layoutParams);
            MobclickAgent.onEvent(context, "dial_weibo_show_with_weibo");
            handler.sendEmptyMessageDelayed(1, 15 * 1000);
        }
    }

    /**
     * WeiboStatusTask uses this to skip empty results: a status counts when it has text or a
     * retweet.
     */
    boolean hasStatusContent(Status status) {
        return status != null && (!TextUtils.isEmpty(status.text) || status.retweeted_status != null);
    }

    private void initWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PRIORITY_PHONE (2007) from API 14 on, TYPE_PHONE (2002) for older versions.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? WindowManager.LayoutParams.TYPE_PRIORITY_PHONE : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touch-modal, so key input and touches outside the popup go to the
        // windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With CENTER gravity, the saved x and y act as offsets from the screen centre.
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * Shows only when there is a number, no popup is up and a location is found; the small layout
     * holds just the location and area name.
     */
    private void showPlainPopup(String number) {
        if (!TextUtils.isEmpty(number) && floatView == null) {
            final String area = AreaCodeManager.getInstance().getLocation(number, context);
            if (!TextUtils.isEmpty(area)) {
                layoutParams.x = context.getSharedPreferences("app_preferences", 0).getInt("windows_x", 0);
                layoutParams.y = context.getSharedPreferences("app_preferences", 0).getInt("windows_y", 0);
                floatView = LayoutInflater.from(context).inflate(R.layout.weibo_call_show_layout_small, null);
                TextView body = (TextView) floatView.findViewById(R.id.tv_body);
                floatView.setOnTouchListener(touchListener);
                String area_code = AreaCodeManager.getInstance().getAreaName(number);
                body.setText(area + " " + area_code);
                windowManager.addView(floatView, layoutParams);
                MobclickAgent.onEvent(context, "dial_weibo_show_without_weibo");
                handler.sendEmptyMessageDelayed(1, 15 * 1000);
            }
        }
    }

    final void onCallIdle() {
    }

    final boolean isMobileNumber(String number) {
        return ContactsUtils.isMobileNumber(number);
    }

    /**
     * Cancels the pending message 1 before removing the view, and saves the current x and y so the
     * next popup opens in the same place. isGoCall is set back to false, matching the true set by
     * WeiboStatusTask. Errors are printed and swallowed.
     */
    private synchronized void removePopup() {
        handler.removeMessages(1);
        if (windowManager != null && floatView != null) {
            try {
                context.getSharedPreferences("app_preferences", 0).edit().putInt("windows_x", layoutParams.x).commit();
                context.getSharedPreferences("app_preferences", 0).edit().putInt("windows_y", layoutParams.y).commit();
                windowManager.removeView(floatView);
                floatView = null;
                context.getSharedPreferences("app_preferences", 0).edit().putBoolean("isGoCall", false).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancelling the task keeps a late result from reaching showWeiboPopup, since AsyncTask skips
     * onPostExecute after cancel; clearing weiboTask lets the next queryNumber start a new lookup.
     */
    final void resetState() {
        isShowingWeibo = false;
        isCallRinging = false;
        app.setPhoneNumber(null);
        if (weiboTask != null) {
            weiboTask.cancel(true);
            weiboTask = null;
        }
        
        removePopup();
    }

    /**
     * The number is the call's number kept by the app (set by CallStateListener and PhoneReceiver).
     * resetState sets it to null, and showPlainPopup ignores empty values.
     */
    final void showLocationPopupIfIdle() {
        if (floatView == null) {
            showPlainPopup(app.getPhoneNumber());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        app = (ContactsApp) getApplication();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // context must be set before WeiboPrefs.getInstance, which receives it.
        context = this;

        settings = WeiboPrefs.getInstance(context);

        initWindow();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        // The listener is created once and kept so onDestroy can unregister that same object with
        // LISTEN_NONE.
        if (phoneStateListener == null) {
            phoneStateListener = new CallStateListener(this);
        }

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

}
