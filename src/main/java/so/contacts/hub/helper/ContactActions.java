/*
 * Gathers static helpers used across the app: sizing popups, posting settings, version and avatar
 * requests through Config, showing the add-to-contact and new-version dialogs, and writing or
 * clearing a contact's photo. Most work is handed to small listener, runnable and callback classes
 * in this package, which call back into these methods. For example, uploadPhoto's UploadCallback
 * calls updateAvatar, whose AvatarUpdateCallback updates the User. Methods that touch an activity
 * first check that it is non-null and not finishing, and UI work from other threads goes through
 * runOnUiThread.
 */
package so.contacts.hub.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.ImageTaskManager;
import com.obvezo.core.image.task.StorageUtils;
import com.obvezo.core.util.NetworkUtils;
import com.upload.ImageTask;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.circle.AccountMergeHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.http.bean.BaseResponseData;
import so.contacts.hub.http.bean.NewVersionRequestData;
import so.contacts.hub.http.bean.PostUserInfoRequestData;
import so.contacts.hub.http.bean.SetUseContactConfigRequest;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class ContactActions {

    
    /**
     * Returns the larger of the popup_width dimension and half the screen width. With a 300 px
     * dimension and MDroidCore.screenWidth of 720, the result is 360.
     */
    public static int getPopupWidth(Context c) {
    	int width = c.getResources().getDimensionPixelSize(R.dimen.popup_width);
    	if (MDroidCore.screenWidth / 2 > width) {
    		width = MDroidCore.screenWidth / 2;
    	}
        return width;
    }
    
    /**
     * 启用通讯录
     */
    public static void setUseContact(int useType) {
        // The request is fire-and-forget: EmptyCallback discards success and failure alike.
        Config.asynPost(
                new SetUseContactConfigRequest(useType).getData(),
                new EmptyCallback());
    }
    
    /**
     * 检测升级
     * @param activity
     */
    public static void checkUpdate(Activity activity) {
    	if(activity != null && !activity.isFinishing()) {
	        // 如果距上次检测升级超过1天，检测升级
	        SharedPreferences sharedPreferences = activity.getSharedPreferences(
	                "c_setting", Context.MODE_PRIVATE);
	        // A missing key defaults to 0, so the first call on an install always checks. The key
	        // is written only by VersionCheckCallback after a successful reply, so a failed check
	        // is retried on the next call.
	        long lastCheckTime = sharedPreferences.getLong("lastCheckUpdate", 0);
	        // 24 * 3600 * 1000 is 86,400,000 ms. The check is posted to the UI thread and runs
	        // silently, without result toasts.
	        if (System.currentTimeMillis() - lastCheckTime >= 24 * 3600 * 1000) {
	            activity.runOnUiThread(new CheckUpdateRunnable(activity));
	        }
    	}
    }
    
    /**
     * 上传图片到又拍云
     * @param activity
     * @param imagePath
     */
    public static void uploadPhoto(Activity activity, String imagePath) {
        // The current time in milliseconds, as text, is the code handed to ImageTask. The user's
        // op_uid and the local path are its arguments, and UploadCallback turns the result into an
        // avatar update.
        String code = System.currentTimeMillis() + "";
        new ImageTask(activity, code, new UploadCallback(activity)).execute(
                Config.getUser().op_uid,
                imagePath);
    }

    /**
     * 显示Toast消息
     * @param activity
     * @param objectToken
     * @param toastMsg
     */
    private static void showToast(Activity activity, String objectToken,
            String toastMsg) {
        // Messages are posted with runOnUiThread, so this can be called off the main thread. An
        // empty objectToken suppresses the toast entirely.
        if (activity == null || activity.isFinishing())
            return;
        if (!TextUtils.isEmpty(objectToken))
            activity.runOnUiThread(new ToastRunnable(activity, toastMsg));
    }
    
    /**
     * 处理登录成功事务和同步Contact事务
     *
     * @param activity
     * @param user
     */
    public static void handleLogin(final Activity activity,final User user,final boolean isNewAccount) {
        // LoginCallback receives the result of queryMeInfo. It shows a toast, stores RESULT_OK and
        // finishes the activity unless it is AccountSettingActivity.
        AccountMergeHelper.queryMeInfo(activity, isNewAccount,new LoginCallback(isNewAccount,activity,user));
    }
    /**
     * 通用的检测新版本事务
     *
     * @param activity
     * @param showToast
     */
    public static void checkNewVersion(Activity activity, boolean showToast) {
        // The request object is passed to the callback because it also parses the reply. Only a
        // visible check (showToast true) hands the activity to Config.asynPost; silent checks pass
        // null.
        final NewVersionRequestData newVersionData = new NewVersionRequestData();
        Config.asynPost(showToast ? activity : null, null, newVersionData.getData(),
                new VersionCheckCallback(newVersionData,activity, showToast));
    }

    /**
     * 显示将号码保存到联系人的对话框
     * @param context
     * @param view
     * @param phone
     */
    public static void showAddContactDialog(Context context, View view, String phone) {
        StringBuilder displayPhone = new StringBuilder();
        // Only the displayed text is shortened. A 25-character number shows its first 20
        // characters plus "...", while both buttons receive the full number.
        if (phone.length() > 20) {
            displayPhone.append(phone.subSequence(0, 20)).append("...");
        } else {
            displayPhone.append(phone);
        }
        Resources res = context.getResources();
        CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(context);
        dialog.setTitle(R.string.add_to_contact);
        dialog.getMessageTextView().setText(
                String.format(res.getString(R.string.add_num_to_contact), displayPhone.toString()));
        // The OK button offers a new contact (EditContactClickListener) and the cancel button an
        // existing one (AddContactClickListener). Both listeners close the dialog after starting
        // their activity.
        dialog.getOkButton().setText(R.string.add_to_contact_options_new);
        dialog.setOkButtonClickListener(new EditContactClickListener(context, phone, dialog));
        dialog.getCancelButton().setText(R.string.add_to_contact_options_exist);
        dialog.setCancelButtonClickListener(new AddContactClickListener(context, phone, dialog));
        dialog.show();
    }

    /**
     * 显示新版本弹出框
     * @param activity
     * @param version
     * @param size
     * @param remark
     * @param downUrl
     */
    static void showNewVersionDialog(final Activity activity, String version, String size,
            String remark, String downUrl) {
    	
        // The version details live in an inflated layout placed in the dialog's expand area. That
        // area is made visible while the plain message view is hidden.
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().
        		inflate(R.layout.dialog_expand_area, null);
        layout.setPadding(0, 20, 0, 20);
        layout.setGravity(Gravity.CENTER);
        ((TextView) layout.findViewById(R.id.tv_version)).setText(activity.getResources().getString(
                R.string.new_version_number, version));
        ((TextView) layout.findViewById(R.id.tv_version_size)).setText(activity.getString(
                R.string.new_version_filesize, size));
        ((TextView) layout.findViewById(R.id.tv_version_func)).setText(activity.getString(
                R.string.new_version_remark, remark));
        String title = activity.getString(R.string.new_version_title, version);

        CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(activity);
        dialog.setTitle(title);

        FrameLayout expandView = dialog.getExpandFrameLayout();
        expandView.addView(layout);
        dialog.getOkButton().setText(R.string.new_version_button_text);
        // Download closes the dialog and fetches downUrl. Cancel only closes it, and a touch
        // outside also cancels.
        dialog.setOkButtonClickListener(new DownloadClickListener(dialog, downUrl, activity));
        dialog.setCancelButtonClickListener(new DismissClickListener(dialog));
        dialog.getMessageTextView().setVisibility(View.GONE);
        expandView.setVisibility(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 直接指定contactID将图片作为头像保存到联系人
     *
     * @param context
     * @param contact
     * @param photo
     * @param forceUpdate
     *            是否强制更新（若之前已有头像）
     */
    public static void setContactPhoto(final Context context,
            final ContactsBean contact, final String photo, final boolean forceUpdate) {
    	// 头像不能为空，并且id需要大于0
        if (TextUtils.isEmpty(photo) || contact == null
                || contact.getRaw_contact_id() <= 0)
            return;

        // result stays -1 unless a photo write runs. Only a positive result updates the stored
        // avatar flag: to 0 after a forced update and to 1 otherwise.
        long result = -1;
        // 如果联系人无头像，或指定强制更新
        if (forceUpdate || !com.zentarel.util.ContactsUtils.hasPhoto(context, contact.getRaw_contact_id())) {
            // A forced update first clears the bean's photo bytes and its cached thumbnail.
            if (forceUpdate)
                clearContactPhoto(contact);
            Bitmap b = null;

            // photo为纯数字，则使用的是本地头像
            if (TextUtils.isDigitsOnly(photo)) {
                // A digits-only value is read as a drawable resource id and decoded from
                // resources.
                int pid = Integer.parseInt(photo);
                b = BitmapFactory.decodeResource(context.getResources(), pid);
            } else { // 从缓存文件读取
            	// Any other value is a key for ImageCache, which maps it to a cache file. A
            	// missing file leaves the bitmap null.
            	String wrapPath = ImageCache.getCacheFilePath(context.getApplicationContext(), photo);
            	File photoFile = new File(wrapPath);
                if (photoFile != null && photoFile.exists()) {
                    b = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                }
            }

            if (b != null) { // 图片有效，通过raw id设置
                byte[] photobyte = com.zentarel.util.ContactsUtils.bitmapToBytes(b);
                // If the bitmap cannot be turned into bytes, the photo value is stored as a URL
                // instead, the same way as when no bitmap was found.
                if (photobyte != null) {
                    contact.setPhoto(photobyte);
                    result = com.zentarel.util.ContactsUtils.setPhoto(context.getContentResolver(),
                            photobyte, contact.getRaw_contact_id());
                } else {
                    contact.setProfile_image_url(photo);
                    result = com.zentarel.util.ContactsUtils.setPhotoFromUrl(
                            context.getContentResolver(), photo, contact.getRaw_contact_id());
                }

                // The bitmap is recycled after its bytes are taken. A failure here is only
                // printed, so the flag update still runs.
                try {
                    b.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { // 无可用图片，保存网络地址
                // With no decodable image, the value itself is saved as the profile URL and
                // written through setPhotoFromUrl.
                contact.setProfile_image_url(photo);
                result = com.zentarel.util.ContactsUtils.setPhotoFromUrl(
                        context.getContentResolver(), photo, contact.getRaw_contact_id());
            }

            // 如插入成功，重新设置同步状态
            if (result > 0)
            	Config.getDatabaseHelper().getContactDao().updateAvatarFlag(
                        String.valueOf(contact.getRaw_contact_id()), forceUpdate?0:1);
        }
    }

    /**
     * 直接指定contactID将图片清除掉
     *
     * @param contact
     */
    public static void clearContactPhoto(ContactsBean contact) {
        // Clears the bean's bytes and the thumbnail cache entry keyed "contactId" plus the raw
        // contact id.
        if (contact == null)
            return;
        // 1. clear photo from contactsbean
        contact.setPhoto(null);
        // 2. clear thumbnail if existed
        ImageTaskManager itm = ImageTaskManager.getInstance();
        if (itm != null) {
        	StorageUtils su = (StorageUtils) itm.getStorage();
            if (su != null) {
                su.remove("contactId" + contact.getRaw_contact_id());
            }
        }
    }

    /**
     * 判断图片地址是否为gif格式的
     *
     * @param photo
     *            图片地址
     * @return
     */
    public static boolean isGifUrl(String photo) {
        // Null and empty give false. Only the exact suffixes .gif and .GIF match, so .Gif does
        // not.
        if (!TextUtils.isEmpty(photo))
            return photo.endsWith(".gif") || photo.endsWith(".GIF");
        return false;
    }

    /**
     * 发送更新头像的http请求
     * @param activity
     * @param avatarUrl
     */
    public static void updateAvatar(Activity activity, String avatarUrl) {
        // Only the avatar field of the user-info request is set. AvatarUpdateCallback updates the
        // User and notifies the screen on success.
        final PostUserInfoRequestData request = new PostUserInfoRequestData(null, null, null,
        		null, null, null, avatarUrl, null, null);
        Config.asynPost(request.getData(), new AvatarUpdateCallback(request, avatarUrl, activity));
    }

    /**
     * Returns true when the activity is usable and there is no network, after showing the
     * no-network toast. It returns false when a network is present or the activity is null or
     * finishing.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        return checkNetworkAndToast(activity,false);
    }
    
    /**
     * One Toast is shared by every NoNetworkToastRunnable, so repeated warnings replace each
     * other.
     */
    static Toast toast;
    /**
     * mute still returns true but suppresses showing the toast.
     */
    public static boolean checkNetworkAndToast(Activity activity,boolean mute) {
    	if (activity != null && !activity.isFinishing() && !NetworkUtils.isNetworkAvailable(activity)) {
            activity.runOnUiThread(new NoNetworkToastRunnable(activity,mute));
            return true;
        }
    	return false;
    }

    /**
     * 异步将图片作为头像保存到联系人
     * @param activity
     * @param bean
     * @param photo
     * @param forceUpdate
     */
	public static void setContactPhotoAsync(Context activity,
			ContactsBean bean, String photo, boolean forceUpdate) {
		// The activity argument is not used. SetPhotoRunnable works with the application context
		// and runs wherever Config.execute places it.
		Config.execute(new SetPhotoRunnable(bean, photo, forceUpdate));
	}


	/**
	 * 同步请求服务器更新头像
	 * 
	 * @param activity
	 * @param avatarUrl
	 */
	public static void updateAvatarOnServer(Activity activity,String avatarUrl) {
		final PostUserInfoRequestData request = new PostUserInfoRequestData(
				null, null, null, null, null, null, avatarUrl, null, null);
		try {
			// Unlike updateAvatar, this waits for Config.requestByPost to return and sends no
			// FORCE_FRIEND_UPDATE broadcast.
			BaseResponseData response = request.getObject(Config.requestByPost(
					Config.getServerUrl(), request.getData()));
			if (response.isSuccess()) {
				User user = Config.getUser();
				user.setAvatar(avatarUrl);
				if (activity != null && !activity.isFinishing()
						&& !TextUtils.isEmpty(avatarUrl)) {
					activity.setResult(Activity.RESULT_OK);
					showToast(activity, avatarUrl,
							activity.getString(R.string.avatar_change_success));
				}
			} else {
				// The server's error text goes through showToast, so it appears only when the
				// activity is alive and avatarUrl is non-empty.
				showToast(activity, avatarUrl, response.error_remark);
			}
		} catch (IOException e) {
			// An IOException is only printed: the User keeps its old avatar and no message is
			// shown.
			e.printStackTrace();
		}
	}



}
