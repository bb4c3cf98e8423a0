package so.contacts.hub.adapter;

import android.view.View;

import com.obvezo.core.bean.CatmeMessage;

import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

/**
 * Shows the action menu for a message that was replied to; the item titles come from a string
 * array resource.
 */
class MessageMoreClickListener implements View.OnClickListener {
    final CatmeMessageAdapter adapter;
    private final CatmeMessage message;


    MessageMoreClickListener(CatmeMessageAdapter catmeMessageAdapter, CatmeMessage message) {
        adapter = catmeMessageAdapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        CommonDialog dialog = CommonDialogFactory
                .getListCommonDialog(adapter.activity);
        dialog.setTitle(2131362128);
        dialog.setListViewDatas(adapter.activity.getResources().getStringArray(
                2131099664));
        // The dialog is handed to the item listener so that the listener can dismiss it.
        dialog.setListViewItemClickListener(new MessageMenuItemClickListener(this,dialog,message));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
