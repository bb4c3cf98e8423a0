/*
 * Dialog built from an inflated layout, plus a Builder that gathers title, message, icon, buttons
 * and content and wires them into that layout in create. Unless the fullscreen theme is used,
 * onCreate widens the window to 95% of the screen before the superclass sets the dialog up.
 * Builder state is held in plain fields that are read only when create runs, so setters can be
 * called in any order before create or show.
 */
package so.contacts.hub.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.contacts.hub.R;

public class AlertDialog extends Dialog {
	/**
	 * Kept from the constructor so onCreate can skip resizing for the fullscreen theme.
	 */
	private int theme;

	public AlertDialog(Context context, int theme) {
		super(context, theme);
		this.theme = theme;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 该主题保持自身宽度
		if (theme != R.style.FullscreenDialog) {
			Window window = getWindow();
			Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
			// A 1080-pixel-wide display gives a 1026-pixel dialog; the cast drops any fraction.
			p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕宽度的95%
			window.setAttributes(p);
		}
		super.onCreate(savedInstanceState);
	}

	public static class Builder {
		private Activity context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Default layout. Any layout passed to setLayout must hold the ids that create looks up
		 * for the options in use, since their views are used without a null check.
		 */
		private int layoutId = R.layout.alert_dialog;
		OnClickListener positiveButtonClickListener;
		OnClickListener negativeButtonClickListener;
		/**
		 * By default a positive click with a listener leaves the dialog open and a negative click
		 * closes it. A button without a listener always closes the dialog.
		 */
		boolean dismissForPositive = false;
		boolean dismissForNegative = true;
		private boolean showAlertIcon;

		public Builder(Activity context) {
			this.context = context;
		}

		public AlertDialog create() {
			return create(R.style.Dialog);
		}

		/**
		 * Builds a new dialog from the current Builder fields on each call; the layout is inflated
		 * without a parent.
		 */
		public AlertDialog create(int theme) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			final AlertDialog dialog = new AlertDialog(context, theme);
			View layout = inflater.inflate(layoutId, null);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The title view is made visible only for a non-empty title; otherwise it keeps the
			// visibility the layout gives it.
			if (!TextUtils.isEmpty(title)) {
				layout.findViewById(R.id.title).setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.title)).setText(title);
			}
			if (showAlertIcon)
				layout.findViewById(R.id.alert_icon).setVisibility(View.VISIBLE);
			else
				layout.findViewById(R.id.alert_icon).setVisibility(View.GONE);
			// A null button text hides that button, and no click handler is attached to it.
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
				((Button) layout.findViewById(R.id.positiveButton))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// dismissForPositive is read from the Builder at click time, so
								// changing it after create still affects this dialog.
								if (positiveButtonClickListener != null) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
									if (dismissForPositive)
										dialog.dismiss();
								} else
									dialog.dismiss();
							}
						});
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
				((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (negativeButtonClickListener != null) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
									if (dismissForNegative)
										dialog.dismiss();
								} else
									dialog.dismiss();
							}
						});
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			// When both are set, the message wins and contentView is ignored. Otherwise
			// contentView replaces everything inside the content container.
			if (message != null) {
				((TextView) layout.findViewById(R.id.context_msg)).setText(message);
			} else if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return dialog;
		}

		/**
		 * Inflates at once with no parent, so the root's own layout params are not applied; create
		 * later adds the view with match-parent width and wrap-content height.
		 */
		public Builder setContentView(int layoutResID) {
			contentView = LayoutInflater.from(context).inflate(layoutResID,
					null);
			return this;
		}

		public Builder setContentView(View v) {
			contentView = v;
			return this;
		}

		public Builder setDismissForNegative(boolean dimiss) {
			dismissForNegative = dimiss;
			return this;
		}

		public Builder setDismissForPositive(boolean dimiss) {
			dismissForPositive = dimiss;
			return this;
		}

		public Builder setLayout(int layoutId) {
			this.layoutId = layoutId;
			return this;
		}

		public Builder setMessage(int messageId) {
			// The resource must be plain text, because the CharSequence from getText is cast to
			// String.
			this.message = (String) context.getText(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButton(int buttonText,
				OnClickListener listener) {
			// The negative shortcuts reset dismissal to true, while the positive shortcuts keep
			// the current dismissForPositive value.
			return setNegativeButton(buttonText, true, listener);
		}

		public Builder setNegativeButton(int buttonText, boolean dimiss,
				OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(buttonText);
			dismissForNegative = dimiss;
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String buttonText,
				OnClickListener listener) {
			return setNegativeButton(buttonText, true, listener);
		}

		public Builder setNegativeButton(String buttonText, boolean dimiss,
				OnClickListener listener) {
			this.negativeButtonText = buttonText;
			dismissForNegative = dimiss;
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int buttonText,
				OnClickListener listener) {
			return setPositiveButton(buttonText, dismissForPositive, listener);
		}

		public Builder setPositiveButton(int buttonText, boolean dimiss,
				OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(buttonText);
			dismissForPositive = dimiss;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String buttonText,
				OnClickListener listener) {
			return setPositiveButton(buttonText, dismissForPositive, listener);
		}

		public Builder setPositiveButton(String positiveButtonText, boolean dimiss,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			dismissForPositive = dimiss;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setShowAlertIcon(boolean showAlertIcon) {
			this.showAlertIcon = showAlertIcon;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Formats the string resource with formatArgs, so a resource "%1$d items" with 3 gives "3
		 * items".
		 */
		public Builder setTitle(int titleResId, Object... formatArgs) {
			title = context.getString(titleResId, formatArgs);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Uses the default Dialog theme; for another theme, call create(theme) and then show.
		 */
		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}

	}
}
