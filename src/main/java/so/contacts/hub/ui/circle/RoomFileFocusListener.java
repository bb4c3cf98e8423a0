/*
 * Focus listener for the circle-name field. While the field is focused and has text, the icon
 * beside it shows the confirm image; when empty or unfocused, it shows the pen image.
 */
package so.contacts.hub.ui.circle;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import so.contacts.hub.R;

class RoomFileFocusListener implements OnFocusChangeListener{

	final RoomFileActivity activity;
	
	
	RoomFileFocusListener(RoomFileActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus){
			if(activity.nameEdit.getText().length()>0){
				activity.inviteView.setImageResource(R.drawable.icon_confirm_press);
			}else{
				activity.inviteView.setImageResource(R.drawable.icon_pen);
			}
		}else{
			activity.inviteView.setImageResource(R.drawable.icon_pen);
		}
	}
	
	

}
