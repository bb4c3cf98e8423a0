/*
 * A transparent-themed dialog that shows a progress layout with an optional message. The static
 * show methods build it, set its message and cancel flag, and display it. setMessage may be called
 * before or after onCreate: before, the text is only stored and onCreate applies it; after, it is
 * written straight into the inflated view.
 */
package so.contacts.hub.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import so.contacts.hub.R;

public class ProgressDialog extends Dialog
{
  private CharSequence mMessage;
  private View view;
  public ProgressDialog(Context context)
  {
    this(context, R.style.Dialog_Transparent);
  }
  ProgressDialog(Context context, int theme)
  {
    super(context, theme);
  }
  ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
  }
  /**
   * The resource id is resolved to a string here, and the dialog cannot be cancelled.
   */
  public static ProgressDialog show(Context context, int resId)
  {
    return show(context, context.getResources().getString(resId), false);
  }
  public static ProgressDialog show(Context context, CharSequence message) 
  {
    return show(context, message, false);
  }
  public static ProgressDialog show(Context context, CharSequence message, boolean cancelable)
  {
    ProgressDialog dialog = new ProgressDialog(context);
    dialog.setMessage(message);
    dialog.setCancelable(cancelable);
    dialog.show();
    return dialog;
  }
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    getWindow().setAttributes(getWindow().getAttributes());
    super.onCreate(savedInstanceState);
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(R.layout.progress_dialog, null);
    // A null or empty message leaves the layout's own progress_msg text.
    if(!TextUtils.isEmpty(mMessage)) {
      ((TextView)view.findViewById(R.id.progress_msg)).setText(mMessage);
    }
    // The content fills the window's width and is only as tall as the layout needs.
    setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }
  
  public void setMessage(CharSequence message){
    this.mMessage = message;
    // Before onCreate has inflated the view, the message is only stored.
    if(view != null && !TextUtils.isEmpty(mMessage)){
      ((TextView)view.findViewById(R.id.progress_msg)).setText(mMessage);
    }
  }
}
