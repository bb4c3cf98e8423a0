/*
 * Handles the reply to a new-version request sent by ContactActions.checkNewVersion. A successful
 * reply records the check time and compares the server version with the installed one. It then
 * either reports that nothing is new, downloads at once when enforce is 1, or, when enforce is 0,
 * shows the update dialog at most once per three days for the same version. showToast decides
 * whether no-update results and errors are shown, so background checks stay silent.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvezo.core.util.VersionUtils;
import so.contacts.hub.R;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.NewVersionRequestData;
import so.contacts.hub.http.bean.NewVersionResponseData;

class VersionCheckCallback implements CallBack {
    /**
     * 检测升级命令的回调类
     */
    private final NewVersionRequestData newVersionData;
    private final Activity activity;
    private final boolean showToast;

    VersionCheckCallback(NewVersionRequestData newVersionData, Activity activity,
            boolean showToast) {
        this.newVersionData = newVersionData;
        this.activity = activity;
        this.showToast = showToast;
    }

    @Override
    public void onFinish(Object obj) {
    }

    @Override
    public void onFail(String error) {
        // Errors during a silent check are dropped.
        if (showToast)
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String result) {
        NewVersionResponseData data = newVersionData.getObject(result);
        if (data.isSuccess()) {
            // The time is saved on every successful reply, even when no dialog follows.
            // checkUpdate compares against it to wait a day before asking again.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(
                    "c_setting", Context.MODE_PRIVATE);
            // 记录上次检测升级的时间
            sharedPreferences.edit()
                    .putLong("lastCheckUpdate", System.currentTimeMillis())
                    .commit();

            // 当前版本号
            final String currentVerion = VersionUtils.getVersionName(activity);
            String serverVersion = data.version;
            if (!TextUtils.isEmpty(serverVersion)) {
                // Only exact string equality counts as current. Any other server version, older or
                // newer, goes on to the enforce checks.
                if (currentVerion.equals(serverVersion)) {
                    if (showToast)
                        Toast.makeText(activity, R.string.new_version_not_exist, Toast.LENGTH_LONG)
                                .show();
                } else if (data.enforce == 1) {// 返回有最新版本，强制更新
                    // A forced update starts downloading without asking. Enforce values other than
                    // 0 and 1 do nothing.
                    VersionUtils.download(data.down_url, activity);
                } else if (data.enforce == 0) {
                    // A reported size of 0 becomes "0M" and is reported as update_error instead of
                    // offering the update.
                    String size = data.size + "M";
                    if (!size.equals("0M")) {
                        // 将弹出界面的时间和版本号写入缓存，3天后显示
                        String hadCheckVersion = sharedPreferences.getString(
                                "lastCheckVersion", "0");
                        long currentTime = System.currentTimeMillis();

                        // lastCheckVersion defaults to "0". The first offer of any version takes
                        // the else branch, which records it and shows the dialog.
                        if (hadCheckVersion.equals(serverVersion)) {
                            // 同一版本3天内不重复弹对话框
                            long lastCheckTime = sharedPreferences.getLong("lastCheckTime", 0);
                            // 3 * 24 * 3600 * 1000 is 259,200,000 ms, within int range. If the
                            // dialog was shown at time T, the same version stays quiet until three
                            // days later. This branch does not refresh lastCheckTime, so after
                            // that window the dialog reappears on every check.
                            if (currentTime - lastCheckTime > 3 * 24 * 3600 * 1000) {
                                // 已过3天
                                ContactActions.showNewVersionDialog(activity, data.version, size,
                                        data.remark, data.down_url);
                            }
                        } else {
                            // 版本不同，重设缓存后弹出对话框
                            sharedPreferences.edit().putString("lastCheckVersion", serverVersion)
                                    .commit();
                            // The version and the time are written in separate commits before the
                            // dialog is shown.
                            sharedPreferences.edit().putLong("lastCheckTime", currentTime).commit();
                            ContactActions.showNewVersionDialog(activity, data.version, size,
                                    data.remark, data.down_url);
                        }
                    } else {
                        if (showToast)
                            Toast.makeText(activity, R.string.update_error,
                                    Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // An empty version in a successful reply is reported as update_error.
                if (showToast)
                    Toast.makeText(activity, R.string.update_error, Toast.LENGTH_LONG)
                            .show();
            }
        } else {
            // A rejected reply goes through onFail, so it is shown only when showToast is set.
            onFail(data.error_remark);
        }
    }
}
