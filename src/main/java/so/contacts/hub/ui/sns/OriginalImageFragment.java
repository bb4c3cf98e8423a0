/*
 * Shows one full-size image in a WebView. onCreate reads the URL from the arguments and
 * onCreateView configures the WebView and a tap detector. onActivityCreated starts an
 * ImageDownloadTask, which calls downloadImage off the UI thread and reports progress through
 * PageChangeListener. When the task finishes it calls showImage, which builds an HTML page for
 * LoadHtmlRunnable2. The package-private view fields and progress are written directly by
 * ImageDownloadTask. A confirmed single tap goes to TapFinishListener, which deletes the cached
 * file and closes the activity.
 */
package so.contacts.hub.ui.sns;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;
import com.obvezo.core.image.task.StorageUtils2;
import com.obvezo.core.image.task.TaskStatus;
import com.obvezo.core.image.task.TaskTypes;
import com.obvezo.core.util.FileUtils;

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

import so.contacts.hub.R;

public class OriginalImageFragment extends Fragment implements View.OnTouchListener
{
	public static final String EXTRA_IMAGE_DATA = "extra_image_data";
	private Bundle mArguments;
	private String imageUrl;
	View loadingView;
	ProgressBar progressBar;
	TextView percentText;
	WebView webView;
	private ImageDownloadTask mDownloadTask;
	/**
	 * progress holds the highest percentage shown so far. ImageDownloadTask resets it to 0 before
	 * and after each load.
	 */
	int pendingRetries = 0;
	int errorCount = 0;
	int progress = 0;

	private GestureDetector gestureDetector;

	/**
	 * Set by showImage: true when a real file was shown, false when the failure icon was used.
	 */
	private boolean imageLoaded = false;

	/**
	 * The image URL travels in the arguments Bundle, so onCreate reads it back when the fragment
	 * is re-created.
	 */
	public static OriginalImageFragment newInstance(String image_path)
	{
		final OriginalImageFragment f = new OriginalImageFragment();
		final Bundle args = new Bundle();
		args.putString(EXTRA_IMAGE_DATA, image_path);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		final View v = inflater
				.inflate(R.layout.fragment_original_image, container, false);
		loadingView = v.findViewById(R.id.loading);
		percentText = (TextView) v.findViewById(R.id.percentage);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		webView = (WebView) v.findViewById(R.id.webView);
		webView.setOnTouchListener(this);
		webView.setBackgroundColor(getResources().getColor(
				R.color.transparent_background));
		// JavaScript must be on for the page's onLoad and onResize scripts built in showImage.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// setDisplayZoomControls does not exist on older API levels. Catching Throwable also
		// covers the NoSuchMethodError raised there.
		try{
			webView.getSettings().setDisplayZoomControls(false);
		}catch (Throwable e){}
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		gestureDetector = new GestureDetector(getActivity(), new TapFinishListener(this));
		
		return v;
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returns whatever the detector reports, so touches it does not consume still reach the
		// WebView for scrolling and zooming.
		return gestureDetector.onTouchEvent(arg1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// A new download starts only when none exists or the last one has finished, so re-creating
		// the activity while a download runs does not start a second one.
		if (mDownloadTask == null
				|| mDownloadTask.getStatus() == TaskStatus.FINISHED)
		{
			mDownloadTask = new ImageDownloadTask(this);
			mDownloadTask.executeOnExecutor(TaskTypes.EXECUTOR, imageUrl);
		}
	}

	/**
	 * Stores the image for the given url in its cache file, copying it from
	 * the image cache when present and downloading it otherwise.<br>
	 *
	 * If and when called, this should be executed off the main UI thread.
	 */
	final File downloadImage(String imageUrl,
			PageChangeListener dl)
	{
		final File f = new File(getCachePath(imageUrl));

		// A file already at the cache path is reused with no network access.
		if (f == null || f.exists())
		{
			return f;
		}
		
		// Next source: the general image cache file keyed by the raw URL. If the copy fails,
		// control falls through to a fresh download.
		final File imageFile = new File(ImageCache.getCacheFilePath(getActivity(), imageUrl));
		if (f!= null && imageFile.exists())
		{
			try
			{
				FileUtils.copyFile(imageFile, f);
				return f;
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		StorageUtils2.prepare();
		HttpURLConnection c = null;
		BufferedOutputStream btmpFile = null;
		try
		{
			final URL url = new URL(imageUrl);
			c = (HttpURLConnection) url.openConnection();
			final BufferedInputStream filestream = new BufferedInputStream(
					c.getInputStream(), 8192);
			
			btmpFile = new BufferedOutputStream(
					new FileOutputStream(f), 8192);
			copyWithProgress(btmpFile, filestream, String.valueOf(c.getContentLength()),
					dl);
		} catch (final ConnectException e)
		{
			dl.onPageChanged(-1, -1);
			deleteFile(f);
		} catch (final FileNotFoundException e)
		{
			e.printStackTrace();
			deleteFile(f);
		} catch (final IOException e)
		{
			dl.onPageChanged(-1, -1);
			deleteFile(f);
		} finally
		{
			// The output stream is closed here rather than in copyWithProgress, which closes only
			// the input.
			if (c != null)
			{
				c.disconnect();
			}

			if (btmpFile != null)
			{
				try
				{
					btmpFile.close();
					btmpFile = null;
				} catch (final IOException e)
				{
					btmpFile = null;
				}
			}
		}

		return f;
	}

	/**
	 * Copies an InputStream to an OutputStream, feeding back the number of
	 * bytes copied so far to the listener so that progress can be displayed
	 * in the UI. The input stream is closed afterwards.
	 */
	public static void copyWithProgress(OutputStream out,
			final InputStream in, final String contentLength,
			PageChangeListener dl) throws IOException
	{
		int progress = 0;

		if (in != null)
		{
			try
			{
				final byte[] buffer = new byte[1024];
				// Reports are sent about every 1% of the content length. For example, 204800 bytes
				// gives a step of 2048, so with 1024-byte reads every second read is reported.
				// When the length is unknown (-1) or below 100, the step is 0 and every read is
				// reported.
				final int totalToRead = Integer.parseInt(contentLength);
				int nextProgress = totalToRead / 100;
				int bytesRead;
				while ((bytesRead = in.read(buffer)) != -1)
				{
					progress += bytesRead;
					out.write(buffer, 0, bytesRead);
					if (progress > 0 && progress >= nextProgress)
					{
						nextProgress += totalToRead / 100;
						dl.onPageChanged(progress, totalToRead);
					}
				}
			} finally
			{
				in.close();
			}
		}
	}

	/**
	 * Removes this image's cache file, so the next viewing downloads it again.
	 */
	final void deleteCachedFile()
	{
		final File f = new File(getCachePath(imageUrl));
		
		if (f != null && f.exists()) f.delete();
	}
	
	private void deleteFile(File filePath)
	{
		if (filePath.exists())
		{
			filePath.delete();
		}
	}
	
	public WebView getWebView() {
		return webView;
	}

	public String getCachePath(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		int pos = url.indexOf("//");
		String subUrl = url.substring(pos + 2);
		pos = subUrl.indexOf("/");
		subUrl = subUrl.substring(pos + 1);
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < subUrl.length(); i++) {
			char c = subUrl.charAt(i);
			if(c == '/') {
				builder.append('_');
			}else {
				builder.append(c);
			}
		}
		String name = builder.toString();
		return ImageCache.getCacheFilePath(getActivity(), name);
	}

	void showImage(File filePath)
	{
		String entirePath;

		if (filePath != null && filePath.exists())
		{
			// The file URL uses the absolute path with "/mnt/sdcard/" rewritten to "/sdcard/". A
			// missing file falls back to the bundled failure icon.
			entirePath = "file://"
					+ filePath.getAbsolutePath().replace("/mnt/sdcard/",
							"/sdcard/");
			imageLoaded = true;
		} else
		{
			entirePath = "file:///android_asset/icon_load_failed.png";
			imageLoaded = false;
		}
		
		final String filePathName = entirePath;
		// The script preloads the image to learn its natural size, then sets the displayed img.
		// onResize sizes hiddenBar to 30 px times the ratio between the natural and displayed
		// widths, pulled up by an equal negative margin. For example, a 1200 px image shown at 400
		// px gives a scale of 3, so a 90 px bar. A body click calls Android.toggleOverlayDisplay.
		final String html = "<html>\n"
				+ "<head>\n"
				+ "     <style>\n"
				+ "          html,body{background:transparent;margin:0;padding:0;}"
				+ "          *{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}\n"
				+ "     </style>\n"
				+ "     <script type=\"text/javascript\">\n"
				+ "     var imgUrl = \""
				+ filePathName
				+ "\";"
				+ "     var objImage = new Image();\n"
				+ "     var realWidth = 0;\n"
				+ "     var realHeight = 0;\n\n"				
				+ "     function onLoad() {\n"
				+ "          objImage.onload = function() {\n"
				+ "               realWidth = objImage.width;\n"
				+ "               realHeight = objImage.height;\n\n"
				+ "               document.gagImg.src = imgUrl;\n"
				+ "               onResize();\n"
				+ "          }\n"
				+ "          objImage.src = imgUrl;\n"
				+ "     }\n\n"
				+ "     function onResize() {\n"
				+ "          var scale = 1;\n"
				+ "          var newWidth = document.gagImg.width;\n"
				+ "          if (realWidth > newWidth) {\n"
				+ "               scale = realWidth / newWidth;\n"
				+ "          } else {\n"
				+ "               scale = newWidth / realWidth;\n"
				+ "          }\n\n"
				+ "          hiddenHeight = Math.ceil(30 * scale);\n"
				+ "          document.getElementById('hiddenBar').style.height = hiddenHeight + \"px\";\n"
				+ "          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n"
				+ "     }\n"
				+ "     </script>\n" + "</head>\n"
				+ "<body onload=\"onLoad()\" onresize=\"onResize()\" "
				+ "onclick=\"Android.toggleOverlayDisplay();\">\n"
				+ "     <table style=\"width: 100%;height:100%;\">\n"
				+ "          <tr style=\"width: 100%;\">\n"
				+ "               <td valign=\"middle\" align=\"center\" style=\"width: 100%;\">\n"
				+ "                    <div style=\"display:block\">\n"
				+ "                         <img name=\"gagImg\" src=\"\" width=\"100%\" style=\"\" />\n"
				+ "                    </div>\n"
				+ "                    <div id=\"hiddenBar\" style=\"position:absolute; width: 100%; background: transparent;\"></div>\n"
				+"               </td>\n"
				+ "          </tr>\n"
				+ "     </table>\n"
				+ "</body>\n" + "</html>";

		// runOnUiThread runs the load at once when already on the UI thread and posts it
		// otherwise.
		getActivity().runOnUiThread(new LoadHtmlRunnable2(this, html));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mArguments = getArguments();
		imageUrl = mArguments != null ? mArguments
				.getString(EXTRA_IMAGE_DATA) : null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Blanking the page before dropping the reference stops further loading. Nulling webView
		// is what LoadHtmlRunnable2 checks.
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView = null;
	}
}
