/*
 * Runs a background image download for the image-detail screen and drives its overlay, progress
 * bar and percentage text. onPreExecute shows an indeterminate bar and resets the percentage.
 * doInBackground asks the activity to download the URL into a file, while a
 * DownloadProgressCallback feeds byte counts back through publishProgress. onProgressUpdate turns
 * those counts into a percentage, and onPostExecute shows the file and hides the progress views
 * unless the activity is finishing. The activity's loadProgress field is shared state that only
 * grows during a download.
 */
package so.contacts.hub.ui.sns;

import android.view.View;

import com.tencent.mm.sdk.platformtools.Log;

import com.obvezo.core.image.task.TaskTypes;

import java.io.File;

import so.contacts.hub.R;
import so.contacts.hub.helper.ToastUtil;

class DownloadImageTask extends TaskTypes<String, Integer, File> {
	final ImageDetailWebViewActivity activity;

    DownloadImageTask(ImageDetailWebViewActivity activity) {
    	super();
       
    	this.activity = activity;
    }

    @Override
    protected File doInBackground(String params[])
    {
        DownloadProgressCallback pageChangeListener = new DownloadProgressCallback(this);
        // Only the first parameter is used as the download source.
        return activity.downloadToFile(params[0], pageChangeListener);
    }

    @Override
    protected void onPostExecute(File file)
    {
        super.onPostExecute(file);
        // Skipped while the activity is finishing, so its views are not touched as it closes.
        if(!activity.isFinishing())
        {
        	activity.showImage(file);
        	activity.overlay.setVisibility(View.GONE);
        	activity.loadProgress = 0;
        	activity.progressText.setText(String.valueOf(activity.loadProgress));
        	activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onProgressUpdate(Integer values[])
    {
        super.onProgressUpdate(values);
        // -1 / -1 signals a failed download
        if(values[0] == -1 && values[1] == -1)
        {
            ToastUtil.showResource(R.string.post_web_error);
            return;
        }
        // Integer percentage: 300 of 1200 bytes gives 30000 / 1200 = 25.
        int i = values[0] * 100 / values[1];
        Log.d("ProgressUpdate", (new StringBuilder("onProgressUpdate read:")).append(values[0] * 100).append(", total:").append(values[1]).append(", progress:").append(i).toString());
        activity.progressBar.setIndeterminate(false);
        activity.progressBar.setProgress(i);
        activity.progressBar.setMax(100);
        // The shown percentage only moves up, so an update below loadProgress leaves the text as
        // it is.
        if(i > activity.loadProgress)
        {
        	activity.progressText.setText(String.valueOf(i));
        	activity.loadProgress = i;
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.loadProgress = 0;
        activity.progressText.setText(String.valueOf(activity.loadProgress));
        activity.progressBar.setIndeterminate(true);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.overlay.setVisibility(View.VISIBLE);
    }
}
