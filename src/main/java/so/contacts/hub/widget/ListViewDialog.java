/*
 * Shows a string array as a plain list in a dialog sized from the screen. onCreate builds the
 * ListView and its adapter, and the adapter reads the dialog's objects field on every call, so
 * refreshData only has to swap the array and notify. The list and adapter exist only after
 * onCreate, so refreshData and setOnItemClickListener must be called once the dialog has been
 * created.
 */
package so.contacts.hub.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvezo.core.MDroidCore;

import so.contacts.hub.R;

public class ListViewDialog extends Dialog
{

  private ListView mListView;
  private ListViewAdapter mListViewAdapter;

  public ListViewDialog(Context context, int theme)
  {
    super(context, theme);
  }
  
  /**
   * Starts empty, so the list shows no rows until refreshData is given data.
   */
  String[] objects = new String[0];
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mListView = new ListView(getContext());
    mListView.setBackgroundColor(getContext().getResources().getColor(R.color.menu_bg));
    mListViewAdapter = new ListViewAdapter(this);
    mListView.setAdapter(mListViewAdapter);
    setContentView(mListView);
    
    getWindow().setTitleColor(getContext().getResources().getColor(R.color.black_gray));
    WindowManager.LayoutParams params = getWindow().getAttributes();
    
    // The height is half the screen but no less than 370px; a 1280px screen gives 640, while a
    // 600px screen gives 300, which is raised to 370.
    int height = (int) (MDroidCore.screenHeight * 0.5);
    params.height = height > 370 ? height : 370;
    params.width = (int) (MDroidCore.screenWidth * 0.95);
    getWindow().setAttributes(params);
    
  }
  
  public void refreshData(String[] objects){
    // A null or empty array is ignored, and the rows already shown stay.
    if(objects != null && objects.length > 0){
      this.objects = objects;
      mListViewAdapter.notifyDataSetChanged();
    }
  }
  
  public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
    mListView.setOnItemClickListener(listener);
  }
  
  static class ListViewAdapter extends BaseAdapter{
    
    /**
     * Kept so that each call reads the dialog's current array instead of holding a copy.
     */
    final ListViewDialog dialog;
    
    ListViewAdapter(ListViewDialog dialog){
      this.dialog = dialog;
    }
    
    @Override
    public int getCount()
    {
      return dialog.objects.length;
    }

    @Override
    public Object getItem(int position)
    {
      return dialog.objects[position];
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      TextView textView;
      // Recycled rows keep their style, so only the text is set again; new rows are 72px tall with
      // 18px left padding.
      if(convertView == null){
        textView = new TextView(dialog.getContext());
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 72));
        textView.setPadding(18, 0, 0, 0);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.menu_bg));
      }else{
        textView = (TextView) convertView;
      }
      textView.setText(getItem(position).toString());
      return textView;
    }
    
  }
 

}
