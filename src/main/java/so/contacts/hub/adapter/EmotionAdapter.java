/*
 * Grid adapter for an emotion picker tied to an edit field. Every position except the last shows
 * an emotion image, resolved by name from the app's drawable resources. The last position shows a
 * delete key whose BackspaceClickListener removes text from the edit field. getItem and getItemId
 * carry no data, so callers work only with the views.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.Emotion;
import so.contacts.hub.widget.MyEditText;

public class EmotionAdapter extends BaseAdapter {
	List<Emotion> emotions;
	LayoutInflater inflater;
	Context context;
	MyEditText editText;
	
	public EmotionAdapter(Context context,List<Emotion> emotions,MyEditText editText){
		this.emotions=emotions;
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		this.editText = editText;
	}

	@Override
	public int getCount() {
		return emotions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmotionViewHolder holder;
		if(convertView==null){
			holder = new EmotionViewHolder(this);
			convertView = inflater.inflate(R.layout.emotion_list_item, parent,false);
			holder.image = (ImageView) convertView.findViewById(R.id.image_gridview_item);
			convertView.setTag(holder);
		}else{
			holder=(EmotionViewHolder) convertView.getTag();
		}
		// The count equals the list size, so the final list entry is the one replaced by the
		// delete key.
		if(position < emotions.size()-1){//除最后一个
			String img_name = emotions.get(position).img_name;
			try {
				// The image name must match a field of R.drawable, and reflection reads that
				// field's int resource id. A missing field or a bad value is printed, and the view
				// keeps whatever image it already had.
				Field field = R.drawable.class.getDeclaredField(img_name);
				int resId = Integer.parseInt(field.get(null).toString());
				holder.image.setImageResource(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clears a delete-key listener left on a recycled cell, so a tapped emotion image does
			// nothing here.
			holder.image.setOnClickListener(null);
			holder.image.setClickable(false);
		}else if(position == emotions.size()-1){//最后一个显示删除键
			holder.image.setImageResource(R.drawable.ic_msg_emotion_delete);
			holder.image.setOnClickListener(new BackspaceClickListener(this));
		}else{//填充空显示
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
