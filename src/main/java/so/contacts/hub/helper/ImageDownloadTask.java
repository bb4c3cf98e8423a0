/*
 * Fetches an image URL on a background thread and decodes it. The bitmap is written as a PNG to a
 * private file, then decoded again from that file. On the main thread, the result goes to the
 * view, whose setImageBitmap posts the notification. A bad URL, a failed open or any failure in
 * decoding or file handling gives a null bitmap, which is still delivered.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	final ForcedAppNotifier notifier;

	public ImageDownloadTask(ForcedAppNotifier notifier,
			ForcedAppNotificationView view, Context context) {
		super();
		this.notifier = notifier;
		target = view;
		this.context = context;
	}

	Context context;

	protected Bitmap downloadBitmap(String as[]) {
		// Only the first argument is used; execute is called with a single URL.
		String url = as[0];

		Log.v("DownloadAsyncUtils", (new StringBuilder("---->ready down icon:"))
				.append(url).toString());
		Bitmap b = null;

		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}

		InputStream inputstream = null;
		try {
			inputstream = u.openStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		FullySkippingInputStream fullyskippinginputstream = new FullySkippingInputStream(
				this, inputstream);
		// A fixed file name, so each download overwrites the previous image.
		String pic_name = "test.png";
		b = BitmapFactory.decodeStream(fullyskippinginputstream);
		try {
			FileOutputStream out = context
					.openFileOutput(pic_name, Context.MODE_PRIVATE);
			// If the stream did not decode, b is null here, and the exception this raises is
			// turned into a null result by the catch.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			FileInputStream in = context.openFileInput(pic_name);
			b = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	protected void applyBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// Runs on the UI thread and forwards the bitmap even when it is null.
		target.setImageBitmap(bitmap);
	}

	ForcedAppNotificationView target;

	@Override
	protected Bitmap doInBackground(String... aobj) {
		return downloadBitmap(aobj);
	}

	@Override
	protected void onPostExecute(Bitmap obj) {
		applyBitmap(obj);
	}
}
