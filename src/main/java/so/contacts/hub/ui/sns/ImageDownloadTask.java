/*
 * Drives one full-size image load for OriginalImageFragment. onPreExecute resets the percentage,
 * shows an indeterminate spinner and disables the host's share and save buttons. doInBackground
 * calls fragment.downloadImage with a DownloadProgressListener, whose reports come back through
 * onProgressUpdate. onPostExecute passes the file to showImage and hides the loading views.
 * LoadHtmlRunnable2 later re-enables the buttons.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import com.obvezo.core.image.task.TaskTypes;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;

import so.contacts.hub.R;
import so.contacts.hub.helper.ToastUtil;

class ImageDownloadTask extends TaskTypes<String, Integer, File>
{

	final OriginalImageFragment fragment;
	
	ImageDownloadTask(OriginalImageFragment originalImageFragment)
	{
		fragment = originalImageFragment;
	}
	@Override
	protected File doInBackground(String... params)
	{
		File imageFile;
		final PageChangeListener dl = new DownloadProgressListener(this);

		final String url = params[0];
		// downloadImage returns the cache file even when the download failed and the file was
		// deleted, so showImage must check existence.
		imageFile = fragment.downloadImage(url, dl);

		return imageFile;
	}

	@Override
	protected void onPostExecute(File filePath)
	{
		super.onPostExecute(filePath);
		// Skips the UI work once the fragment is detached or the activity is finishing. showImage
		// relies on getActivity() not being null.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
		{
			
			fragment.showImage(filePath);
			
			fragment.loadingView.setVisibility(View.GONE);
			fragment.progress = 0;
			fragment.percentText.setText(String.valueOf(fragment.progress));
			fragment.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		// (-1, -1) is the failure signal that downloadImage sends after a connection or read
		// error. copyWithProgress never sends it, because its byte count is always above 0 when it
		// reports.
		if (values[0] == -1 && values[1] == -1)
		{
			ToastUtil.showResource(R.string.picture_download_error);
		} else
		{
			// For example, 5000 bytes read of 20000 gives 5000 * 100 / 20000 = 25 percent.
			final int progress = values[0] * 100 / values[1];
			Log.d("ProgressUpdate", "onProgressUpdate read:" + values[0]*100
					+ ", total:" + values[1] 
			+ ", progress:" + progress);
			
			fragment.progressBar.setIndeterminate(false);
			fragment.progressBar.setProgress(progress);
			fragment.progressBar.setMax(100);
			// The text only moves forward, so a smaller value reported later never makes the shown
			// percentage go down.
			if (progress > fragment.progress)
			{
				fragment.percentText.setText(String.valueOf(progress));
				fragment.progress = progress;
			}
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		fragment.progress = 0;
		fragment.percentText.setText(String.valueOf(fragment.progress));
		
		fragment.progressBar.setIndeterminate(true);
		fragment.progressBar.setVisibility(View.VISIBLE);
		fragment.loadingView.setVisibility(View.VISIBLE);
		// The cast assumes the fragment is hosted by ShowOriginalImageActivity. The button changes
		// here are undone in LoadHtmlRunnable2.
		final ShowOriginalImageActivity sAc = (ShowOriginalImageActivity) fragment.getActivity();
		
		if (sAc != null && !sAc.isFinishing() && sAc.saveButton != null && sAc.shareButton != null) {
			sAc.shareButton.setEnabled(false);
			sAc.saveButton.getDrawable().setAlpha(128);
		}
	}

}
