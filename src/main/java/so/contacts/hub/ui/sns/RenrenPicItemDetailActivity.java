/*
 * Shows the photos of one status in a swipeable gallery. It can save the selected photo to
 * external storage or open the comment screen for it. onCreate reads the Status from the intent,
 * fills the header views, shows loadingDialog and hands PicItemLoadRunnable to Config.execute.
 * items holds one PhotoItemState per photo, and saveImage and onClick both index into it by the
 * gallery's selected position. The back key and back button both finish the screen, attaching a
 * comment result when checked is set.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.bean.Status;
import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.StorageUtils2;
import com.obvezo.core.sns.datamodel.RenrenFeedAttachment;
import com.obvezo.core.util.FileUtils;
import com.obvezo.core.util.IntentFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ImageConfigs;
import so.contacts.hub.ui.BaseActivity;
import so.contacts.hub.widget.ProgressDialog;

public class RenrenPicItemDetailActivity extends BaseActivity implements
        View.OnClickListener {
    Status status;
    ProgressDialog loadingDialog;
    ImageCache imageLoader;

    RenrenImageGallery gallery;

    View toolbar;
    /**
     * Indexed by the gallery's selected position; each entry's photo supplies the pid, uid and
     * large URL used for saving and commenting.
     */
    public List<PhotoItemState> items;
    PhotoGalleryAdapter galleryAdapter;
    View bottomBar;
    private TextView titleText;

    TextView forwardText;
    TextView sourceText;
    ProgressBar progressBar;

    int position;
    String ownerId;
    String contentId;
    String avatarUrl;
    String userId;
    String authorName;
    long retweetCount;
    private ProgressDialog saveDialog;

    public View contentView;

    private List<RenrenFeedAttachment> attachments;

    private boolean checked = false;

    private String headUrl;
    private String userName;
    private String time;
    private String content;
    private long uid;
    long pid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                saveImage();
                break;
            case R.id.back:
                if (checked) {
                    Intent intent12 = new Intent();
                    intent12.putExtra("content", content);
                    intent12.putExtra("time", time);
                    intent12.putExtra("headurl", headUrl);
                    intent12.putExtra("name", userName);
                    intent12.putExtra("uid", uid);
                    intent12.putExtra("check", true);
                    setResult(RESULT_OK, intent12);
                }
                finish();
                break;
            // Both views open the comment screen for the selected photo; only contentEdit adds
            // forward, so the comment box there opens focused.
            case R.id.contentEdit:
            case R.id.hintText:
                Intent intent = new Intent(RenrenPicItemDetailActivity.this,
                        RenrenPicDetailActivity.class);
                intent.putExtra(ConstantsParameter.STATUS, status);
                intent.putExtra(ConstantsParameter.UID, userId);
                // A position of -1 (nothing selected) or a list not yet filled skips the ids, and
                // the comment screen then starts without them.
                int index = this.gallery.getSelectedItemPosition();
                if (index >= 0 && index < this.items.size()) {

                    // Concatenating with an empty string turns the values into Strings, because
                    // RenrenPicDetailActivity reads them with getStringExtra.
                    intent.putExtra(ConstantsParameter.CONTENTID,
                            items.get(index).photo.getPid() + "");
                    intent.putExtra(ConstantsParameter.OWERID,
                            items.get(index).photo.getUid() + "");
                }

                if (v.getId() == R.id.contentEdit) {
                    intent.putExtra("forward", true);
                }
                intent.putExtra("content_retween_count", retweetCount + "");
                // Started with startActivity, not for a result, so nothing from that screen
                // returns here through onActivityResult.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_detail);
        Intent intent = getIntent();
        // status is dereferenced right away, so the STATUS extra is required: without it, onCreate
        // throws.
        status = (Status) intent.getSerializableExtra(ConstantsParameter.STATUS);
        contentId = status.getContentId();
        ownerId = status.getOwnerId();
        avatarUrl = status.user.avatar_large;
        userId = status.user.id;
        authorName = status.user.name;

        attachments = status.attachment;

        items = new ArrayList();
        loadingDialog = new ProgressDialog(this);
        // Touches outside the dialog do not dismiss it while the photos load.
        loadingDialog.setCanceledOnTouchOutside(false);
        toolbar = findViewById(R.id.toolbar);
        titleText = ((TextView) findViewById(R.id.title));
        titleText.setText(status.title);
        contentView = findViewById(R.id.content);
        contentView.setVisibility(View.GONE);
        sourceText = ((TextView) findViewById(R.id.source));
        progressBar = ((ProgressBar) findViewById(R.id.progress));
        bottomBar = findViewById(R.id.bottom_bar);
        forwardText = ((TextView) findViewById(R.id.hintText));
        saveDialog = new ProgressDialog(this);

        saveDialog.setMessage(getString(R.string.show_images_saving));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);
        findViewById(R.id.contentEdit).setOnClickListener(this);
        findViewById(R.id.hintText).setOnClickListener(this);

        this.imageLoader = ImageConfigs.createDefaultAvatarConfig(this);

        this.gallery = ((RenrenImageGallery) findViewById(R.id.gallery));
        this.gallery.setActivity(this);
        // Selection changes go to PicItemSelectedListener, which receives this activity.
        this.gallery.setOnItemSelectedListener(new PicItemSelectedListener(this));
        try {
            // An exception from show is swallowed so the loader below still runs.
            loadingDialog.show();
        } catch (Exception e) {
        }
        Config.execute(new PicItemLoadRunnable(this));

    }

    /**
     * Saves only an image already in the ImageCache disk cache: the cached file for the large URL
     * is copied, and nothing is downloaded here. Each outcome ends in a toast: no storage,
     * duplicate name, success with the path, or failure.
     */
    private void saveImage() {
        int index = this.gallery.getSelectedItemPosition();
        if (this.items != null && index >= 0 && index < this.items.size()) {
            String url = this.items.get(index).photo.getUrl_large();
            String path;
            // no save folder only when storage is not mounted and the storage check also fails
            if (("mounted".equals(Environment.getExternalStorageState()))
                    || (!StorageUtils2.isExternalStorageRemovable())) {
                // Files land in contactshub/save/ under the external storage root; mkdirs below
                // creates the folder on first use.
                path = Environment.getExternalStorageDirectory() + "/contactshub/save/";
            } else {
                path = null;
            }

            if (path == null) {
                Toast.makeText(getApplicationContext(),
                        R.string.show_images_no_available_sdcard, Toast.LENGTH_LONG).show();
                return;
            }
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is the current time in milliseconds plus the suffix FileUtils derives from
            // the URL, so each save gets its own file.
            File localFile = new File(dir, System.currentTimeMillis() + FileUtils.getFileSuffix(url));

            if (localFile.exists()) {
                Toast.makeText(this, R.string.show_images_saving_repeat,
                        Toast.LENGTH_LONG).show();
                return;
            }

            String tmpFile = ImageCache.getCacheFilePath(this, url);
            File tmp = new File(tmpFile);
            if (tmp != null && tmp.exists()) {
                try {
                    FileUtils.copyFile(tmp, localFile);
                    Toast.makeText(getApplicationContext(),
                            "已保存到：" + localFile.getAbsolutePath(),
                            Toast.LENGTH_SHORT).show();

                    // The media scan broadcast makes the new file appear in gallery apps.
                    getApplicationContext().sendBroadcast(
                            IntentFactory.createMediaScanIntent(localFile.getAbsolutePath()));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            R.string.show_images_saving_fails, Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        R.string.show_images_saving_fails, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held key act once; the result attached when checked is set
        // matches the back button in onClick.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (checked) {
                Intent intent = new Intent();
                intent.putExtra("content", content);
                intent.putExtra("time", time);
                intent.putExtra("headurl", headUrl);
                intent.putExtra("name", userName);
                intent.putExtra("uid", uid);
                intent.putExtra("check", true);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
