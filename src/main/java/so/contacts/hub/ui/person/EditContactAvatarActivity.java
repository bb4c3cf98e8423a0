/*
 * Lets the user change one contact's avatar. They can page through candidate avatars (an empty
 * first entry followed by the contact's sorted relationships), take a camera photo, pick a gallery
 * image, or reset to the default. Camera and gallery results come back through onActivityResult
 * and may be routed through a crop step before the bytes reach saveAvatar. Saving and removing run
 * as background tasks behind a progress dialog. The apply and clear methods write either to the
 * server and the user config (the contact is the user and the account is bound) or to the contacts
 * provider plus the local DAO flag. onCreate must run loadExtras before initViews and
 * bindListeners.
 */
package so.contacts.hub.ui.person;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarel.util.ContactsUtils;
import com.obvezo.core.MDroidCore;
import com.obvezo.core.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.helper.ContactActions;
import so.contacts.hub.helper.DeviceUtils;
import so.contacts.hub.widget.ProgressDialog;

public class EditContactAvatarActivity extends BaseActivity implements View.OnClickListener {
    private TextView cameraButton;

    private TextView galleryButton;

    TextView removeButton;

    TextView pageCounter;

    TextView tipText;

    ViewPager pager;

    /**
     * Pager data: index 0 is always the empty entry added in loadExtras, so a pager position maps
     * directly to an index here.
     */
    ArrayList<RelationshipBean> relationships;

    ContactsBean contact;

    ProgressDialog progressDialog;
    
    /**
     * Set once in loadExtras; together with Config.getUser().isBind() it selects the server path
     * over the local provider path in the apply and clear methods.
     */
    private boolean isSelf; 
    
    Handler handler = new AvatarActivityHandler(this);

    /**
     * Size of the relationship list from the intent, left at 0 when that extra is missing;
     * excludes the empty entry at index 0.
     */
    int relationshipCount = 0;

    /**
     * Created by captureFromCamera and read back in onActivityResult request 1, so both calls must
     * happen in the same activity instance.
     */
    private File captureFile;

    /**
     * A non-null progressDialog acts as a busy flag: while it is set, further save or remove
     * requests are ignored, so only one background task starts per dialog.
     */
    private void saveAvatar(byte[] bitmapdata) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
            Config.execute(new AvatarBytesTask(this, bitmapdata));
        }
    }

    /**
     * Builds the pager list with an empty RelationshipBean at index 0, followed by the sorted
     * relationships. With two relationships the list holds 3 entries, and the counter starts at
     * "1/3". A missing contact finishes the activity, and onCreate then skips initViews.
     */
    private void loadExtras() {
        contact = (ContactsBean) getIntent().getSerializableExtra(ConstantsParameter.CONTACTS);
        @SuppressWarnings("unchecked")
        ArrayList<RelationshipBean> list = (ArrayList<RelationshipBean>) getIntent()
                .getSerializableExtra(ConstantsParameter.RELATIONSHIP);
        if (contact == null) {
            finish();
        } else {
            isSelf = contact.isSelf(this);
            if (list != null) {
                relationshipCount = list.size();
            }
            relationships = new ArrayList<RelationshipBean>();
            relationships.add(new RelationshipBean());
            if (relationshipCount > 0) {
                // Sorts the list taken from the intent in place, using RelationshipBean's natural
                // ordering, before copying it after the empty entry.
                Collections.sort(list);
                relationships.addAll(list);
            }
        }
    }

    private void initViews() {
        cameraButton = (TextView) findViewById(R.id.camera);
        galleryButton = (TextView) findViewById(R.id.gallery);
        removeButton = (TextView) findViewById(R.id.reset);
        pageCounter = (TextView) findViewById(R.id.picNum);
        pageCounter.setText("1/" + relationships.size());
        tipText = (TextView) findViewById(R.id.tips);
        // View.setAlpha only exists from Honeycomb on, so older devices keep the default opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tipText.setAlpha(80);
        }
        pager = (ViewPager) findViewById(R.id.images);
        // Makes the pager a square whose side is the screen width.
        pager.setLayoutParams(new FrameLayout.LayoutParams(MDroidCore.screenWidth, MDroidCore.screenWidth));
        AvatarPagerAdapter adapter = new AvatarPagerAdapter(this, relationships);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new RelationshipPageListener(this));
        pager.setCurrentItem(0);
        // The reset button appears only when there is something to reset: local photo bytes or a
        // non-empty profile image URL.
        if (contact.getPhoto() != null || !TextUtils.isEmpty(contact.getProfile_image_url())) {
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setText(R.string.use_default);
        } else {
            removeButton.setVisibility(View.INVISIBLE);
        }
    }

    private void bindListeners() {
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    private void removeAvatar() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
            Config.execute(new AvatarSwitchTask(this));
        }
    }

    /**
     * Uses the entry shown on the current pager page. A non-empty entry's sns_avatar_url becomes
     * the avatar. For a bound self contact it goes to the server, the user config and a
     * FORCE_FRIEND_UPDATE broadcast; otherwise it is set as the contact's photo.
     */
    final void applySelectedAvatar() {
        RelationshipBean relationship = relationships.get(pager.getCurrentItem());
        if (!relationship.isEmpty()) {
            if (isSelf && Config.getUser().isBind()) {
                ContactActions.updateAvatarOnServer(this, relationship.sns_avatar_url);
                Config.getUser().setAvatar(relationship.sns_avatar_url);
                Config.getUser().setSnsDefaultAvatar(relationship.sns_avatar_url);
                contact.setProfile_image_url(relationship.sns_avatar_url);
                sendBroadcast(new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE));
            } else {
                contact.setProfile_image_url(relationship.sns_avatar_url);
                ContactActions.setContactPhoto(this, contact, relationship.sns_avatar_url, true);
            }
        } else {
            // For the empty entry a photo is set only when its URL is non-empty and all digits; a
            // null or empty URL leaves the contact unchanged.
            if (!TextUtils.isEmpty(relationship.sns_avatar_url) && TextUtils.isDigitsOnly(relationship.sns_avatar_url)) {
                ContactActions.setContactPhoto(this, contact, relationship.sns_avatar_url, true);
            }
        }
    }

    /**
     * Mirror of applySelectedAvatar for removal: a bound self contact gets empty strings on the
     * server and in the user config. Otherwise a null photo is written to the provider, and the
     * DAO avatar flag is reset to 0 only when at least one row changed.
     */
    final void clearAvatar() {
        ContactActions.clearContactPhoto(contact);
        if (isSelf && Config.getUser().isBind()) {
            ContactActions.updateAvatarOnServer(this, "");
            Config.getUser().setAvatar("");
            Config.getUser().setSnsDefaultAvatar("");
            contact.setProfile_image_url("");
            sendBroadcast(new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE));
        } else {
            byte[] photo = null;
            long rows = ContactsUtils.setPhoto(this.getContentResolver(), photo, contact.getRaw_contact_id());
            if (rows > 0) {
                Config.getDatabaseHelper().getContactDao()
                        .updateAvatarFlag(String.valueOf(contact.getRaw_contact_id()), 0);
            }
        }
    }

    /**
     * Only sets the result with the possibly modified contact; closing the activity is left to the
     * caller.
     */
    final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(ConstantsParameter.CONTACTS, contact);
        setResult(RESULT_OK, intent);
    }

    /**
     * Uses request code 2, the same as the gallery pick, so crop output and gallery results share
     * one branch in onActivityResult. If starting the crop fails, the user sees a toast instead.
     */
    protected void cropImage(Uri uri) {
        try {
            Intent intent = ContactEditHelper.createCropIntent(uri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Toast.makeText(this, "请选择图片或拍照", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores new avatar bytes on the contact. The bound self contact is written to a cache file
     * and uploaded; any other contact is written to the provider, and the DAO flag is reset when
     * rows were changed.
     */
    public void applyAvatar(byte[] buffer) {
        if (relationships == null) {
            relationships = new ArrayList<RelationshipBean>();
        }
        // Keep one empty entry in the list so the previous photo can still be chosen
        boolean backExists = false;
        for (RelationshipBean bean : relationships) {
            if (bean.isEmpty()) {
                backExists = true;
                break;
            }
        }
        if (!backExists) {
            RelationshipBean backAvatar = new RelationshipBean();
            relationships.add(backAvatar);
        }
        // Existing photo data is cleared before the new bytes are set on the contact.
        ContactActions.clearContactPhoto(contact);
        contact.setPhoto(buffer);
        if (isSelf && Config.getUser().isBind()) {
            MobclickAgent.onEvent(this, "me_change_avatar");
            File file = FileUtils.createCacheFile(this);
            FileUtils.writeBytes(this, file, buffer);
            ContactActions.uploadPhoto(this, file.getAbsolutePath());
        } else {
            MobclickAgent.onEvent(this, "contacts_setting_avatar");
            long rows = ContactsUtils.setPhoto(this.getContentResolver(), buffer,
                    contact.getRaw_contact_id());
            if (rows > 0) {
                Config.getDatabaseHelper().getContactDao()
                        .updateAvatarFlag(String.valueOf(contact.getRaw_contact_id()), 0);
            }
        }
    }

    /**
     * Reserves a file in PHOTO_DIR and asks the camera to write there. If no camera activity
     * exists, the exception is caught and nothing happens.
     */
    protected void captureFromCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureFile = new File(ConstantsParameter.PHOTO_DIR, FileUtils.createPhotoFileName());
            try {
                captureFile.createNewFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
        }
    }

    protected void pickFromGallery() {
        try {
            Intent intent = ContactEditHelper.createPickImageIntent();
            startActivityForResult(intent, 2);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but super.onActivityResult still runs for every
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera result carries no data of its own; the photo is read from captureFile
                // and sent to cropping.
                case 1: {
                    try {
                        cropImage(Uri.fromFile(captureFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Example: a gallery pick returns a Uri with no "data" bitmap, so it goes to
                // cropImage. The crop then returns with code 2 carrying a "data" bitmap, which is
                // encoded as PNG and passed to saveAvatar.
                case 2: {
                    if (data != null) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] buffer = baos.toByteArray();
                            saveAvatar(buffer);
                        } else {
                            Uri uri = data.getData();
                            cropImage(uri);
                        }
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tapping the background view closes the screen; clicks on any other view do nothing.
     */
    public void onBgClick(View v) {
        switch (v.getId()) {
            case R.id.bg:
                finish();
                break;
        }
    }

    /**
     * The camera needs a mounted SD card because the capture file lives on it; the gallery and
     * reset buttons have no such check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera:
                if (!DeviceUtils.isSdCardMounted()) {
                    Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.sdcard_desc), Toast.LENGTH_LONG)
                            .show();
                } else {
                    captureFromCamera();
                }
                break;
            case R.id.gallery:
                pickFromGallery();
                break;
            case R.id.reset:
                removeAvatar();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_edit);
        // loadExtras may call finish(), but onCreate keeps running, so the null check below stops
        // initViews from dereferencing a missing contact.
        loadExtras();
        if (contact == null) {
            return;
        }
        initViews();
        bindListeners();
    }

}
