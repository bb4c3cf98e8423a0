/*
 * An EditText that first offers each context-menu action id to an optional listener; if the
 * listener returns true, the default handling for that id is skipped.
 */
package so.contacts.hub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText
{
  public MyEditText(Context context)
  {
    super(context);
  }

  public MyEditText(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MyEditText(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  doPasteListener listener;

  public void doPaste(doPasteListener listener)
  {
    this.listener = listener;
  }

  @Override
  public boolean onTextContextMenuItem(int id)
  {
    // Every menu id reaches the listener, not just paste, so it must return false for ids it
    // leaves to the base class.
    if (listener != null && listener.doPaste(id)) return true;
    return super.onTextContextMenuItem(id);
  }

  public interface doPasteListener
  {
    public boolean doPaste(int id);
  }
}
