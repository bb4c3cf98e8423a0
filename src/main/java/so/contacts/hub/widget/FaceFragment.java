/*
 * Shows one page of emotions from the app-wide list, which is loaded through EmotionManager if the
 * app has none yet, followed by a delete cell. The page number travels in the fragment arguments,
 * but newInstance sets the EditText directly on the instance, so a fragment the system recreates
 * has no edit text and ignores taps. Inserting writes the code, re-renders the whole text through
 * parseEmotions and puts the cursor after the code. Deleting removes the characters
 * EmotionManager.getCodeLength counts back from the cursor.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.Emotion;
import so.contacts.hub.helper.EmotionManager;

/**
 * One page of the emotion panel: 23 emotions of the app's list and a delete key in a 6-column
 * grid. A tap writes "[code]" at the cursor of the edit text, shown as the picture; the delete
 * key removes a whole "[code]" before the cursor, or one character.
 */
public class FaceFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final int PER_PAGE = 23;

	private int page;
	private EditText editText;
	private List<Emotion> emotions;

	public static FaceFragment newInstance(int page, EditText editText) {
		FaceFragment fragment = new FaceFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		// Not stored in the arguments, so it is lost if the system recreates the fragment;
		// onItemClick then returns early.
		fragment.editText = editText;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		page = getArguments() != null ? getArguments().getInt("page") : 0;
		ContactsApp app = (ContactsApp) getActivity().getApplicationContext();
		emotions = app.getEmotionList();
		if (emotions == null) {
			emotions = EmotionManager.getInstance().loadEmotions(app);
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(6);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(this);
		return grid;
	}

	private int emotionsOnPage() {
		// Emotions on this page, clamped to 0..23. For example, with 50 emotions page 2 gets 50 −
		// 46 = 4, and page 3 goes negative and is clamped to 0, leaving only the delete cell.
		return Math.max(0, Math.min(PER_PAGE, emotions.size() - page * PER_PAGE));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (editText == null) {
			return;
		}
		// Positions at or past the emotion count can only be the trailing delete cell.
		if (position >= emotionsOnPage()) {
			deleteBeforeCursor();
			return;
		}
		// Index into the full list: page 1, position 5 gives emotion 28.
		Emotion emotion = emotions.get(page * PER_PAGE + position);
		String code = "[" + emotion.sina_code + "]";
		// getSelectionStart is -1 when there is no cursor; the clamp then inserts at the start.
		int start = Math.max(editText.getSelectionStart(), 0);
		Editable text = editText.getText();
		text.insert(start, code);
		// Re-render so the new code shows as its picture.
		editText.setText(EmotionManager.getInstance().parseEmotions(getActivity(), text.toString()));
		editText.setSelection(start + code.length());
	}

	private void deleteBeforeCursor() {
		int end = editText.getSelectionStart();
		// At the start, or with no cursor, a plain DEL key event is dispatched instead of deleting
		// by length.
		if (end <= 0) {
			editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			return;
		}
		String before = editText.getText().toString().substring(0, end);
		int len = EmotionManager.getInstance().getCodeLength(before);
		// Removes getCodeLength's count of characters ending at the cursor.
		editText.getText().delete(end - len, end);
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell after the emotions for the delete key.
			return emotionsOnPage() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Null marks the delete cell, which getView draws as face_delete.
			return position < emotionsOnPage() ? emotions.get(page * PER_PAGE + position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			// Cells are 40 dp square, which is 80 px at density 2.0.
			int size = (int) (40 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new GridView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Emotion emotion = (Emotion) getItem(position);
			int id = emotion == null ? R.drawable.face_delete
					: context.getResources().getIdentifier(emotion.img_name, "drawable", context.getPackageName());
			image.setImageResource(id);
			return image;
		}
	}
}
