/*
 * Full-screen viewer for one status picture. onCreate takes the original-size URL from the intent
 * and starts a DownloadImageTask on the download executor. downloadToFile fills a per-URL cache
 * file, either from the shared image cache or over HTTP, and copyWithProgress reports progress
 * through a PageChangeListener. showImage wraps a local file in an HTML page and loads it into the
 * WebView on the UI thread through LoadHtmlRunnable. loadProgress and fileReady decide whether
 * Back deletes a partial file and whether onRestart retries the download; the save icon copies the
 * cached file to external storage.
 */
package so.contacts.hub.ui.sns;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.StorageUtils2;
import com.obvezo.core.image.task.TaskStatus;
import com.obvezo.core.image.task.TaskTypes;
import com.obvezo.core.util.FileUtils;
import com.obvezo.core.util.IntentFactory;
import so.contacts.hub.R;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.ToastUtil;

/**
 * 
 * 查看大图<br>
 * 启动传参ConstantsParameter.STATUSORIGINALPIC,ConstantsParameter.STATUSMIDDPIC<br>
 * 
 */
public class ImageDetailWebViewActivity extends FragmentActivity
		implements View.OnClickListener, View.OnTouchListener {

	WebView webView;
	private String imageUrl;
	private String originalUrl;
	private String middlePicUrl;
	View overlay;
	View toolbar;
	TextView progressText;
	ProgressBar progressBar;
	ImageView saveIcon;
	private GestureDetector gestureDetector;
	/**
	 * Download progress on a 0 to 100 scale. It starts at 0 and is read by onKeyDown and
	 * onRestart.
	 */
	int loadProgress = 0;
	/**
	 * True only after showImage found the local file; false when it fell back to the failure icon.
	 */
	private boolean fileReady = false;
	private DownloadImageTask downloadTask;

	/**
	 * Returns the local file for the URL, filling it first when it is missing. On a connection or
	 * I/O error the listener gets (-1, -1) and the partial file is deleted. The same File object
	 * is returned either way, so callers must check exists().
	 */
	final File downloadToFile(final String imageUrl2,
			final PageChangeListener pageChangeListener) {
		HttpURLConnection conn = null;
		BufferedOutputStream bos = null;
		File file = new File(getCachePath(imageUrl2));
		if (file != null && !file.exists()) {// 本地无文件时先从图片缓存复制，否则从图片服务器下载
			File cacheFile = new File(ImageCache.getCacheFilePath(
					ImageDetailWebViewActivity.this, imageUrl2));
			if (cacheFile != null && cacheFile.exists()) {
				try {
					FileUtils.copyFile(cacheFile, file);
					// If the copy throws, the code falls through to a network download.
					return file;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			StorageUtils2.prepare();
			try {
				conn = (HttpURLConnection) new URL(imageUrl2)
						.openConnection();
				BufferedInputStream bInputStream = new BufferedInputStream(
						conn.getInputStream(), 8192);
				bos = new BufferedOutputStream(new FileOutputStream(file),
						8192);
				copyWithProgress(bos, bInputStream,
						String.valueOf(conn.getContentLength()),
						pageChangeListener);
			} catch (ConnectException e) {
				pageChangeListener.onPageChanged(-1, -1);
				removeFile(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				removeFile(file);
			} catch (IOException ie) {
				pageChangeListener.onPageChanged(-1, -1);
				removeFile(file);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return file;
	}

	/**
	 * Deletes the cached file for the current imageUrl, for example one left half written.
	 */
	final void clearCache() {
		File file = new File(getCachePath(imageUrl));
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Uses the local file, or a bundled failure icon when the file is missing, and records which
	 * one was used in fileReady.
	 */
	void showImage(File file) {
		String html;
		String picPath;
		if (file != null && file.exists()) {
			picPath = "file://"
					+ file.getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
			fileReady = true;
		} else {
			picPath = "file" + ":///android_asset/icon_load_failed.png";
			fileReady = false;
		}

		// The script preloads the image to learn its natural size, then shows it at full width. It
		// sizes the transparent hiddenBar to 30 px times the scale ratio and pulls it up by the
		// same negative margin. For example, a 2000 px image shown 1000 px wide gives a scale of 2
		// and a 60 px bar. A tap on the body calls Android.toggleOverlayDisplay().
		html = "<html>\n"
				+ "<head>\n"
				+ "     <style>\n"
				+ "          html,body{background:transparent;margin:0;padding:0;}"
				+ "          *{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}\n"
				+ "     </style>\n"
				+ "     <script type=\"text/javascript\">\n"
				+ "     var imgUrl = \""
				+ picPath
				+ "\";"
				+ "     var objImage = new Image();\n"
				+ "     var realWidth = 0;\n"
				+ "     var realHeight = 0;\n"
				+ "\n"
				+ "     function onLoad() {\n"
				+ "          objImage.onload = function() {\n"
				+ "               realWidth = objImage.width;\n"
				+ "               realHeight = objImage.height;\n"
				+ "\n"
				+ "               document.gagImg.src = imgUrl;\n"
				+ "               onResize();\n"
				+ "          }\n"
				+ "          objImage.src = imgUrl;\n"
				+ "     }\n"
				+ "\n"
				+ "     function onResize() {\n"
				+ "          var scale = 1;\n"
				+ "          var newWidth = document.gagImg.width;\n"
				+ "          if (realWidth > newWidth) {\n"
				+ "               scale = realWidth / newWidth;\n"
				+ "          } else {\n"
				+ "               scale = newWidth / realWidth;\n"
				+ "          }\n"
				+ "\n"
				+ "          hiddenHeight = Math.ceil(30 * scale);\n"
				+ "          document.getElementById('hiddenBar').style.height = hiddenHeight + \"px\";\n"
				+ "          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n"
				+ "     }\n" + "     </script>\n" + "</head>\n"
				+ "<body onload=\"onLoad()\" onresize=\"onResize()\" onclick=\"Android.toggleOverlayDisplay();\">\n"
				+ "     <table style=\"width: 100%;height:100%;\">\n"
				+ "          <tr style=\"width: 100%;\">\n"
				+ "               <td valign=\"middle\" align=\"center\" style=\"width: 100%;\">\n"
				+ "                    <div style=\"display:block\">\n"
				+ "                         <img name=\"gagImg\" src=\"\" width=\"100%\" style=\"\" />\n"
				+ "                    </div>\n"
				+ "                    <div id=\"hiddenBar\" style=\"position:absolute; width: 100%; background: transparent;\"></div>\n"
				+ "               </td>\n" + "          </tr>\n"
				+ "     </table>\n" + "</body>\n" + "</html>";
		// Posted to the UI thread, so showImage can be called from a background thread.
		runOnUiThread(new LoadHtmlRunnable(this, html));
	}

	// 复制数据，每完成约1%通知一次进度
	public static void copyWithProgress(OutputStream out, InputStream in,
			String length, PageChangeListener listener) throws IOException {
		// The length must parse as an int, or NumberFormatException is thrown before any data is
		// copied. A non-null input is always closed, but the output is left for the caller to
		// close.
		int total = 0;
		if (in != null) {
			try {
				byte[] buffer = new byte[1024];
				int contentLength = Integer.parseInt(length);
				// The step is one hundredth of the length, so a 50,000-byte image notifies at 500,
				// 1,000 and so on. A length under 100, or the unknown length -1, gives a step of
				// 0, and then every chunk notifies.
				int nextNotify = contentLength / 100;
				while (true) {
					int read = in.read(buffer);
					if (read == -1) {
						break;
					}
					total += read;
					out.write(buffer, 0, read);
					if (total > 0 && total >= nextNotify) {
						// The threshold advances by one step per notification. When a step is
						// smaller than a 1,024-byte chunk, every chunk therefore notifies.
						nextNotify += contentLength / 100;
						listener.onPageChanged(total, contentLength);
					}
				}
			} finally {
				in.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_save_icon:
			String saveDir = "";
			// Saving needs either mounted external storage or primary storage that is not
			// removable.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					|| !StorageUtils2.isExternalStorageRemovable()) {
				saveDir = Environment.getExternalStorageDirectory()
						+ "/contactshub/save/";
			} else {
				saveDir = null;
			}
			if (saveDir == null) {
				Toast.makeText(ImageDetailWebViewActivity.this.getApplicationContext(),
						R.string.save_no_sdcard, Toast.LENGTH_LONG).show();
				break;
			}
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file is named with the current time in milliseconds plus FileUtils.getFileSuffix
			// of imageUrl.
			File saveFile = new File(dir, System.currentTimeMillis()
					+ FileUtils.getFileSuffix(imageUrl));
			if (saveFile.exists()) {
				ToastUtil.showResource(R.string.save_image_exists);
				break;
			}
			// Saves from the cache file, not from the network, so only an image already in the
			// cache can be saved.
			File cacheFile = new File(getCachePath(imageUrl));
			if (cacheFile != null && cacheFile.exists()) {
				try {
					FileUtils.copyFile(cacheFile, saveFile);
					Toast.makeText(ImageDetailWebViewActivity.this.getApplicationContext(),
							"已保存到：" + saveFile.getAbsolutePath(),
							Toast.LENGTH_SHORT).show();
					// The media scan broadcast makes the saved picture visible to gallery apps.
					ImageDetailWebViewActivity.this.getApplicationContext().sendBroadcast(
							IntentFactory.createMediaScanIntent(saveFile.getAbsolutePath()));
				} catch (Exception e) {
					Toast.makeText(ImageDetailWebViewActivity.this.getApplicationContext(),
							R.string.save_failed, Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(ImageDetailWebViewActivity.this.getApplicationContext(),
						R.string.save_failed, Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		middlePicUrl = getIntent().getStringExtra(ConstantsParameter.STATUSMIDDPIC);
		originalUrl = getIntent().getStringExtra(ConstantsParameter.STATUSORIGINALPIC);
		if (!TextUtils.isEmpty(originalUrl)) {
			imageUrl = originalUrl;
		} else {
			finish();
		}
		setContentView(R.layout.ui_image_detail_layout);
		overlay = findViewById(R.id.detail_overlay);
		progressText = (TextView) findViewById(R.id.detail_progress_text);
		progressBar = (ProgressBar) findViewById(R.id.detail_progress_bar);
		toolbar = findViewById(R.id.windowTitle);
		// The toolbar starts disabled, and the save icon starts at half opacity (alpha 128 of
		// 255).
		toolbar.setEnabled(false);
		saveIcon = (ImageView) findViewById(R.id.detail_save_icon);
		saveIcon.getDrawable().setAlpha(128);
		saveIcon.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.detail_webview);
		webView.setOnTouchListener(this);
		webView.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		// JavaScript must stay enabled, because the page's sizing code and its tap callback run in
		// script.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		  // setDisplayZoomControls does not exist on older platform levels, so any error here is
		  // ignored.
		  try {
		               webView.getSettings().setDisplayZoomControls(false);
		            }catch (Throwable throwable){
		               //不做处理
		          }
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Every touch on the WebView goes through this detector in onTouch, and its result decides
		// whether the event is consumed.
		gestureDetector = new GestureDetector(this,
				new ImageDetailTapListener(this));
		
		// A new download starts only when there is no task or the last one has finished, so a
		// running task is never duplicated.
		if (downloadTask == null
				|| downloadTask.getStatus() == TaskStatus.FINISHED) {
			downloadTask = new DownloadImageTask(this);
			downloadTask.executeOnExecutor(TaskTypes.DOWNLOAD, imageUrl);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back during an unfinished download, with nothing shown yet, deletes the cache file
			// so that downloadToFile does not later return it as complete.
			if (loadProgress < 100) {
				if (!fileReady) {
					clearCache();// 下载未完成，删除未完成的文件
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Acts only when progress is 0 or 100 and no image is shown. With no live task it
		// downloads again; otherwise it shows the cache file if that file exists.
		if (loadProgress == 0 || loadProgress == 100) {
			if (!fileReady) {
				if (downloadTask == null
						|| downloadTask.getStatus() == TaskStatus.FINISHED) {
					downloadTask = new DownloadImageTask(this);
					downloadTask.executeOnExecutor(TaskTypes.DOWNLOAD, imageUrl);
				} else {
					File file = new File(getCachePath(imageUrl));
					if (file != null && file.exists()) {
						showImage(file);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private void removeFile(File file) {
		if (file.exists()) {
			file.delete();
		}

	}

	public String getCachePath(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String temp = url.substring(url.indexOf("//") + 2);
		String temp2 = temp.substring(temp.indexOf("/") + 1);
		return ImageCache.getCacheFilePath(ImageDetailWebViewActivity.this,
				temp2.replace("/", "_"));
	}

	
}
