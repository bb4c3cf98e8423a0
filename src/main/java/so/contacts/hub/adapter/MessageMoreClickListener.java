/*
 * Tapping a replied message's content opens a list dialog titled at_me, filled from
 * R.array.message_comment_options. Item taps go to MessageMenuItemClickListener, which also
 * receives the dialog so it can dismiss it. A new dialog is built on every click.
 */
package so.contacts.hub.adapter;

import android.view.View;

import com.obvezo.core.bean.CatmeMessage;

import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;
import so.contacts.hub.R;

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
        dialog.setTitle(R.string.at_me);
        dialog.setListViewDatas(adapter.activity.getResources().getStringArray(
                R.array.message_comment_options));
        dialog.setListViewItemClickListener(new MessageMenuItemClickListener(this,dialog,message));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
