/*
 * Previews an image for a circle, lets the user rotate it in 90-degree steps, then sends it.
 * onCreate shows a progress dialog and starts UploadImgRunnable on a new thread. loadImage
 * resolves the path, decodes the bitmap and signals UploadImgHandler with code 0, or with code 2
 * for an unsupported file. On send, the image is either posted to the circle chat (from 0) or
 * returned to the caller as a file path for a circle icon (from 1).
 */
package so.contacts.hub.ui.circle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.obvezo.core.image.task.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import so.contacts.hub.R;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.MsgSender;
import so.contacts.hub.ui.BaseActivity;

public class UploadImgActivity extends BaseActivity implements View.OnClickListener {
	String imagePath;
	String circleJid;
	String circleLocalId;
	
	ProgressDialog progressDialog;
	boolean isBusy;
	long startTime;
	File tempDir;
	/**
	 * 0 sends the picture into a circle chat; 1 returns it as a circle icon path.
	 */
	int fromType = 0;

	ImageView previewView;
	ImageView backButton;
	ImageView confirmButton;
	ImageView rotateButton;
	
	/**
	 * Stays null until the user rotates; only then does buildOutputBitmap redraw the image and the
	 * icon path write a new file.
	 */
	Matrix rotateMatrix;
	Bitmap sourceBitmap = null;
	
	private Handler handler = new UploadImgHandler(this);
	
	final void loadImage() {
		// A "uri" extra takes precedence and is resolved to a file path; otherwise the "path"
		// extra is used as given.
		String uriStr = getIntent().getStringExtra("uri");
		if (uriStr != null) {
			Uri uri = Uri.parse(uriStr);
			imagePath = MsgSender.getInstance().resolvePath(this, uri);
		} else
			imagePath = getIntent().getStringExtra("path");
		
		// Only .jpg and .png in all-lower or all-upper case pass, e.g. "a.Jpg" sends code 2 and no
		// bitmap is decoded.
		if (!(imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG") || imagePath.endsWith(".png") || imagePath.endsWith(".PNG"))) {
			handler.sendEmptyMessage(2);
		} else {
			sourceBitmap = ContactsUtils.rotateImageFile(imagePath);
			handler.sendEmptyMessage(0);
		}
	}
	
	private void bindListeners(){
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
	}
	
	private void findViews(){
		previewView = (ImageView) findViewById(R.id.preview);
		backButton = (ImageView) findViewById(R.id.btn_back);
		confirmButton = (ImageView) findViewById(R.id.btn_send);
		rotateButton = (ImageView) findViewById(R.id.btn_rotate);
	}
	
	public Bitmap buildOutputBitmap() {
		Bitmap picBitmap = null;
		if (rotateMatrix != null) {
			int scaleWidth = 0, scaleHeight = 0;
			if (previewView.getHeight() >= previewView.getWidth()) {
				// Both branches come out at the view's own size, e.g. a 720x1280 view gives
				// 720x1280.
				scaleWidth = (int) (previewView.getWidth() * 1.0 / previewView.getHeight() * previewView.getHeight());
				scaleHeight = previewView.getHeight();
			} else {
				scaleWidth = previewView.getWidth();
				scaleHeight = (int) (previewView.getHeight() * 1.0 / previewView.getWidth() * previewView.getWidth());
			}
			
			// retry with half the size, at most twice, if the bitmap can't be allocated
			int scaleCount = 1;
			// For a 720x1280 view the attempts are 720x1280 and then 360x640; RGB_565 uses two
			// bytes per pixel.
			do {
				try {
					picBitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.RGB_565);
					if (picBitmap != null) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				
				scaleWidth /= 2;
				scaleHeight /= 2;
				scaleCount++;;
			} while (picBitmap == null && scaleCount < 3);
			
			if (picBitmap != null) {
				// Maps the preview-space matrix onto the bitmap, e.g. 360/720 gives a scale of 0.5
				// on each axis.
				rotateMatrix.postScale((float)scaleWidth / previewView.getWidth(), (float)scaleHeight / previewView.getHeight());
				Canvas canvas = new Canvas(picBitmap);
				canvas.drawBitmap(sourceBitmap, rotateMatrix, null);
				canvas.save(canvas.ALL_SAVE_FLAG);
				canvas.restore();
				// sourceBitmap is recycled once drawn, so nothing may use it after this call.
				sourceBitmap.recycle();
			} else {
				// If no bitmap could be allocated, the unrotated source is returned.
				picBitmap = sourceBitmap;
			}
		} else {
			picBitmap = sourceBitmap;
		}
		
		return picBitmap;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_rotate:
				rotateMatrix = new Matrix();
				// Starts from the preview's current matrix, so each tap adds another 90 degrees
				// about the view centre.
				rotateMatrix.set(previewView.getImageMatrix());
				RectF rect = new RectF(0, 0, previewView.getWidth(), previewView.getHeight());
				rotateMatrix.mapRect(rect);
				rotateMatrix.postRotate(90, previewView.getWidth() / 2, previewView.getHeight() / 2);
				// The MATRIX scale type makes the view apply the custom matrix.
				previewView.setScaleType(ImageView.ScaleType.MATRIX);
				previewView.setImageMatrix(rotateMatrix);
				break;
			case R.id.btn_send:
				Bitmap outBitmap = buildOutputBitmap();
				
				if (fromType == 0) {
					// The built bitmap is handed to the sender together with the original path.
					MsgSender.getInstance().sendPicture(this, imagePath, outBitmap, circleJid, circleLocalId);
				} else if (fromType == 1) {
					// 圈子头像
					if (rotateMatrix != null) {
						// 旋转过图片,保存图片,生成新图片用来上传
						String picFileName = System.currentTimeMillis() + ".jpg";
						// A rotated icon is saved as a quality-80 JPEG in the temp folder under a
						// millisecond-based name, and that file's path replaces imagePath.
						File file = new File(tempDir, picFileName);
						try {
							FileOutputStream fos=new FileOutputStream(file);
							boolean success=outBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
							if(success){
								fos.flush();
								fos.close();
							}
							// The output bitmap is released once it has been written.
							outBitmap.recycle();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						imagePath = file.getAbsolutePath();
					}
					Intent intent = new Intent();
					intent.putExtra("img_path", imagePath);
					setResult(RESULT_OK, intent);
				}
				
				// Detaches the bitmap from the preview before the activity closes.
				previewView.setImageBitmap(null);
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_pic);
		
		circleLocalId = getIntent().getStringExtra("circle_local_id");
		circleJid = getIntent().getStringExtra("circle_jid");
		fromType = getIntent().getIntExtra("from", 0);
		
		// Temp folder for rotated icon files, created if it is missing.
		tempDir = StorageUtils.getDiskCacheDir(this, "pt_img_temp");
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
		
		// The dialog is indeterminate and not cancelable, so it stays up until code dismisses it.
		progressDialog = ProgressDialog.show(this, null, "图片处理中...", true, false);

		findViews();
		bindListeners();
		// Views are found and bound before the worker thread starts.
		new Thread(new UploadImgRunnable(this)).start();
	}
}
