/*
 * Styles social-network status text in two passes. It first links each @name mention to a scheme
 * chosen by network code, then colors every Status.AT_PATTERN match blue.
 */
package so.contacts.hub.ui.sns.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.obvezo.core.bean.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import so.contacts.hub.R;

public class SnsTextStyler {

	public static void applyStyle(int sns, TextView textview) {
		MentionTransform transform = new MentionTransform();
		Pattern pattern = Pattern.compile("@([a-zA-Z0-9_\\-\\u4e00-\\u9fa5]+)");
		String scheme = "";
		// Codes 1, 2 and 3 each pick a network scheme; any other code keeps the empty scheme, so
		// the link is just the mention name.
		switch (sns) {
		case 1:
			scheme = "sina.sns-app.example://";
			break;
		case 2:
			scheme = "tencent.sns-app.example://";
			break;
		case 3:
			scheme = "renren.sns-app.example://";
			break;
		}

		// linkify replaces the text only when a mention matched. getText below then returns that
		// spanned text, and the builder copies its link spans along with the characters.
		Linkifier.linkify(textview, pattern, scheme, null, transform);

		// highlight sns @xxx
		CharSequence content = textview.getText();
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		Matcher matcher = Status.AT_PATTERN.matcher(content);

		while (matcher.find()) {
			int newStart = matcher.start();
			int newEnd = matcher.end();
			ForegroundColorSpan textSpan = new ForegroundColorSpan(textview.getResources().getColor(R.color.pt_blue));
			style.setSpan(textSpan, newStart, newEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		textview.setText(style);
	}
}
