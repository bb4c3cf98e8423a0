/*
 * Lets the user pick a new icon for a circle from a square pager, a camera photo or a gallery
 * image. The pager's list holds the current picture, if any, then eight built-in names. Confirm
 * sends a built-in name straight to the server in an EditCircleRequestData for roomLocalId; any
 * other path is uploaded first through ImageTask. A camera shot (request 1) goes to the system
 * crop screen, and the crop or gallery result (request 2) comes back as a bitmap that is saved as
 * a JPEG in the cache dir before it is handled.
 */
package so.contacts.hub.ui.circle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.obvezo.core.MDroidCore;
import com.obvezo.core.image.task.StorageUtils;
import com.upload.ImageTask;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.DeviceUtils;
import so.contacts.hub.http.bean.EditCircleRequestData;
import so.contacts.hub.ui.BaseActivity;

public class EditCircleIconActivity extends BaseActivity implements View.OnClickListener {

    TextView cameraButton, galleryButton, confirmButton;
    TextView pageCountView, alphaView;
    ViewPager viewPager;

    /**
     * Index 0 is circlePic when the intent supplied one, so positions shift by one between the two
     * cases.
     */
    List<String> iconList = new ArrayList<String>();

    /**
     * Index into iconList read when confirm is tapped; it starts at 0.
     */
    int selectedIndex;
    /**
     * Set by takePhoto and read back on request 1, where the camera has written the photo to it.
     */
    File tempPhotoFile;

    String circlePic;
    long roomLocalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_circle_icon);

        circlePic = getIntent().getStringExtra("circle_pic");
        roomLocalId = getIntent().getLongExtra("roomLocalId", 0);

        loadIconList();
        initViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.camera:
            if (!DeviceUtils.isSdCardMounted()) {
                Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.sdcard_not_mounted), Toast.LENGTH_LONG).show();
            } else {
                takePhoto();
            }
            break;
        case R.id.gallery:
            pickFromGallery();
            break;
        case R.id.confirm:
            // Confirm starts invisible, so this runs only once something has shown the button.
            handleSelectedIcon(iconList.get(selectedIndex));
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // The camera wrote the full photo to tempPhotoFile through EXTRA_OUTPUT, so it is
            // cropped from that file and not from the intent.
            case 1:
                cropImage(Uri.fromFile(tempPhotoFile));
                break;
            case 2:
                // Request 2 serves both the crop screen and the gallery pick, since both ask for
                // return-data; a returned bitmap is saved, and without one the returned URI is
                // sent on to crop.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    File f = StorageUtils.getDiskCacheDir(this, "pt_img_temp");
                    if (!f.exists())
                        f.mkdir();
                    // The file is named by the current time in ms, so each pick gets its own file
                    // in "pt_img_temp".
                    File file = new File(f, System.currentTimeMillis() + ".jpg");
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(file);
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                            out.flush();
                            out.close();
                        }
                        bitmap.recycle();
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handleSelectedIcon(file.getAbsolutePath());
                } else {
                    cropImage(data.getData());
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSelectedIcon(String path) {
        // Only the prefix separates built-ins from files: "icon_circle_3" is submitted as is, and
        // "/…/1700.jpg" is uploaded. A circlePic without the prefix is uploaded again as a path.
        if (path.startsWith("icon_circle_")) {
            submitIconUrl(path);
        } else {
            uploadIcon(path);
        }
    }

    /**
     * Asks for a 1:1 crop scaled to 180 × 180 with the bitmap returned in the result's "data"
     * extra, which onActivityResult reads.
     */
    private Intent buildCropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        return intent;
    }

    private void uploadIcon(String path) {
        String tmp = String.valueOf(System.currentTimeMillis());
        // tmp is a timestamp string used as the task's second argument; UploadCallBack gets the
        // upload result.
        ImageTask mUploadTask = new ImageTask(this, tmp, new UploadCallBack(this));
        mUploadTask.execute(Config.getUser().op_uid, path);
    }

    /**
     * Sends only the icon, with the other two edit fields null, for the circle given by
     * roomLocalId; EditCircleCallBack gets the request and the path.
     */
    final void submitIconUrl(final String iconPath) {
        EditCircleRequestData requestData = new EditCircleRequestData(roomLocalId, null, null, iconPath);
        Config.asynPost(this, null, requestData.getData(), new EditCircleCallBack(this, requestData, iconPath));
    }

    private void bindListeners() {
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * With a circlePic the list has 9 entries, shown as "1/9"; without one it has 8.
     */
    private void loadIconList() {
        if (!TextUtils.isEmpty(circlePic))
            iconList.add(circlePic);
        for (int i = 1; i <= 8; i++) {
            iconList.add("icon_circle_" + i);
        }
    }

    private void initViews() {
        cameraButton = (TextView) findViewById(R.id.camera);
        galleryButton = (TextView) findViewById(R.id.gallery);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setVisibility(View.INVISIBLE);
        pageCountView = (TextView) findViewById(R.id.page_count);
        // initViews must run after loadIconList, or the count would read "1/0".
        pageCountView.setText(1 + "/" + iconList.size());
        alphaView = (TextView) findViewById(R.id.alpha_view);
        if (Build.VERSION.SDK_INT >= 11) {
            alphaView.setAlpha(80);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_edit_circle_icon);
        // The pager is a square whose side is the screen width from MDroidCore.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(MDroidCore.screenWidth, MDroidCore.screenWidth));
        EditCircleIconAdapter adapter = new EditCircleIconAdapter(
                EditCircleIconActivity.this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new EditIconPageListener(this));
    }

    protected void cropImage(Uri uri) {
        Intent intent;
        // Any exception while building or starting the crop screen, such as no app handling the
        // crop action, shows a toast instead of crashing.
        try {
            intent = buildCropIntent(uri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Toast.makeText(this, "请选择图片或拍照", Toast.LENGTH_LONG).show();
        }
    }

    protected void takePhoto() {
        try {
            File f = StorageUtils.getDiskCacheDir(this, "pt_img_temp");
            if (!f.exists())
                f.mkdir();
            // Made before the camera starts, so request 1 can find the photo by this path.
            tempPhotoFile = new File(f, System.currentTimeMillis() + ".jpg");
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
            startActivityForResult(intent, 1);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }

    }

    protected void pickFromGallery() {
        try {
            startActivityForResult(buildPickIntent(), 2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same crop extras as buildCropIntent, so a gallery app that honours them returns a
     * 180 × 180 bitmap on request 2.
     */
    public Intent buildPickIntent() {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        intent.putExtra("from_where", "so.contacts.hub");
        return intent;
    }
}
