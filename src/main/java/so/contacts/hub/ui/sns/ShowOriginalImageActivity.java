/*
 * Shows a swipeable, full-screen pager of the status image URLs passed in the launching intent,
 * starting at the requested position, and saves the current page's image to external storage.
 * onCreate checks the extras, then initViews, setPageListener and initPager run in that order,
 * because the pager and indicator must exist before the adapter and first page are set. showPage
 * keeps the "n/total" indicator and the pager's current web view in step with the shown page.
 * Saving copies the image's file from the image cache, found through getLocalPath, into a save
 * folder.
 */
package so.contacts.hub.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.StorageUtils2;
import com.obvezo.core.util.FileUtils;
import com.obvezo.core.util.IntentFactory;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import so.contacts.hub.R;

public class ShowOriginalImageActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImagePagerAdapter pagerAdapter;
	private WebViewPager pager;
	private TextView pageIndicator;
	/**
	 * Starts empty but is replaced in onCreate by the intent's list; saveImage indexes it by the
	 * pager's current item.
	 */
	List<String> imageUrls = new LinkedList<String>();
	private int startPosition;
	public ImageView saveButton;
	public View shareButton;

	private void initPager() {
		pagerAdapter = new ImagePagerAdapter(this,
				getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(startPosition);
		showPage(startPosition);
	}

	/**
	 * Hides the indicator for zero or one image; otherwise shows the 1-based position, e.g.
	 * position 2 of 5 images reads "3/5". The page's fragment is fetched from the adapter so the
	 * pager knows which web view is current.
	 */
	void showPage(int position) {
		if (imageUrls.size() <= 1) {
			pageIndicator.setVisibility(View.GONE);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setText(String.format("%s/%s", (position + 1),
					imageUrls.size()));
		}
		pager.setCurrentPageWebView(((OriginalImageFragment) pagerAdapter
				.getItem(position)).getWebView());
	}

	private void setPageListener() {
		pager.setOnPageChangeListener(new PageChangeListener2(this));
	}

	private void initViews() {
		shareButton = findViewById(R.id.share_btn);
		// Share stays disabled and the save icon is drawn at half opacity (alpha 128 of 255); only
		// the save button gets a click listener.
		shareButton.setEnabled(false);
		saveButton = (ImageView) findViewById(R.id.save_btn);
		saveButton.getDrawable().setAlpha(128);
		saveButton.setOnClickListener(this);
		pageIndicator = (TextView) findViewById(R.id.page_indicator);
		pager = (WebViewPager) findViewById(R.id.large_image_pager);
		// Keeps one page on each side of the current one loaded, with pages 40 px apart.
		pager.setOffscreenPageLimit(1);
		pager.setPageMargin(40);
	}

	public String getLocalPath(String url) {
		String path = "";

		if (TextUtils.isEmpty(url)) {
			return path;
		}
		String httpStr = "//";
		int httpIndex = url.indexOf(httpStr);
		url = url.substring(httpIndex + httpStr.length());
		int imgIndex = url.indexOf("/");
		if (imgIndex >= 0) {
			url = url.substring(imgIndex + 1);
		}

		url = url.replace("/", "_");
		path = ImageCache.getCacheFilePath(this, url);
		return path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			saveImage();
			break;

		default:
			break;
		}
	}

	private void saveImage() {
		String root = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		// A mounted card or non-removable primary storage both count as usable; the else branch
		// leaves root null so the no-card toast fires.
		if (sdCardExist || !StorageUtils2.isExternalStorageRemovable()) {
			root = Environment.getExternalStorageDirectory() + "/contactshub/save/";
		} else {
			root = null;
		}
		if (root == null) {
			Toast.makeText(getApplicationContext(), R.string.no_sdcard,
					Toast.LENGTH_LONG).show();
			return;
		}

		File file = new File(root);
		if (!file.exists()) {
			file.mkdirs();
		}
		String url = imageUrls.get(pager.getCurrentItem());
		// Named by the current time in milliseconds plus the URL's suffix, so saving one image
		// twice gives two files; the exists check only catches a name clash within the same
		// millisecond.
		File targetFile = new File(file, System.currentTimeMillis()
				+ FileUtils.getFileSuffix(url));
		if (targetFile.exists()) {
			Toast.makeText(this, R.string.sns_picture_repeatedly_saved_tip,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Only images already in the cache can be saved; a missing cache file and a failed copy
		// both show the failure toast.
		File oriFile = new File(getLocalPath(url));
		if (oriFile != null && oriFile.exists()) {
			try {
				FileUtils.copyFile(oriFile, targetFile);
				Toast.makeText(getApplicationContext(),
						"已保存到：" + targetFile.getAbsolutePath(),
						Toast.LENGTH_SHORT).show();
				// After the copy the toast shows the absolute path ("Saved to:"), and a media-scan
				// broadcast lets the new file be indexed.
				this.getApplicationContext().sendBroadcast(
						IntentFactory.createMediaScanIntent(targetFile.getAbsolutePath()));
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						R.string.sns_picture_save_fail_tip, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.sns_picture_save_fail_tip, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_image);

		Intent intent = getIntent();
		imageUrls = intent.getStringArrayListExtra("sns_status");
		startPosition = intent.getIntExtra("position", 0);
		// Negative positions are clamped to 0; a missing or empty list, or a position above its
		// size, closes the activity before any view is set up.
		startPosition = startPosition > 0 ? startPosition : 0;
		if (imageUrls == null || imageUrls.isEmpty()
				|| startPosition > imageUrls.size() || startPosition < 0) {
			finish();
			return;
		}

		initViews();
		setPageListener();
		initPager();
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
	protected void onDestroy() {
		super.onDestroy();
	}

}
