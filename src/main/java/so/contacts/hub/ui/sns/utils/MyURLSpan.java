/*
 * Clickable, parcelable span that holds a URL. A click opens the URL with an ACTION_VIEW intent,
 * and the text is drawn in the app's pt_blue color with no underline.
 */
package so.contacts.hub.ui.sns.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Browser;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import so.contacts.hub.core.Config;
import so.contacts.hub.R;

public class MyURLSpan extends ClickableSpan implements ParcelableSpan {

	private final String url;

	public MyURLSpan(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int describeContents() {
		return 0;
	}

	public int getSpanTypeId() {
		return 11;
	}

	// Parcelable
	public void writeToParcel(Parcel dest, int flags) {
		// Only the URL string goes into the parcel.
		dest.writeString(url);
	}

	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}

	@Override
	public void onClick(View widget) {
		Uri uri = Uri.parse(getUrl());
		Context context = widget.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Tags the intent with this app's package name as the browser application id.
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The color comes from the application's resources through Config on every draw, not from
		// the widget's context.
		final int color = Config.Instance().getApplication().getResources().getColor(R.color.pt_blue);
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
