/*
 * Turns bracketed codes in text into inline images. loadEmotions reads face.txt, builds one
 * Emotion per line, sorts the list by image name, and stores both the list and a code map on the
 * application object. applyEmotionSpans finds each bracketed match and looks its code up in that
 * stored list, so parsing depends on loadEmotions having run first. It then resolves the image to
 * a drawable resource ID by its field name in R.drawable and sets an ImageSpan over the code.
 * Drawables are cached by ID across calls.
 */
package so.contacts.hub.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.Emotion;

public class EmotionManager {

	ContactsApp app;

	/**
	 * Created on the first call; the same manager and its drawable cache are then shared by every
	 * caller.
	 */
	private static EmotionManager instance = null;
	/**
	 * Keyed by drawable resource ID and never cleared, so it grows by one entry for each distinct
	 * image shown.
	 */
	Map<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();

	public static EmotionManager getInstance() {
		if (instance == null) {
			instance = new EmotionManager();
		}
		return instance;
	}

	/**
	 * Returns the length, brackets included, of a code that ends the string, or 1 when none does;
	 * for "hi[ab]" that is 4, and for "hi" it is 1.
	 */
	public int getCodeLength(String code) {
		Pattern patern = Pattern.compile("\\[([a-zA-Z0-9_\\-\\u4e00-\\u9fa5]"
				+ "+)\\]" + "$");
		Matcher matcher = patern.matcher(code);
		if (matcher.find()) {
			return matcher.group().length();
		} else {
			return 1;
		}
	}

	/**
	 * Null or empty input gives an empty result. An exception from span building is only printed,
	 * and the string is returned with whatever spans were already set.
	 */
	public synchronized SpannableString parseEmotions(Context context,
			String str) {
		if (TextUtils.isEmpty(str)) {
			return new SpannableString("");
		}

		SpannableString spannableString = new SpannableString(str);
		Pattern patern = Pattern.compile("\\[([a-zA-Z0-9_\\-\\u4e00-\\u9fa5]"
				+ "+)\\]");

		try {
			applyEmotionSpans(context, spannableString, patern);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableString;
	}

	public List<Emotion> loadEmotions(Context context) {
		app = (ContactsApp) context.getApplicationContext();
		Map<String, String> names = new HashMap<String, String>();
		List<Emotion> emotions = new ArrayList<Emotion>();
		try {
			// 每行依次为 新浪表情 qq表情 图片名，以空格分隔
			InputStream ins = context.getResources().getAssets()
					.open("face.txt");

			if (ins == null)
				ins = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream("face.txt");
			BufferedReader read = new BufferedReader(new InputStreamReader(ins));
			String readline = null;
			while ((readline = read.readLine()) != null) {
				String[] s = readline.split(" ");
				Emotion emotion = new Emotion();
				emotion.sina_code = s[0];
				emotion.tencent_code = s[1];
				emotion.img_name = s[2];
				emotions.add(emotion);
				// Maps the bracketed code to the other code with a leading slash; a line "ab xy
				// img" gives "[ab]" -> "/xy".
				names.put("[" + emotion.sina_code + "]", "/"
						+ emotion.tencent_code);
			}
			read.close();
			// The list is ordered by image name, not by the file's line order.
			Collections.sort(emotions, new EmotionNameComparator(this));

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stored even after an IOException, so the application may then hold a partial or empty
		// list.
		app.setEmotionList(emotions);
		app.setEmotionNames(names);
		return emotions;
	}

	public void applyEmotionSpans(Context context,
			SpannableString spannableString, Pattern patern) {
		app = (ContactsApp) context.getApplicationContext();
		Matcher m = patern.matcher(spannableString);
		while (m.find()) {
			String code = m.group();
			int start = m.start();
			int end = m.end();
			// Strips the brackets, so "[ab]" becomes "ab" for comparison with sina_code.
			code = code.substring(1, code.length() - 1);
			// If no emotion matches, the empty name makes getDeclaredField throw; the catch below
			// absorbs this, and the code stays plain text.
			String imgName = "";
			Iterator it = app.getEmotionList().iterator();
			while (it.hasNext()) {
				Emotion emotion = (Emotion) it.next();
				if (emotion.sina_code.equals(code)) {
					imgName = emotion.img_name;
					break;
				}

			}
			try {
				// Reads the static int field named after the image from R.drawable by reflection,
				// turns it into a string, and parses it back into the resource ID.
				String drawId = R.drawable.class.getDeclaredField(imgName)
						.get(null).toString();
				int id = Integer.parseInt(drawId);
				if (id != 0) {
					Drawable d = null;
					if (drawableCache.containsKey(id)) {
						d = drawableCache.get(id);
					} else {
						d = context.getResources().getDrawable(id);
						drawableCache.put(id, d);
					}

					if (d != null) {
						// The same dimension is used for width and height, so every emotion is
						// drawn as a square of that size.
						int size = (int) context.getResources().getDimension(
								R.dimen.face_size_chat); // 图片尺寸，可修改
						d.setBounds(0, 0, size, size);
						ImageSpan span = new ImageSpan(d,
								ImageSpan.ALIGN_BASELINE);
						// The span covers the whole match, brackets included, so the code text is
						// replaced visually by the image.
						spannableString.setSpan(span, start, end,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
