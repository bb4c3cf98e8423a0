/*
 * Shows the account-merge screen, with the signed-in user's bound SNS accounts in one container
 * and the merge target's SNS accounts and mobiles in another. The target is read from the static
 * AccountMergeHelper.mergeTargetUser, so that field must be set before onCreate runs.
 * showVerifyProgressDialog opens a dialog and posts a first delayed message. handleVerifyMessage
 * then either stops the loop and calls the listener once a code is present, or advances the bar
 * and reposts each second until progress hits 30, when it opens the manual check screen. A
 * RESULT_OK from that screen finishes this activity with RESULT_OK.
 */
package so.contacts.hub.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvezo.core.StatusListener;
import com.obvezo.core.image.task.ImageCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.circle.AccountMergeHelper;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.User;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.http.bean.BindingSnsInfo;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

public class AccountMergeActivity extends BaseActivity {
    private TextView                mobileTipText;
    private Button                  actionButton;
    private LinearLayout            snsContainer;
    private LinearLayout            mobileContainer;

    /**
     * handleVerifyMessage overwrites this with the merge target's first mobile, and
     * startManualCheckActivity passes it on both as an extra and as the app's current tag.
     */
    String                          mobile;
    ContactsApp                     app;
    private List<BindingSnsInfo>    bindingSnsInfos;
    private ImageCache imageLoader;
    /**
     * Both are created by showVerifyProgressDialog; handleVerifyMessage checks the dialog for null
     * and for a live window before dismissing it.
     */
    ProgressBar progressBar;
    CommonDialog dialog;
    private LayoutInflater inflater;

    /**
     * Handler built with this activity; each message this class posts to it carries a what code
     * and a progress value in its data bundle.
     */
    Handler handler = new AccountMergeHandler(this);

    /**
     * Clears the current room jid and sets the current tag before launching, and starts the screen
     * for REQUEST_MERGE_ACCOUNT so onActivityResult can finish this one when it returns RESULT_OK.
     */
    void startManualCheckActivity(int what,boolean isToMergeUserAccountData) {

        app.setCurrentRoomJid("");
        app.setCurrentTag(mobile);
        Intent i = new Intent(this, ManualCheckMobileActivity.class);
        i.putExtra("isToMergeUserAccountData", isToMergeUserAccountData);
        i.putExtra("mobile", mobile);
        i.putExtra("what", what);
        this.startActivityForResult(i, AccountMergeHelper.REQUEST_MERGE_ACCOUNT);
    }

    /**
     * One tick of the verification loop. A non-empty code ends it: the dialog is dismissed,
     * pending messages with this what are removed and listener.onStart is called. Otherwise the
     * bar shows the message's progress and a new message with progress + 1 is posted after 1000
     * ms. For example, progress 29 is shown and 30 is posted; the tick carrying 30 logs an
     * analytics event, dismisses the dialog and opens manual check instead of showing it.
     */
    final void handleVerifyMessage(android.os.Message msg, String code,int what,StatusListener listener) {
        // The mobile is refreshed on every tick, before either branch can use it.
        if(AccountMergeHelper.mergeTargetUser!=null){
            mobile = AccountMergeHelper.mergeTargetUser.mobiles.get(0);
        }
        if (!TextUtils.isEmpty(code)) {
            Log.i("code", "code:" + code);
            if(dialog!=null&&dialog.isShowing()&&dialog.getWindow()!=null){
                dialog.dismiss();
            }
            handler.removeMessages(what);
            listener.onStart();
        } else {
            // With no progress key in the bundle, what is used as the start value.
            int progress = msg.getData().getInt("progress",what);
            if (progress == 30) {
                MobclickAgent.onEvent(getApplicationContext(), "log_maunal_verification_fail");
                if(dialog!=null&&dialog.isShowing()&&dialog.getWindow()!=null){
                    dialog.dismiss();
                }
                handler.removeMessages(what);
                startManualCheckActivity(what,true);
            } else {
                progressBar.setProgress(progress);
                android.os.Message toSend = new android.os.Message();
                toSend.what = what;
                Bundle bundle = toSend.getData();
                bundle.putInt("progress", ++progress);
                handler.sendMessageDelayed(toSend, 1000);
            }
        }
    }

    /**
     * Rows are inflated without a parent, so addView gives them the container's default layout
     * params.
     */
    private void addMobileItem(String mobileNumber, LinearLayout container) {
        MergeViewHolder viewHolder = new MergeViewHolder(this);

        View view = inflater.inflate(R.layout.account_merge_item, null);
        viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
        viewHolder.badge = (ImageView) view.findViewById(R.id.badge);
        viewHolder.avatar.setImageResource(R.drawable.so_call_default_avatar);
        viewHolder.name.setText(AccountMergeHelper.maskPhone(mobileNumber));
        viewHolder.badge.setVisibility(View.GONE);
        container.addView(view);
    }

    /**
     * The avatar falls back to a bundled icon when the URL is empty. The badge follows sns_id, and
     * 1, 2 and 3 match the ids set in initBindingSnsList. Only those three ids get their view
     * added; any other id leaves the inflated view unattached, so no row is shown for it.
     */
    private void addSnsItem(BindingSnsInfo info, LinearLayout container) {
        MergeViewHolder viewHolder = new MergeViewHolder(this);

        View view = inflater.inflate(R.layout.account_merge_item, null);
        viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
        viewHolder.badge = (ImageView) view.findViewById(R.id.badge);
        viewHolder.name.setText(info.sns_name);
        if (TextUtils.isEmpty(info.avatar)) {
            viewHolder.avatar.setImageResource(R.drawable.so_no_icon);
        }
        else {
            imageLoader.loadImage(info.avatar, viewHolder.avatar);
        }
        viewHolder.badge.setVisibility(View.VISIBLE);
        // determine the badge image depends on sns id
        switch (info.sns_id) {
            case 1:
                viewHolder.badge.setImageResource(R.drawable.so_circle_sina_logo);
                container.addView(view);
                break;
            case 2:
                viewHolder.badge.setImageResource(R.drawable.so_circle_tecent_logo);
                container.addView(view);
                break;
            case 3:
                viewHolder.badge.setImageResource(R.drawable.so_circle_renren_logo);
                container.addView(view);
                break;
            default:
                viewHolder.badge.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds the list from the current user, reusing it if it already exists, with one entry per
     * bound service in the fixed order 1, 2, 3.
     */
    private void initBindingSnsList() {
        if (bindingSnsInfos == null)
            bindingSnsInfos = new ArrayList<BindingSnsInfo>();
        else
            bindingSnsInfos.clear();
        // sina
        User user = Config.getUser();
        if (Config.getUser().isBindSina()) {
            BindingSnsInfo info = new BindingSnsInfo();
            info.s_id = user.sina_sns_uid;
            info.sns_id = 1;
            info.sns_name = user.sina_sns_name;
            info.avatar = user.sina_sns_avatar;
            info.access_token = user.sina_sns_assess_token;
            bindingSnsInfos.add(info);
        }
        // tecent
        if (Config.getUser().isBindTencent()) {
            BindingSnsInfo info = new BindingSnsInfo();
            info.s_id = user.tencent_sns_uid;
            info.sns_id = 2;
            info.sns_name = user.tencent_sns_name;
            info.avatar = user.tencent_sns_avatar;
            info.access_token = user.tencent_sns_assess_token;
            bindingSnsInfos.add(info);
        }
        // renren
        if (Config.getUser().isBindRenren()) {
            BindingSnsInfo info = new BindingSnsInfo();
            info.s_id = user.renren_sns_uid;
            info.sns_id = 3;
            info.sns_name = user.renren_sns_name;
            info.avatar = user.renren_sns_avatar;
            info.access_token = user.renren_sns_assess_token;
            bindingSnsInfos.add(info);
        }

    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.merge_account_login);
        mobileTipText = (TextView) findViewById(R.id.mobile_text);
        actionButton = (Button) findViewById(R.id.next);
        snsContainer = (LinearLayout) findViewById(R.id.sns_container);
        mobileContainer = (LinearLayout) findViewById(R.id.mobile_container);
        populateBindings();
    }

    /**
     * Needs initBindingSnsList to have run and mergeTargetUser to be set. The tip text is
     * rewritten for each target mobile, so it ends up naming the last one;
     * MobileActionActivity.isSending picks between the plain tip and the auto-check progress tip.
     */
    private void populateBindings() {
        if (bindingSnsInfos != null && bindingSnsInfos.size() > 0) {
            for (BindingSnsInfo info : bindingSnsInfos) {
                addSnsItem(info, snsContainer);
            }
        }
        if (AccountMergeHelper.mergeTargetUser.binding_sns_list != null
                && AccountMergeHelper.mergeTargetUser.binding_sns_list.size() > 0) {
            for (BindingSnsInfo info : AccountMergeHelper.mergeTargetUser.binding_sns_list) {
                addSnsItem(info, mobileContainer);
            }
        }

        if (AccountMergeHelper.mergeTargetUser.mobiles != null
                && AccountMergeHelper.mergeTargetUser.mobiles.size() > 0) {
            for (String mobileNum : AccountMergeHelper.mergeTargetUser.mobiles) {
                addMobileItem(mobileNum, mobileContainer);
                if(!MobileActionActivity.isSending){
                    mobileTipText.setText(String.format(getString(R.string.mobile_account_merge_tip),
                            AccountMergeHelper.maskPhone(mobileNum)));
                }else{
                    mobileTipText.setText(String.format(getString(R.string.mobile_account_merge_auto_check_progress_tip),
                            AccountMergeHelper.maskPhone(mobileNum)));
                }
            }
        }
    }

    private void bindListeners() {
        findViewById(R.id.rl).setOnClickListener(new MergeBackClickListener(this));
        actionButton.setOnClickListener(new MergeClickListener(this));
    }

    /**
     * The bar starts at 1 of 30, the same value at which handleVerifyMessage stops. The dialog
     * ignores outside touches and back presses and hides its bottom buttons, so it is dismissed
     * from handleVerifyMessage rather than by the user. The first message carries what as both its
     * code and its start progress and fires after 1000 ms.
     */
    protected void showVerifyProgressDialog(int what) {
        View progressLayout = getLayoutInflater().inflate(R.layout.so_circle_progress_correspondence_close, null);
        progressBar = (ProgressBar) progressLayout.findViewById(R.id.progressBar);
        progressBar.setMax(30);
        progressBar.setProgress(1);
        dialog = CommonDialogFactory.getOkCancelCommonDialog(this);
        FrameLayout frameLayout = dialog.getExpandFrameLayout();
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.addView(progressLayout);
        dialog.getMessageTextView().setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.accuracy_check);
        dialog.hideBottom();
        dialog.show();
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        msg.getData().putInt("progress", what);
        handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the manual check request ends this screen, and it passes
        // RESULT_OK up to its own caller.
        if (resultCode == RESULT_OK
                && requestCode == AccountMergeHelper.REQUEST_MERGE_ACCOUNT) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_merge_with_mobile);

        inflater = LayoutInflater.from(this);
        imageLoader = ImageConfigs.createAvatarConfig((Context) this, 0.05f, 180);
        app = (ContactsApp) getApplicationContext();

        // Order matters: the SNS list must exist before initViews fills the containers, and
        // bindListeners needs the actionButton that initViews looks up.
        initBindingSnsList();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks posted with what 2 so that loop does not keep firing after the
        // activity is gone.
        handler.removeMessages(2);
    }
}
