/*
 * Turns the dialog's text into a tag list and posts it in the ninth argument of the update
 * request. The normalized string goes to TagsUpdateCallback for display.
 */
package so.contacts.hub.ui.person;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Arrays;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.PostUserInfoRequestData;

class TagsInputListener implements DialogInterface.OnClickListener {
	final EditProfileActivity activity;
	private final EditText tagsInput;

	TagsInputListener(EditProfileActivity activity, EditText tagsInput) {
		this.activity = activity;
		this.tagsInput = tagsInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Full-width commas become ASCII commas before the split, so " a，b,c " gives "a,b,c" and
		// the tags a, b and c. Empty input yields a single empty tag.
		String value = tagsInput.getText().toString().trim()
				.replace("，", ",");
		String[] tempTags = value.split(",");
		PostUserInfoRequestData request = new PostUserInfoRequestData(null,
				null, null, null, null, null, null, null, Arrays.asList(tempTags));
		Config.asynPost(request.getData(), new TagsUpdateCallback(this, request, value));
		dialog.dismiss();
	}
}
