/*
 * Shows a recommended app's details and downloads its package. The constructor only stores the
 * info, and onCreate inflates the layout and binds it. setData rebinds only once root exists;
 * before that, the new info is simply kept for onCreate to bind. The download button enqueues a
 * DownloadManager request into the public Downloads folder as the package name plus ".apk", stores
 * the returned id in info.download_id and closes the dialog.
 */
package so.contacts.hub.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.AppRecommendInfo;

/**
 * Details of a recommended app: icon, name, version, size, download count, description and
 * screenshots, with a button that downloads the package through the system DownloadManager.
 * The dialog can be reused for another app with setData.
 */
public class AppInfoDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;
	private final ImageCache imageLoader;
	private AppRecommendInfo info;
	private View root;

	public AppInfoDialog(Activity activity, ImageCache imageLoader, AppRecommendInfo info) {
		super(activity, R.style.Dialog);
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		root = getLayoutInflater().inflate(R.layout.app_info_dialog, null);
		setContentView(root);
		((Button) root.findViewById(R.id.app_info_download)).setOnClickListener(this);
		bind();
	}

	public void setData(AppRecommendInfo info) {
		this.info = info;
		if (root != null) {
			bind();
		}
	}

	/**
	 * Rereads every view from the current info, which is how setData switches the dialog to
	 * another app.
	 */
	private void bind() {
		imageLoader.loadImage(info.icon, (ImageView) root.findViewById(R.id.app_info_icon));
		((TextView) root.findViewById(R.id.app_info_name)).setText(info.app_name);
		((TextView) root.findViewById(R.id.app_info_detail)).setText(activity.getString(
				R.string.app_info_detail, info.version, info.size, info.down_count));
		((TextView) root.findViewById(R.id.app_info_remark)).setText(info.remark);
		LinearLayout shots = (LinearLayout) root.findViewById(R.id.app_info_screenshots);
		// Cleared first so that binding another app does not append to the previous screenshots.
		shots.removeAllViews();
		// A null screenshot list leaves the row empty.
		if (info.s_imgs != null) {
			// 160 dp in pixels: at density 2.0 each screenshot is 320 px tall, and
			// adjustViewBounds lets its width follow the image.
			int h = (int) (160 * activity.getResources().getDisplayMetrics().density);
			for (String url : info.s_imgs) {
				ImageView shot = new ImageView(activity);
				shot.setAdjustViewBounds(true);
				shot.setPadding(4, 0, 4, 0);
				shots.addView(shot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, h));
				imageLoader.loadImage(url, shot);
			}
		}
	}

	@Override
	public void onClick(View v) {
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.down_url));
		request.setTitle(info.app_name);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, info.package_name + ".apk");
		// The id is kept on the same info object the caller holds, so code sharing that object can
		// later find the download.
		info.download_id = dm.enqueue(request);
		dismiss();
	}
}
