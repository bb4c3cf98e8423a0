/*
 * Lets the user write a status of up to 140 display characters, attach one picture from the
 * gallery, the camera, a share intent or a saved draft, and post it to any mix of the bound sina,
 * tencent and renren accounts and the WeChat timeline. onCreate sets up WeChat, the broadcast
 * receiver, initViews and the emotion pager, in that order; initViews uses the intent extras and
 * the user's saved draft to decide whether to show a dialog or prefill the editor. The four
 * selection flags are written by refreshPlatformIcons, toggleShareTarget and resetPlatform, which
 * also read or write static ConstantsParameter fields and the user's saved send settings. Sending
 * hands the three weibo targets to SnsShareHelper in one call and WeChat to sendToWeChat, then
 * finishes.
 */
package so.contacts.hub.ui.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.util.StringHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.Emotion;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.core.User;
import so.contacts.hub.circle.SnsShareHelper;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.DeviceUtils;
import so.contacts.hub.helper.EmotionManager;
import so.contacts.hub.helper.MsgSender;
import so.contacts.hub.widget.AlertDialog;
import so.contacts.hub.widget.MyEditText;
import so.contacts.hub.widget.PageIndicator;

/**
 * Clicks on the back button, emotion button, send area, picture button and the two picture menu
 * items all arrive in the one onClick switch; the platform icons get their own listener objects
 * from refreshPlatformIcons.
 */
public class PostStatusActivity extends FragmentActivity implements OnClickListener {

    /**
     * Directory that camera captures are written to, built once from the external storage root
     * when the class loads.
     */
    private final static File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    TextView wordCountView;
    MyEditText contentEditText;
    private ViewPager emotionPager;
    LinearLayout emotionPanel;
    LinearLayout pictureMenu;
    private ImageView emotionButton;
    ImageView pictureView, previewView;
    Bitmap image;
    private RelativeLayout pickFromGalleryItem;
    private RelativeLayout takePhotoItem;

    List<Emotion> emotions;
    /**
     * snsType 0 means no single platform is fixed, so the user's saved send flags decide; 1, 2 and
     * 3 force sina, tencent and renren in refreshPlatformIcons.
     */
    int snsType, pendingMode = 0;
    /**
     * Which targets the next send goes to; onClick refuses to send when all four are false.
     */
    boolean sinaSelected, tencentSelected, renrenSelected, wechatSelected;
    private SendStatusReceiver sendStatusReceiver;
    /**
     * Holds either a file path or, as prefillContent allows, a drawable resource id in decimal
     * text; an empty value means no picture is attached.
     */
    String imagePath = "";
    PageIndicator pageIndicator;
    InputMethodManager inputMethodManager;
    private File captureFile;
    private LinearLayout sendLayout;
    /**
     * Set once in onCreate before initViews, because initViews and refreshPlatformIcons read it.
     */
    boolean wechatInstalled;
    private IWXAPI wxApi;
    private ContactsApp contactsApp;
    private boolean isGif;
    /**
     * Raw file bytes, filled by loadImage only when isGif is set, and passed to SnsShareHelper
     * along with the decoded bitmap.
     */
    private byte[] imageBytes;
    /**
     * Both are put in the result intent by handleExit and by the error path of onActivityResult.
     */
    private boolean moodSuccess = false;
    private String mood = "";
    int imageType = 0;

    /**
     * Builds a WeChat transaction id from the prefix followed by the current time in milliseconds,
     * so "text" becomes "text" plus the millisecond count; a null prefix gives the count alone.
     * Two calls in the same millisecond with the same prefix give the same id.
     */
    private String createRequestId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * 发送
     */
    void sendToPlatform(int position) {
        // Posts to one target chosen by position: 1, 2 and 3 send only to sina, tencent and
        // renren, passing the same number as the last SnsShareHelper argument, and any other value
        // goes to WeChat. It applies the same content rules as the send button in onClick but not
        // its login and selection checks.
        String content = contentEditText.getText().toString();

        // Empty text is allowed only with a picture, and then a default caption string is sent;
        // non-empty text is capped at 140 by StringHelper.getDisplayLength, not by String.length.
        if (TextUtils.isEmpty(content)) {
            if (image == null) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
                return;
            } else {
                content = getString(R.string.str_default_send_status_content);
            }
        } else {
            if (StringHelper.getDisplayLength(content) > 140) {
                Toast.makeText(this, "超过发送字数限制", Toast.LENGTH_LONG).show();
                return;
            }
        }

        switch (position) {
            case 1:
                SnsShareHelper.sendStatusAsync(getApplication(), true, false, false, content, image, isGif, imageBytes, 1);
                break;
            case 2:
                SnsShareHelper.sendStatusAsync(getApplication(), false, true, false, content, image, isGif, imageBytes, 2);
                break;
            case 3:
                SnsShareHelper.sendStatusAsync(getApplication(), false, false, true, content, image, isGif, imageBytes, 3);
                break;
            default:
                sendToWeChat();
                break;
        }
    }

    /**
     * For positions 1 to 4 (sina, tencent, renren, WeChat) this flips the selection, but only if
     * that account is bound or WeChat is installed; otherwise a toast is shown and nothing
     * changes. Any other position does nothing. imageView gets the colour or grey icon and
     * imageView2, the badge, is hidden.
     */
    final void toggleShareTarget(final int position, ImageView imageView, ImageView imageView2) {
        switch (position) {
            case 1:
                if (Config.getUser().isBindSina()) {
                    // Setting the static state to 0 clears the badge state that
                    // refreshPlatformIcons reads; the new choice is then saved through
                    // saveSendWeiboStatus under the same position number.
                    ConstantsParameter.sendWeiboSina = 0;
                    imageView2.setVisibility(View.GONE);
                    sinaSelected = !sinaSelected;
                    Config.getUser().saveSendWeiboStatus(1, sinaSelected);

                    if (sinaSelected)
                        imageView.setImageResource(R.drawable.contacts_hub_sns_sina);
                    else
                        imageView.setImageResource(R.drawable.contacts_hub_sns_sina_grey);
                } else {
                    Toast.makeText(this, "还没有授权新浪微博", Toast.LENGTH_LONG).show();
                }

                break;
            case 2:
                if (Config.getUser().isBindTencent()) {
                    ConstantsParameter.sendWeiboTencent = 0;
                    imageView2.setVisibility(View.GONE);
                    tencentSelected = !tencentSelected;
                    Config.getUser().saveSendWeiboStatus(2, tencentSelected);

                    if (tencentSelected)
                        imageView.setImageResource(R.drawable.contacts_hub_sns_tencent);
                    else
                        imageView.setImageResource(R.drawable.contacts_hub_sns_tencent_grey);
                } else {
                    Toast.makeText(this, "还没有授权腾讯微博", Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                if (Config.getUser().isBindRenren()) {
                    ConstantsParameter.sendWeiboRenren = 0;
                    imageView2.setVisibility(View.GONE);
                    renrenSelected = !renrenSelected;
                    Config.getUser().saveSendWeiboStatus(3, renrenSelected);

                    if (renrenSelected)
                        imageView.setImageResource(R.drawable.contacts_hub_sns_renren);
                    else
                        imageView.setImageResource(R.drawable.contacts_hub_sns_renren_grey);
                } else {
                    Toast.makeText(this, "还没有授权人人网", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                if (wechatInstalled) {
                    ConstantsParameter.shareWechat = 0;
                    imageView2.setVisibility(View.GONE);
                    wechatSelected = !wechatSelected;
                    Config.getUser().saveSendWeiboStatus(4, wechatSelected);

                    if (wechatSelected)
                        imageView.setImageResource(R.drawable.contacts_hub_sns_weixin);
                    else
                        imageView.setImageResource(R.drawable.contacts_hub_sns_weixin_grey);
                } else {
                    Toast.makeText(this, "您没有安装微信", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    void handleSharedIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            String type = intent.getType();

            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                Uri streamUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);

                if (streamUri == null || TextUtils.isEmpty(streamUri.toString())) {
                    Toast.makeText(this, R.string.str_text_input_type_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (type.startsWith("image/")) {
                        imagePath = MsgSender.getInstance().resolvePath(this, streamUri);

                        if (!TextUtils.isEmpty(imagePath)) {

                            // loadImage reads the imagePath field, so the path has to be stored
                            // first; a null result from an unreadable file leaves the button
                            // without an image.
                            image = loadImage();
                            pictureView.setImageBitmap(image);

                        }
                    } else {
                        Toast.makeText(this, R.string.str_text_input_type_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Opens a dialog that shows the current bitmap with four buttons whose listeners receive this
     * activity and, except for the rotate one, the dialog itself; bNew goes only to the clear
     * listener. The keyboard is hidden first so it does not stay over the dialog.
     */
    private void showPreviewDialog(final boolean bNew) {
        hideKeyboard();
        final AlertDialog previewDialog = new AlertDialog.Builder(this).create(R.style.previewDialogTheme);
        View imagePreviewView = getLayoutInflater().inflate(R.layout.contacts_hub_preview, null);
        // Listeners below are attached by variable, not by id: restore_button gets the
        // ClearImageClickListener and clear_button gets the RotateClickListener, so changes to the
        // layout ids must keep these pairs.
        ImageView clearImageButton = (ImageView) imagePreviewView.findViewById(R.id.restore_button);
        ImageView rotateImageButton = (ImageView) imagePreviewView.findViewById(R.id.clear_button);
        ImageView restoreImageButton = (ImageView) imagePreviewView.findViewById(R.id.restore_image_button);
        ImageView confirmButton = (ImageView) imagePreviewView.findViewById(R.id.confirm_image_button);
        confirmButton.setImageResource(R.drawable.contacts_hub_preview_clearall);

        // Kept in a field rather than a local, so the preview view stays reachable from the
        // activity after this method returns.
        previewView = (ImageView) imagePreviewView.findViewById(R.id.preview_image);

        if (image != null)
            previewView.setImageBitmap(image);
        rotateImageButton.setOnClickListener(new RotateClickListener(this));
        clearImageButton.setOnClickListener(new ClearImageClickListener(this, bNew, previewDialog));
        confirmButton.setOnClickListener(new ClearImageSafeClickListener(this, previewDialog));
        restoreImageButton.setOnClickListener(new RestoreImageClickListener(this, previewDialog));
        previewDialog.setContentView(imagePreviewView);
        previewDialog.show();
    }

    /**
     * Finds and wires the views, then picks one of three starts: a dialog about the user's saved
     * draft, an editor prefilled from the intent extras, or a plain editor with any shared
     * picture. The saved draft is the userweibo text and picurl path of Config.getUser().
     */
    private void initViews() {

        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.str_write_status);

        sendLayout = (LinearLayout) findViewById(R.id.send_layout);

        contentEditText = (MyEditText) findViewById(R.id.content);
        wordCountView = (TextView) findViewById(R.id.status_length);
        contentEditText.requestFocus();

        // Must be set here, before onCreate calls showSoftInput and before any hideKeyboard call.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        emotionButton = (ImageView) findViewById(R.id.select_emotion_button);
        emotionPanel = (LinearLayout) findViewById(R.id.emotion_panel);

        String user_weibo = Config.getUser().userweibo;
        // Starts from the saved draft's picture, so prefillContent later loads it when it is
        // non-empty.
        imagePath = Config.getUser().picurl;

        emotionButton.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        contentEditText.addTextChangedListener(new StatusCharCountWatcher(this));
        contentEditText.setOnTouchListener(new PostStatusTouchListener(this));
        contentEditText.setOnClickListener(new PostStatusClickListener(this));

        pictureView = (ImageView) findViewById(R.id.select_image_button);
        pictureView.setOnClickListener(this);
        pictureMenu = (LinearLayout) findViewById(R.id.image_menu);
        pickFromGalleryItem = (RelativeLayout) findViewById(R.id.pick_from_gallery);
        pickFromGalleryItem.setOnClickListener(this);

        takePhotoItem = (RelativeLayout) findViewById(R.id.take_photo);
        takePhotoItem.setOnClickListener(this);

        Bundle data = getIntent().getExtras();

        // The editor opens directly when there is no saved draft or when the caller passes
        // drag_dialog_hide; otherwise SnsUnbindDialog is shown with the saved text, as in the
        // final else.
        if ((TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(user_weibo))
                || (data != null && data.getBoolean("drag_dialog_hide"))) {
            if (data != null) {
                int sns = data.getInt("sns_type");
                String snsWeibo = data.getString("user_weibo");
                // A caller with its own sns_type and text while a saved draft exists gets the same
                // dialog instead of overwriting the draft. This can only hold when
                // drag_dialog_hide is true, since on the other way in both draft parts are empty.
                if (sns > 0 && !TextUtils.isEmpty(snsWeibo)
                        && (!TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(user_weibo))) {
                    SnsUnbindDialog errDialog = new SnsUnbindDialog(this, this, R.style.myDialogTheme, user_weibo);
                    errDialog.setCanceledOnTouchOutside(false);
                    errDialog.show();
                } else {
                    handleSharedIntent(getIntent());

                    // With drag_dialog_hide the saved draft and its saved platform are reused;
                    // otherwise the caller's text replaces the stored draft text and its sns_type
                    // fixes the platform. Example: sns_type 2 sets snsType 2, so
                    // refreshPlatformIcons can select only tencent and leaves sina, renren and
                    // WeChat unselected.
                    if (data.getBoolean("drag_dialog_hide")) {
                        snsType = Config.getUser().userSnsType;
                        prefillContent(user_weibo);
                    } else {
                        Config.getUser().userweibo = snsWeibo;
                        snsType = sns;
                        prefillContent(snsWeibo);
                    }

                    // A shareType of 0 or more means the caller also passes a picture in picUrl,
                    // which replaces the picture that prefillContent may have loaded.
                    if (data.getInt("shareType", -1) >= 0) {
                        imagePath = data.getString("picUrl");
                        if (!TextUtils.isEmpty(imagePath)) {
                            image = loadImage();
                            pictureView.setImageBitmap(image);
                        }
                    }

                    // Every bound account and an installed WeChat get their send flag turned on
                    // before the icons are rebuilt, so with snsType 0 each of them is eligible to
                    // show as selected.
                    if (Config.getUser().isBind(1)) {
                        Config.getUser().send_weibo_sina = true;
                    }
                    if (Config.getUser().isBind(2)) {
                        Config.getUser().send_weibo_tencent = true;
                    }
                    if (Config.getUser().isBind(3)) {
                        Config.getUser().send_weibo_renren = true;
                    }
                    if (wechatInstalled) {
                        Config.getUser().send_weibo_weixin = true;
                    }

                    refreshPlatformIcons();
                }
            } else {
                // Without extras only a share intent can supply content, and the icons are built
                // from the saved send settings.
                handleSharedIntent(getIntent());
                refreshPlatformIcons();
            }
        } else {
            SnsUnbindDialog errDialog = new SnsUnbindDialog(this, this, R.style.myDialogTheme, user_weibo);
            errDialog.setCanceledOnTouchOutside(false);
            errDialog.show();
        }
    }

    /**
     * Deselects one target (1 sina, 2 tencent, 3 renren, 4 WeChat), saves that choice, clears its
     * static state and rebuilds all four icons; other numbers only trigger the rebuild.
     * refreshPlatformIcons recomputes the flags from the user and the static state, so the final
     * selection is what that method derives.
     */
    void resetPlatform(int platform) {
        switch (platform) {
            case 1:
                Config.getUser().saveSendWeiboStatus(1, false);
                ConstantsParameter.sendWeiboSina = 0;
                sinaSelected = false;
                break;
            case 2:
                Config.getUser().saveSendWeiboStatus(2, false);
                ConstantsParameter.sendWeiboTencent = 0;
                tencentSelected = false;
                break;
            case 3:
                Config.getUser().saveSendWeiboStatus(3, false);
                ConstantsParameter.sendWeiboRenren = 0;
                renrenSelected = false;
                break;
            case 4:
                Config.getUser().saveSendWeiboStatus(4, false);
                ConstantsParameter.shareWechat = 0;
                wechatSelected = false;
                break;
        }
        refreshPlatformIcons();
    }

    /**
     * Puts the text into the editor with emotion codes rendered, updates the remaining-character
     * counter, attaches the picture named by imagePath and then saves content as the draft text.
     */
    void prefillContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            CharSequence smiledContent = EmotionManager.getInstance().parseEmotions(this, content);
            contentEditText.setText(smiledContent);
            Editable textEditable = contentEditText.getText();

            if (textEditable instanceof Spannable) {
                Selection.setSelection((Spannable) textEditable, content.length());
            }
            contentEditText.requestFocus();
            // The counter shows 140 minus the display length: a display length of 150 shows -10 in
            // red, and 100 shows 40 in the normal search text colour.
            wordCountView.setText(String.valueOf(140 - StringHelper.getDisplayLength(content)));
            if (140 < StringHelper.getDisplayLength(content)) {
                wordCountView.setTextColor(0xffff0000);
            } else {
                wordCountView.setTextColor(getResources().getColor(R.color.search_text_color));
            }

        }

        if (!TextUtils.isEmpty(imagePath)) {

            // the stored picture may be a drawable resource id instead of a file path
            try {
                // A file path such as /sdcard/a.jpg throws NumberFormatException here, which is
                // printed and skipped. loadImage below runs only if image is still null, so a
                // bitmap already set, for example by handleSharedIntent, is kept.
                int path = Integer.parseInt(imagePath);

                image = BitmapFactory.decodeResource(getResources(), path);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (image == null)
                image = loadImage();
            pictureView.setVisibility(View.VISIBLE);
            pictureView.setImageBitmap(image);
        }
        // This runs outside the text check, so an empty content also replaces the stored draft
        // text.
        Config.getUser().userweibo = content;
        refreshPlatformIcons();
    }

    /**
     * 初始化表情
     */
    private void initEmotionPager() {
        // Runs after onCreate has set contactsApp. Emotions come from the application's cached
        // list when present, otherwise EmotionManager loads them; the indicator is fixed at three
        // dots starting on the first page, and PostStatusPageListener receives later page changes.
        emotionPager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        emotions = contactsApp.getEmotionList();
        if (emotions == null) {
            emotions = EmotionManager.getInstance().loadEmotions(getApplicationContext());
        }
        FacePagerAdapter pagerAdapter = new FacePagerAdapter(PostStatusActivity.this, getSupportFragmentManager());
        emotionPager.setAdapter(pagerAdapter);
        pageIndicator.setDotDrawable(getResources().getDrawable(R.drawable.menu_dot));
        pageIndicator.setDotCount(3);
        pageIndicator.setActiveDot(0);
        emotionPager.setCurrentItem(0);
        emotionPager.setOnPageChangeListener(new PostStatusPageListener(this));
    }

    /**
     * With no text and no picture this clears the stored draft, returns moodSuccess and mood,
     * frees the bitmap and finishes; otherwise SnsConfirmDialog is shown with the current text.
     * The static all-status flag is reset to 0 first in both cases.
     */
    private void handleExit() {
        ConstantsParameter.sendWeiboAllStatus = 0;
        String content = contentEditText.getText().toString();
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(imagePath)) {
            Config.getUser().setUserWeibo("");
            Config.getUser().setUserSnsType(0);
            Config.getUser().setPicURL("");
            Intent data = new Intent();
            data.putExtra("moodSuccess", moodSuccess);
            data.putExtra("mood", mood);
            setResult(Activity.RESULT_OK, data);
            // recycle is wrapped so an error while freeing the bitmap cannot stop the finish.
            if (image != null && !image.isRecycled()) {
                try {
                    image.recycle();
                } catch (Exception e) {
                }
            }
            finishWithResult();
        } else {
            SnsConfirmDialog errDialog = new SnsConfirmDialog(this, this, R.style.myDialogTheme, content);
            errDialog.setCanceledOnTouchOutside(false);
            errDialog.show();
        }
    }

    /**
     * 刷新平台状态
     */
    final void refreshPlatformIcons() {
        // Rebuilds each target icon from three inputs: whether it is usable (account bound, or
        // WeChat installed and the user logged in), the user's send flag or the fixed snsType, and
        // a static state in ConstantsParameter. For an eligible target, state 0 shows a colour
        // icon without a badge, 1 a grey icon with the not-selected badge, and -1 a colour icon
        // with the selected badge; other values leave the flag and icon as they were. Ineligible
        // targets are grey and unselected, and each layout gets a new click listener.
        User user = Config.getUser();

        FrameLayout sinaWeiboLayout = (FrameLayout) findViewById(R.id.sina_bind);
        ImageView sinaImage = (ImageView) findViewById(R.id.weibo_sina_image);
        ImageView sinaBadge = (ImageView) findViewById(R.id.weibo_sina_mark);

        sinaWeiboLayout.setVisibility(View.VISIBLE);
        // Eligible when bound and either snsType is 0 with the user's send flag on, or snsType is
        // 1; for example, snsType 2 makes sina ineligible whatever its flag says.
        if (user.isBindSina()
                && (user.send_weibo_sina && snsType == 0 || snsType != 0 && snsType == 1)) {
            switch (ConstantsParameter.sendWeiboSina) {
                case 0:
                    sinaSelected = true;
                    sinaImage.setImageResource(R.drawable.contacts_hub_sns_sina);
                    sinaBadge.setVisibility(View.GONE);
                    break;
                case 1:
                    sinaSelected = false;
                    sinaImage.setImageResource(R.drawable.contacts_hub_sns_sina_grey);
                    sinaBadge.setImageResource(R.drawable.contacts_hub_sns_mark_not_sel);
                    sinaBadge.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    sinaSelected = true;
                    sinaImage.setImageResource(R.drawable.contacts_hub_sns_sina);
                    sinaBadge.setImageResource(R.drawable.contacts_hub_sns_mark_selected);
                    sinaBadge.setVisibility(View.VISIBLE);

                    break;
            }
            // Eligible and ineligible targets get different listener classes, so the click
            // behaviour follows whichever branch ran on the last refresh.
            sinaWeiboLayout.setOnClickListener(new SinaBindClickListener(this, sinaImage, sinaBadge));
        } else {
            sinaSelected = false;
            sinaImage.setImageResource(R.drawable.contacts_hub_sns_sina_grey);
            sinaBadge.setVisibility(View.GONE);

            sinaWeiboLayout.setOnClickListener(new SinaSelectClickListener(this, sinaImage, sinaBadge));
        }

        FrameLayout tencentWeiboLayout = (FrameLayout) findViewById(R.id.tencent_bind);
        ImageView tencentImage = (ImageView) findViewById(R.id.weibo_tencent_image);
        ImageView tencentBadge = (ImageView) findViewById(R.id.weibo_tencent_mark);

        tencentWeiboLayout.setVisibility(View.VISIBLE);
        // Same rule as sina, with 2 as the forcing snsType.
        if (user.isBindTencent()
                && (user.send_weibo_tencent && snsType == 0 || snsType != 0 && snsType == 2)) {
            switch (ConstantsParameter.sendWeiboTencent) {
                case 0:
                    tencentSelected = true;
                    tencentImage.setImageResource(R.drawable.contacts_hub_sns_tencent);
                    tencentBadge.setVisibility(View.GONE);

                    break;
                case 1:
                    tencentSelected = false;
                    tencentImage.setImageResource(R.drawable.contacts_hub_sns_tencent_grey);
                    tencentBadge.setImageResource(R.drawable.contacts_hub_sns_mark_not_sel);
                    tencentBadge.setVisibility(View.VISIBLE);

                    break;
                case -1:
                    tencentSelected = true;
                    tencentImage.setImageResource(R.drawable.contacts_hub_sns_tencent);
                    tencentBadge.setImageResource(R.drawable.contacts_hub_sns_mark_selected);
                    tencentBadge.setVisibility(View.VISIBLE);
                    break;
            }
            tencentWeiboLayout.setOnClickListener(new TencentBindClickListener(this, tencentImage, tencentBadge));
        } else {
            tencentSelected = false;
            tencentImage.setImageResource(R.drawable.contacts_hub_sns_tencent_grey);
            tencentBadge.setVisibility(View.GONE);

            tencentWeiboLayout.setOnClickListener(new TencentSelectClickListener(this, tencentImage, tencentBadge));
        }

        FrameLayout renrenWeiboLayout = (FrameLayout) findViewById(R.id.renren_bind);
        ImageView renrenImage = (ImageView) findViewById(R.id.weibo_renren_image);
        ImageView renrenBadge = (ImageView) findViewById(R.id.weibo_renren_mark);

        renrenWeiboLayout.setVisibility(View.VISIBLE);
        // Same rule again, with 3 as the forcing snsType.
        if (user.isBindRenren()
                && (user.send_weibo_renren && snsType == 0 || snsType != 0 && snsType == 3)) {
            switch (ConstantsParameter.sendWeiboRenren) {
                case 0:
                    renrenSelected = true;
                    renrenImage.setImageResource(R.drawable.contacts_hub_sns_renren);
                    renrenBadge.setVisibility(View.GONE);

                    break;
                case 1:
                    renrenSelected = false;
                    renrenImage.setImageResource(R.drawable.contacts_hub_sns_renren_grey);
                    renrenBadge.setImageResource(R.drawable.contacts_hub_sns_mark_not_sel);
                    renrenBadge.setVisibility(View.VISIBLE);

                    break;
                case -1:
                    renrenSelected = true;
                    renrenImage.setImageResource(R.drawable.contacts_hub_sns_renren);
                    renrenBadge.setImageResource(R.drawable.contacts_hub_sns_mark_selected);
                    renrenBadge.setVisibility(View.VISIBLE);
                    break;
            }
            renrenWeiboLayout.setOnClickListener(new RenrenBindClickListener(this, renrenImage, renrenBadge));
        } else {
            renrenSelected = false;
            renrenImage.setImageResource(R.drawable.contacts_hub_sns_renren_grey);
            renrenBadge.setVisibility(View.GONE);

            renrenWeiboLayout.setOnClickListener(new ImageChooseClickListener(this, renrenImage, renrenBadge));
        }

        FrameLayout weixinLayout = (FrameLayout) findViewById(R.id.weixin);
        ImageView weixinImage = (ImageView) findViewById(R.id.weibo_weixin_image);
        ImageView sweixinBadge = (ImageView) findViewById(R.id.weibo_weixin_mark);

        weixinLayout.setVisibility(View.VISIBLE);
        // WeChat has no forcing snsType: any non-zero snsType, a missing app or a logged-out user
        // makes it unselected.
        if (wechatInstalled && user.send_weibo_weixin && snsType == 0 && user.isLogin()) {
            // While the all-status flag is 0 WeChat is selected regardless of its own static
            // state; only a non-zero all-status flag lets shareWechat choose the badge state.
            if (ConstantsParameter.sendWeiboAllStatus == 0) {
                wechatSelected = true;
                weixinImage.setImageResource(R.drawable.contacts_hub_sns_weixin);
                sweixinBadge.setVisibility(View.GONE);
            } else {
                switch (ConstantsParameter.shareWechat) {
                    case 0:
                        wechatSelected = true;
                        weixinImage.setImageResource(R.drawable.contacts_hub_sns_weixin);
                        sweixinBadge.setVisibility(View.GONE);
                        break;
                    case 1:
                        wechatSelected = false;
                        weixinImage.setImageResource(R.drawable.contacts_hub_sns_weixin_grey);
                        sweixinBadge.setImageResource(R.drawable.contacts_hub_sns_mark_not_sel);
                        sweixinBadge.setVisibility(View.VISIBLE);

                        break;
                    case -1:
                        wechatSelected = true;
                        weixinImage.setImageResource(R.drawable.contacts_hub_sns_weixin);
                        sweixinBadge.setImageResource(R.drawable.contacts_hub_sns_mark_selected);
                        sweixinBadge.setVisibility(View.VISIBLE);

                        break;
                }
            }
            weixinLayout.setOnClickListener(new ImageChooseWechatClickListener(this, weixinImage, sweixinBadge));
        } else {
            wechatSelected = false;
            weixinImage.setImageResource(R.drawable.contacts_hub_sns_weixin_grey);
            sweixinBadge.setVisibility(View.GONE);

            weixinLayout.setOnClickListener(new PickImageClickListener(this, weixinImage, sweixinBadge));
        }
    }

    /**
     * Logs an analytics event, then posts the editor text to the WeChat timeline through wxApi,
     * which onCreate creates and registers.
     */
    private void sendToWeChat() {
        String content = contentEditText.getText().toString();
        MobclickAgent.onEvent(this, "feed_send_weixin_sucess");
        // With a path and a loaded image, the image is shared by file path and the text goes in
        // the description. Otherwise a plain text message is sent. Both are posted to the WeChat
        // timeline.
        if (!TextUtils.isEmpty(imagePath) && image != null) {
            String file = imagePath;
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(file);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            Bitmap bmp = image;
            // The thumbnail is the top-left 150x150 crop when both sides are at least 150,
            // otherwise a copy of the whole bitmap: 800x600 gives a 150x150 crop and 120x400 gives
            // a 120x400 copy. The result replaces the image field, while bmp keeps the bitmap that
            // was there before.
            if (image.getWidth() >= 150 && image.getHeight() >= 150) {
                image = Bitmap.createBitmap(bmp, 0, 0, 150, 150, null, false);
            } else {
                image = Bitmap.createBitmap(bmp, 0, 0, image.getWidth(), image.getHeight(), null, false);
            }
            msg.thumbData = Util.bmpToByteArray(image, true);
            msg.title = "分享到微信朋友圈";
            msg.description = content;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createRequestId("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = content;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = content;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createRequestId("text");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        }
    }

    /**
     * Posts a RotateImageRunnable built with this activity to the UI thread, so callers on other
     * threads can trigger it.
     */
    final void runOnUi() {
        runOnUiThread(new RotateImageRunnable(this));
    }

    /**
     * Reads imagePath fully into memory, then decodes it with a sample size based on screen width
     * and file size. Any exception or out-of-memory error, including a missing file, returns null.
     * When isGif is set the raw bytes are also stored in the imageBytes field.
     */
    private Bitmap loadImage() {
        Bitmap bitmap = null;

        try {
            File file = new File(imagePath);
            FileInputStream in = new FileInputStream(file);
            int inSampleSize = 0;

            // ContactsUtils rotates the file on disk before its bytes are read into memory.
            ContactsUtils.rotateImageFile(file.getAbsolutePath());
            byte[] imageBytes = readStreamToBytes(in);

            if (imageBytes != null) {
                Options options = new Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                // The first pass decodes bounds only; integer division adds one step for each full
                // screen width of image width, so a 3000-pixel-wide image on a 720-pixel screen
                // adds 4.
                inSampleSize += options.outWidth / Config.widthPixels;

                // Then one step for each whole MiB of file size, capped at 3: a 2.5 MiB file adds
                // 2 and a 10 MiB file adds 3. The example above then gives 6, which the decoder
                // rounds down to a power of two; an image narrower than the screen and under 1 MiB
                // gives 0, which becomes 1 below.
                if ((imageBytes.length / (1024 * 1024)) > 3) {
                    inSampleSize += 3;
                } else {
                    inSampleSize += imageBytes.length / (1024 * 1024);
                }

                inSampleSize = inSampleSize != 0 ? inSampleSize : 1;
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;

                if (isGif) {
                    this.imageBytes = imageBytes;
                }

                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Opening the panel hides the keyboard first so the two are not shown together; closing it
     * leaves the keyboard alone.
     */
    private void toggleEmotionPanel() {

        if (emotionPanel.getVisibility() == View.GONE) {
            hideKeyboard();
            emotionPanel.setVisibility(View.VISIBLE);
        } else {
            emotionPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes with RESULT_OK and no data intent.
     */
    final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Names a capture after the current local time to the second, as IMG_ followed by
     * yyyyMMdd_HHmmss and .jpg, so two captures in the same second get the same name.
     */
    private String createImageFileName() {
        Date cDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fString = dateFormat.format(cDate);

        return fString + ".jpg";
    }

    /**
     * Uses the window token of the view that currently has focus.
     */
    protected void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1. On any
     * exception or OutOfMemoryError it requests garbage collection and returns null, so callers
     * must handle null; the stream is closed only when reading succeeds.
     */
    public byte[] readStreamToBytes(InputStream in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int count = 0;
        int size = 1024;
        byte[] data = null;

        try {
            byte[] buffer = new byte[size];

            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }

            data = bytes.toByteArray();

            bytes.flush();
            bytes.close();
            in.close();
        } catch (OutOfMemoryError ex) {
            System.gc();
            data = null;
        } catch (Exception e) {
            System.gc();
            data = null;
        }
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 2) {
                    // The old bitmap is recycled and dropped before the new pick is checked, so
                    // after a rejected pick image is null.
                    if (image != null) {
                        image.recycle();
                        image = null;
                    }
                    imageType = 0;
                    Uri uri = data.getData();
                    if (uri != null) {
                        if (uri.toString().startsWith("file://")) {
                            imagePath = uri.toString().replaceFirst("file://", "");
                        } else {
                            imagePath = MsgSender.getInstance().resolvePath(this, uri);
                        }
                    }
                    // Only .jpg, .png and .gif endings in all-lower or all-upper case pass; a.jpeg
                    // or a.Jpg is rejected with a toast and imagePath set to null.
                    if (TextUtils.isEmpty(imagePath)
                            || !(imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG")
                                    || imagePath.endsWith(".png") || imagePath.endsWith(".PNG")
                                    || imagePath.endsWith(".gif") || imagePath.endsWith(".GIF"))) {
                        Toast.makeText(this, "选择图片错误", Toast.LENGTH_SHORT).show();
                        imagePath = null;
                        return;
                    }
                    // isGif has to be set before loadImage, which uses it to decide whether to
                    // keep the raw bytes.
                    if (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")) {
                        isGif = true;
                    } else {
                        isGif = false;
                    }

                    // The preview opens with bNew true, and only when decoding produced a bitmap
                    // that is not recycled.
                    image = loadImage();
                    if (image != null && !image.isRecycled()) {
                        showPreviewDialog(true);
                    }
                } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

                    if (image != null && !image.isRecycled()) {
                        image.recycle();
                    }
                    imageType = 0;
                    // captureFile was set when the camera intent was sent, with its Uri given as
                    // EXTRA_OUTPUT for the photo.
                    imagePath = captureFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        new File(imagePath).exists();
                        image = loadImage();
                        if (image != null && !image.isRecycled()) {
                            showPreviewDialog(true);
                        }
                    }
                }
            } catch (Exception e) {
                if (image != null && !image.isRecycled()) {
                    try {
                        image.recycle();
                    } catch (Exception ex) {
                    }
                }
                image = null;
                Toast.makeText(this, "选择图片错误", Toast.LENGTH_SHORT).show();
                Intent dataIntent = new Intent();
                dataIntent.putExtra("moodSuccess", moodSuccess);
                dataIntent.putExtra("mood", mood);
                setResult(Activity.RESULT_OK, dataIntent);
                imagePath = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                handleExit();
                break;
            case R.id.select_emotion_button:
                toggleEmotionPanel();
                break;
            // Sending needs a logged-in user, then applies the same content rules as
            // sendToPlatform: empty text needs a picture and gets the default caption, and
            // non-empty text must be at most 140 display characters.
            case R.id.send_layout:
                if (!Config.getUser().isLogin()) {
                    Toast.makeText(this, "你还没有登录", Toast.LENGTH_LONG).show();
                    return;
                }
                String content = contentEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    if (image == null) {
                        Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        content = getString(R.string.str_default_send_status_content);
                    }
                } else {
                    if (StringHelper.getDisplayLength(content) > 140) {
                        Toast.makeText(this, "超过发送字数限制", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The check for a selected platform runs whether text was typed or the default
                // text is used.
                if (!sinaSelected && !tencentSelected && !renrenSelected && !wechatSelected) {
                    Toast.makeText(this, "请选择要发表的社交网络", Toast.LENGTH_LONG).show();
                    return;
                }

                hideKeyboard();

                // The three weibo targets go out in one SnsShareHelper call with their flags and 0
                // as the last argument; before that every static state is reset and the text,
                // snsType and picture path are saved as the user's draft.
                if (sinaSelected || tencentSelected || renrenSelected) {
                    ConstantsParameter.sendWeiboAllStatus = 0;
                    ConstantsParameter.sendWeiboSina = 0;
                    ConstantsParameter.sendWeiboTencent = 0;
                    ConstantsParameter.sendWeiboRenren = 0;
                    ConstantsParameter.shareWechat = 0;

                    Config.getUser().setUserWeibo(content);
                    Config.getUser().setUserSnsType(snsType);
                    Config.getUser().setPicURL(imagePath);

                    SnsShareHelper.sendStatusAsync(getApplication(), sinaSelected, tencentSelected, renrenSelected,
                            content, image, isGif, imageBytes, 0);
                }

                // WeChat is sent separately from this activity, and the screen finishes as soon as
                // the calls return.
                if (wechatSelected) {
                    sendToWeChat();
                }
                finishWithResult();
                break;

            case R.id.select_image_button:
                hideKeyboard();
                // With no picture the button toggles the pick menu and closes the emotion panel;
                // with a picture it opens the preview with bNew false.
                if (TextUtils.isEmpty(imagePath)) {
                    if (pictureMenu.getVisibility() == View.GONE) {
                        hideKeyboard();
                        emotionPanel.setVisibility(View.GONE);
                        pictureMenu.setVisibility(View.VISIBLE);
                    } else {
                        pictureMenu.setVisibility(View.GONE);
                    }
                } else {
                    if (image != null && !image.isRecycled()) {
                        showPreviewDialog(false);
                    }
                }
                break;
            case R.id.pick_from_gallery:
                pictureMenu.setVisibility(View.GONE);
                hideKeyboard();
                // Request code 2 is matched in onActivityResult as the gallery pick.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 2);
                break;
            case R.id.take_photo:
                pictureMenu.setVisibility(View.GONE);
                // The camera path needs mounted external storage, because the photo goes to the
                // DCIM/Camera directory.
                if (!DeviceUtils.isSdCardMounted()) {
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.snap_card), Toast.LENGTH_LONG)
                            .show();
                } else {
                    hideKeyboard();
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture file is created in advance and passed as EXTRA_OUTPUT; if
                    // creating it throws, the intent is still sent without EXTRA_OUTPUT. Request
                    // code 1 brings the result back.
                    captureFile = new File(cameraDir, createImageFileName());
                    try {
                        captureFile.createNewFile();
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startActivityForResult(intent1, 1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_status_activity);

        // The order matters here: contactsApp and wechatInstalled are read by initViews and
        // initEmotionPager, and initViews sets inputMethodManager, which showSoftInput below
        // needs.
        contactsApp = (ContactsApp) getApplication();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wechatInstalled = wxApi.isWXAppInstalled();

        // WeChat starts selected whenever it is installed; refreshPlatformIcons, called during
        // initViews, may then turn it off.
        if (wechatInstalled) {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            wechatSelected = true;
        }

        // The receiver updates the SNS tab that opened this screen, if there is one (a share
        // intent opens this screen without it). It is registered before the views are set up and
        // unregistered in onDestroy.
        if (SnsInfoActivity.getInstance() != null)
            sendStatusReceiver = new SendStatusReceiver(SnsInfoActivity.getInstance());
        IntentFilter filter = new IntentFilter();
        filter.addAction("send_status_success");
        if (sendStatusReceiver != null)
            registerReceiver(sendStatusReceiver, filter);

        initViews();
        initEmotionPager();
        // Shows the keyboard for the editor and puts the cursor after any prefilled text.
        inputMethodManager.showSoftInput(contentEditText, InputMethodManager.SHOW_FORCED);
        contentEditText.setSelection(contentEditText.getText().length());
    }

    @Override
    protected void onDestroy() {
        // Frees the current bitmap, and unregisters the receiver only if onCreate registered one,
        // matching the null check there.
        super.onDestroy();
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
        if (sendStatusReceiver != null)
            unregisterReceiver(sendStatusReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event runs the exit logic, so key repeats don't open the
        // dialog again. The back press is consumed so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden whenever the screen pauses, for example when the gallery or
        // camera opens.
        super.onPause();
        hideKeyboard();
    }
}
