/*
 * Links a social-network account to the signed-in user and resolves collisions with another
 * account that already owns it. Each request is posted with Config.asynPost, and its callback
 * class feeds the server reply back into these static methods. authorizeSource picks the plain or
 * extended authorization request. The extended reply goes through handleMergeResult, which either
 * saves the new token and re-queries the profile, opens AccountMergeActivity with a merge target,
 * or shows a collision notice. The static fields mergeTargetUser, bindingSnsId and accessToken are
 * shared state: accessToken is read when each authorization request is built, so it must be set
 * before those calls.
 */
package so.contacts.hub.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvezo.core.StatusListener;
import com.umeng.analytics.MobclickAgent;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.http.bean.ActiveMobileRequest;
import so.contacts.hub.http.bean.AgreeMegerUserRequest;
import so.contacts.hub.http.bean.BindingSnsInfo;
import so.contacts.hub.http.bean.MegerUserDataByMobileRequest;
import so.contacts.hub.http.bean.MergeTargetUser;
import so.contacts.hub.http.bean.NetSourceAuthExRequest;
import so.contacts.hub.http.bean.NetSourceAuthRequest;
import so.contacts.hub.http.bean.QueryMeInfoRequestData;
import so.contacts.hub.http.bean.VerificationMobileSelfRequest;
import so.contacts.hub.ui.more.AccountMergeActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class AccountMergeHelper {
	
	/**
	 * Maps network type 1, 2 or 3 to its localized display name. Any other type yields an empty
	 * string, so titles built from it show only the suffix text.
	 */
	private static String getSnsName(Context context, int snsType) {
		String snsTypeStr = "";
		switch (snsType) {
		case 1:
			snsTypeStr = context.getResources().getString(R.string.merge_weibo);
			break;
		case 2:
			snsTypeStr = context.getResources().getString(R.string.merge_tencent);
			break;
		case 3:
			snsTypeStr = context.getResources().getString(R.string.merge_renren);
			break;
		default:
			break;
		}
		
		
		return snsTypeStr;
	}

	/**
	 * Removes spaces and hyphens, then masks four digits, but only for a number that ContactsUtils
	 * accepts as mobile and that has at least 11 characters. Example: "138-1234-5678" becomes
	 * "13812345678" and then "138****5678". A 12-character number is not trimmed and keeps its
	 * last five characters after the mask. Input that fails the check comes back without
	 * separators but unmasked. A null phone throws NullPointerException at replaceAll.
	 */
	public static String maskPhone(String phone) {
		String mobile = phone.replaceAll(" ", "").replaceAll("-", "");
		if (ContactsUtils.isMobileNumber(mobile) && mobile.length() >= 11) {
			// drop a country prefix, keep the last 11 digits
			if (mobile.length() == 13 || mobile.length() == 14) {
				mobile = mobile.substring(mobile.length() - 11);
			}
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
		}
		return mobile;
	}

	public static boolean isMerging = false;
	
	/**
	 * Returns the merge target's binding whose sns_id matches bindingSnsId and gives it the
	 * current accessToken. It returns null when bindingSnsId is 0, no merge target was offered
	 * (a plain bind after a network sign-in) or nothing matches.
	 */
	public static BindingSnsInfo findSelectedBinding() {
		BindingSnsInfo selectedInfo = null;
		if (bindingSnsId != 0 && mergeTargetUser != null) {
			for (BindingSnsInfo info : mergeTargetUser.binding_sns_list) {
				if (info.sns_id == bindingSnsId) {
					selectedInfo = info;
					// This writes into the entry inside mergeTargetUser's own list, so the token
					// stays on that binding after the method returns.
					selectedInfo.access_token = accessToken;
					break;
				}
			}
		}
		
		return selectedInfo;
		
	}
	
	/**
	 * Set by handleMergeResult on status 1 just before AccountMergeActivity starts;
	 * findSelectedBinding reads it.
	 */
	public static MergeTargetUser mergeTargetUser;
	/**
	 * Zero means no binding is selected; otherwise it is compared with each binding's sns_id.
	 */
	public static int bindingSnsId;
	/**
	 * Sent with both authorization requests and copied onto merge-target bindings. Nothing in this
	 * class assigns it.
	 */
	public static String accessToken;
	/**
	 * Request code passed to startActivityForResult, so the caller can recognize the merge
	 * screen's result.
	 */
	public static int REQUEST_MERGE_ACCOUNT = 123;

	/**
	 * Shows a one-button notice that the network account is already bound elsewhere. It returns
	 * early for a null or finishing activity, so no dialog is shown on an activity that is going
	 * away.
	 */
	private static void showCollideDialog(final Activity context, int snsType) {
		if (context == null || context.isFinishing()) {
			return ;
		}
		String snsTitle = getSnsName(context, snsType);
		String title = snsTitle  + context.getResources().getString(R.string.merge_sns_bound);
		String message = context.getResources().getString(R.string.merge_terminated, snsTitle);
		CommonDialog dialog = CommonDialogFactory.getOkCancelCommonDialog(context);
		dialog.setTitle(title);
		// With the cancel button hidden, OK is the only choice, and it only dismisses the dialog.
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.getMessageTextView().setText(message);
		
		dialog.setOkButtonClickListener(new DismissDialogListener(dialog));
		dialog.show();
	}	
	
	public static void verifyMobile(Activity activity, String mobile, String verificationcode) {
		VerificationMobileSelfRequest request = new VerificationMobileSelfRequest(
				mobile, verificationcode);

		Config.asynPost(activity, null, request.getData(), new VerificationMobileSelfCallBack(request, activity));
		
	}

	public static void activeMobile(Activity activity, String mobile, String verificationCode, StatusListener callback) {
		ActiveMobileRequest request = new ActiveMobileRequest(mobile, verificationCode);
		Config.asynPost(activity, null, request.getData(), new ActiveMobileCallBack(request, activity, callback));
	}
	
	public static void mergeUserByMobile(Activity activity, String fromMobile, String targetMobile, BindingSnsInfo bindingSns, StatusListener callback) {
		// The app's current room jid is cleared before the merge request is posted, and the reply
		// goes to MergeUserDataCallBack.
		MegerUserDataByMobileRequest request = new MegerUserDataByMobileRequest(fromMobile, targetMobile, bindingSns);
		((ContactsApp)activity.getApplicationContext()).setCurrentRoomJid("");
		Config.asynPost(activity, null, request.getData(), new MergeUserDataCallBack(request, activity, callback));
	}

	/**
	 * Only targetUser.u_id is sent, so targetUser must be non-null. A successful reply triggers
	 * callback.onStart through AgreeMergeCallback.
	 */
	public static void agreeMerge(Activity context, MergeTargetUser targetUser, StatusListener callback) {
		AgreeMegerUserRequest request = new AgreeMegerUserRequest(targetUser.u_id);
		Config.asynPost(context, null, request.getData(), new AgreeMergeCallback(request, callback));
	}

	/**
	 * Status 0 saves newToken, marks snsType's token as not expired and re-queries the profile.
	 * Status 1 ends the caller with "dealMerge" and opens the merge screen for targetUser. Status
	 * 2 ends the caller, logs an analytics event and shows the collision notice. Any other status
	 * does nothing and never calls callback.
	 */
	public static void handleMergeResult(int status, MergeTargetUser targetUser, String newToken, int snsType, Activity activity, boolean isRetry, CallBack callback) {
		switch (status) {
		case 0:
			User user = Config.getUser();
			user.token = newToken;
			Config.getUser().setSns_token_expired(snsType, false);
			user.save();
			queryMeInfo(activity, isRetry, callback);
			break;
		case 1:
			callback.onFinish("dealMerge");
			// When accessToken is null, the binding keeps whatever token the server sent.
			// Otherwise the entry whose sns_id equals snsType gets the current token.
			if (accessToken != null) {
				int size = targetUser.binding_sns_list.size();
				for (int i = 0; i < size; i++) {
					if (targetUser.binding_sns_list.get(i).sns_id == snsType) {
						targetUser.binding_sns_list.get(i).access_token = accessToken;
						break;
					}
				}
			}
			
			AccountMergeHelper.mergeTargetUser = targetUser;
			Intent intent  = new Intent(activity, AccountMergeActivity.class);
			activity.startActivityForResult(intent, REQUEST_MERGE_ACCOUNT);
			break;
		case 2:
			callback.onFinish("dealMerge");
			MobclickAgent.onEvent(activity.getApplicationContext(), "merge_account_collide");
			showCollideDialog(activity, snsType);
			break;
		default:
			break;
		}
	}

	/**
	 * The extended request, whose reply can report a merge or collision, is used only when the
	 * user is logged in and all three network tokens are flagged expired. That path always passes
	 * isRetry false, while the plain path forwards isRefresh.
	 */
	public static void authorizeSource(Activity activity, boolean isRefresh, String sosouid, int snsUid, String originToken, CallBack callback) {
		User user = Config.getUser();
		if (user.isLogin() && user.sina_sns_token_expired && user.tencent_sns_token_expired && user.renren_sns_token_expired ) {
			requestSourceAuthEx(activity, false, sosouid, snsUid, callback);
		} else {
			requestSourceAuth(activity, isRefresh, sosouid, snsUid, callback);
		}
		
	}
	
	/**
	 * The static accessToken is captured into the request at this moment. The reply is handled by
	 * NetSourceAuthCallback.
	 */
	public static void requestSourceAuth(Activity activity, boolean isRetry, String sosouId, int snsType, CallBack callback) {
		NetSourceAuthRequest request = new NetSourceAuthRequest(sosouId, snsType, accessToken);	
		
		Config.asynPost(null, null, request.getData(), new NetSourceAuthCallback(request, snsType, activity, isRetry, callback));
	}
	
	/**
	 * Loading text is supplied only while the activity is alive; otherwise it stays null.
	 */
	public static void queryMeInfo(Activity activity, boolean isRetry, CallBack callback) {
		QueryMeInfoRequestData request = new QueryMeInfoRequestData();
		String loadingText = null;
		if (activity != null && !activity.isFinishing()) {
			loadingText = activity.getString(R.string.contacts_org_loading);
		}
		Config.asynPost(null, loadingText, request.getData(), new QueryMeInfoCallBack(request, activity, callback));
	}
	
	public static void requestSourceAuthEx(Activity activity, boolean isRetry, String sosouId, int snsType, CallBack callback) {
		NetSourceAuthExRequest request = new NetSourceAuthExRequest(sosouId, snsType, accessToken);	
		
		Config.asynPost(null, null, request.getData(), new NetSourceAuthExCallback(request, snsType, activity, isRetry, callback));
	}
}
