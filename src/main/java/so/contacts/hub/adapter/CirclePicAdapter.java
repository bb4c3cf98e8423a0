/*
 * Lists picture groups, one row per group, with a date heading and the group's pictures laid out
 * three per line. The constructor chosen sets the mode: a RoomPhotoActivity mode that carries
 * circle and room ids, or a PicListFragment mode that carries an operating user id. Image loading
 * and the id of the last picture shown go to whichever host is in use. A tap routes by picture
 * status to a delete dialog, the detail screen or a menu. The listeners behind those dialogs edit
 * the shared groups list directly and report back through the handler.
 */
package so.contacts.hub.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.obvezo.core.util.DateUtils;

import so.contacts.hub.R;
import so.contacts.hub.http.PicGroup;
import so.contacts.hub.http.bean.CirclePic;
import so.contacts.hub.ui.circle.ImageDetailActivity;
import so.contacts.hub.ui.circle.RoomPhotoActivity;
import so.contacts.hub.ui.person.PicListFragment;
import so.contacts.hub.widget.CommonDialog;
import so.contacts.hub.widget.CommonDialogFactory;

/**
 * The adapter is the click listener for every picture cell; the clicked view's tag carries the
 * picture.
 */
public class CirclePicAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * In fragment mode this is the fragment's activity; it supplies strings and dialogs and starts
     * the detail screen.
     */
    Activity activity;

    private Fragment fragment;

    /**
     * Set only in fragment mode and passed on to the detail screen.
     */
    private String opUserId;

    /**
     * The constructor's caller and the delete and menu listeners share this list; the listeners
     * remove pictures from its groups in place.
     */
    List<PicGroup> groups;

    private LayoutInflater inflater;

    /**
     * Set only in activity mode; PicMenuListener passes it to the download call.
     */
    String circleId;

    /**
     * Set only in activity mode; PicMessageHandler sends the downloaded picture to this room.
     */
    String roomId;

    /**
     * Activity mode: fragment and opUserId stay null.
     */
    public CirclePicAdapter(Activity activity, List<PicGroup> groups, String circleId, String roomId) {
        inflater = LayoutInflater.from(activity);

        this.groups = groups;
        this.activity = activity;
        this.circleId = circleId;
        this.roomId = roomId;
    }

    /**
     * Fragment mode: the fragment must already have its activity, since that activity supplies the
     * inflater; circleId and roomId stay null.
     */
    public CirclePicAdapter(Fragment fragment, List<PicGroup> groups, String opUserId) {
        inflater = LayoutInflater.from(fragment.getActivity());
        this.groups = groups;
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.opUserId = opUserId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed by position; rows are bound straight from groups.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the group count gets type 0, the loading-more footer; every group
        // row gets type 1. This must stay consistent with getViewTypeCount.
        return position == groups.size() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int viewType = getItemViewType(position);
        CirclePicViewHolder holder;
        // Only group rows get a holder tag, so a footer view is never taken for a holder and is
        // inflated anew.
        if (view != null && view.getTag() != null) {
            holder = (CirclePicViewHolder) view.getTag();
        }
        else {
            switch (viewType) {
                case 0:
                    view = inflater.inflate(R.layout.view_loading_more, null);
                    // The footer has no holder, so the binding below skips it.
                    holder = null;
                    break;
                case 1:
                    view = inflater.inflate(R.layout.item_circle_pic, null);

                    holder = new CirclePicViewHolder(this);
                    holder.titleText = (TextView) view.findViewById(R.id.tv_date);
                    holder.subtitleText = (TextView) view.findViewById(R.id.tv_sub_date);
                    holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                    holder.picRow = (LinearLayout) view.findViewById(R.id.ll_pic_rows);
                    view.setTag(holder);
                    break;
                default:
                    holder = null;
                    break;
            }
        }
        // The footer is hidden rather than removed.
        if (position == groups.size()) {
            view.setVisibility(View.GONE);
        }
        else if (holder != null) {

            PicGroup picGroup = groups.get(position);
            // groupId is formatted into slash-separated date parts; a result of "0" marks a group
            // without a date.
            String formatDate = DateUtils.formatDate(picGroup.groupId);
            // In activity mode an undated group hides its heading with INVISIBLE, which keeps the
            // heading's space.
            if ("0".equals(formatDate) && fragment == null) {
                holder.titleText.setVisibility(View.INVISIBLE);
                holder.subtitleText.setVisibility(View.INVISIBLE);
                holder.timeText.setVisibility(View.INVISIBLE);

            }
            else if ("0".equals(formatDate)) {
                // In fragment mode an undated group shows the not-uploaded label at a larger size
                // and drops the other two texts.
                String notUploaded = activity.getString(R.string.circle_not_upload);
                holder.titleText.setText(notUploaded);
                holder.titleText.setTextSize(30);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }
            else {
                // The date is split on slashes. "12/05/14" gives title "12", subtitle "/05" with
                // its leading slash kept, and time "14". With a single slash, as in "12/05", the
                // subtitle is "/05" and the time text is not reassigned.
                holder.titleText.setText(formatDate.substring(0, formatDate.indexOf("/")));

                if (formatDate.indexOf("/") < formatDate.lastIndexOf("/")) {

                    holder.subtitleText.setText(formatDate.substring(formatDate.indexOf("/"), formatDate.lastIndexOf("/")));
                    holder.timeText.setText(formatDate.substring(formatDate.lastIndexOf("/") + 1));
                }
                else {
                    holder.subtitleText.setText(formatDate.substring(formatDate.indexOf("/")));
                }
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.VISIBLE);

            }

            // The picture lines are rebuilt on every bind.
            fillRows(holder.picRow, picGroup.pics, position);
        }
        return view;
    }

    /**
     * Builds one inflated line of three cells for every three pictures, rounded up, so 7 pictures
     * give 3 lines and 0 give none. Full lines bind all three cells; the last line binds only the
     * remainder.
     */
    private void fillRows(LinearLayout row, final List<CirclePic> items, int groupPosition) {
        int count = 0;
        if (items.size() % 3 != 0) {
            count = items.size() / 3 + 1;
        }
        else {
            count = items.size() / 3;

        }
        // A recycled row still holds the previous group's lines, so they are cleared first.
        row.removeAllViews();
        for (int j = 0; j < count; ++j) {
            View columnView = inflater.inflate(R.layout.item_circle_pic_child, null);
            RelativeLayout rl1 = (RelativeLayout) columnView.findViewById(R.id.rl1);
            RelativeLayout rl2 = (RelativeLayout) columnView.findViewById(R.id.rl2);
            RelativeLayout rl3 = (RelativeLayout) columnView.findViewById(R.id.rl3);
            ImageView imageView1 = (ImageView) columnView.findViewById(R.id.iv1);
            ImageView imageView2 = (ImageView) columnView.findViewById(R.id.iv2);
            ImageView imageView3 = (ImageView) columnView.findViewById(R.id.iv3);
            ImageView isMasked1 = (ImageView) columnView.findViewById(R.id.is_masked1);
            ImageView isMasked2 = (ImageView) columnView.findViewById(R.id.is_masked2);
            ImageView isMasked3 = (ImageView) columnView.findViewById(R.id.is_masked3);
            row.addView(columnView);
            if (j == count - 1) {
                // Pictures on the last line: 7 pictures give 1, and 6 give 3, because a zero
                // remainder means the line is full.
                int columns = items.size() % 3;
                columns = columns == 0 ? 3 : columns;

                // 最后一组的最后一张图片，记下其id
                if (groupPosition == groups.size() - 1) {

                    // Index of the group's final picture. With 7 pictures, j = 2 and columns = 1,
                    // so the index is 6. Only the last group stores this id in its host.
                    CirclePic pic = items.get(j * 3 + columns - 1);
                    if (activity != null && activity instanceof RoomPhotoActivity) {
                        ((RoomPhotoActivity) activity).currentPicId = pic.id;
                    }
                    else {
                        ((PicListFragment) fragment).picId = pic.id;
                    }
                }
                // Cells past the remainder are left as inflated.
                for (int i = 0; i < columns; ++i) {
                    switch (i) {
                        case 0:
                            bindPicCell(items.get(j * 3 + i), rl1, imageView1, isMasked1);
                            break;
                        case 1:
                            bindPicCell(items.get(j * 3 + i), rl2, imageView2, isMasked2);
                            break;
                        case 2:
                            bindPicCell(items.get(j * 3 + i), rl3, imageView3, isMasked3);
                            break;
                        default:
                            break;
                    }
                }
            }
            else {
                // Every line before the last is full, so indexes j*3 to j*3+2 exist.
                final CirclePic item0 = items.get(j * 3 + 0);
                final CirclePic item1 = items.get(j * 3 + 1);
                final CirclePic item2 = items.get(j * 3 + 2);

                bindPicCell(item0, rl1, imageView1, isMasked1);
                bindPicCell(item1, rl2, imageView2, isMasked2);
                bindPicCell(item2, rl3, imageView3, isMasked3);
            }
        }
    }

    /**
     * A single-option dialog; DeletePicListener acts only on that first option.
     */
    private void showDeleteDialog(final CirclePic item) {
        final CommonDialog deleteDialog = CommonDialogFactory.getListCommonDialog(activity);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setListViewDatas(new String[] {
            activity.getResources().getString(R.string.delete_this_pic),
        });
        deleteDialog.setTitle(R.string.please_select_operator);
        deleteDialog.setListViewItemClickListener(new DeletePicListener(this, item, deleteDialog));
        deleteDialog.show();
    }

    /**
     * Makes the cell visible and sets the overlay by status: 1 shows the overlay as inflated, 3
     * shows it with the failed icon, and any other status hides it.
     */
    private void bindPicCell(final CirclePic pic, RelativeLayout rl, ImageView imageView, ImageView isMasked) {
        rl.setVisibility(View.VISIBLE);
        if (pic.status == 1) {
            isMasked.setVisibility(View.VISIBLE);

        }
        else if (pic.status == 3) {
            isMasked.setVisibility(View.VISIBLE);
            isMasked.setImageResource(R.drawable.ic_failed);
        }
        else {
            isMasked.setVisibility(View.GONE);
        }
        // The adapter handles the click and finds the picture through the tag set below.
        imageView.setOnClickListener(CirclePicAdapter.this);
        // A load starts only when the cell's picture changes, so rebinding the same picture, as
        // every getView does, starts no new load.
        if (imageView.getTag() == null || !pic.equals(imageView.getTag())) {
            imageView.setTag(pic);
            if (activity != null && activity instanceof RoomPhotoActivity) {
                ((RoomPhotoActivity) activity).imageLoader.loadImage(pic, imageView);
            }
            else {
                ((PicListFragment) fragment).pullHelper.loadImage(pic, imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the CirclePic set in bindPicCell.
        CirclePic item = (CirclePic) v.getTag();
        switch (item.status) {
            case 1:
                // Status 1 offers deletion.
                showDeleteDialog(item);
                break;
            case 2:
                // 展示图片
                Intent intent = new Intent(activity, ImageDetailActivity.class);
                // The detail screen gets the picture id. Activity mode adds the local circle id
                // and fragment mode adds the operating user id; both branches use the same request
                // code.
                intent.putExtra("circlePic_id", item.id);
                if (activity != null && activity instanceof RoomPhotoActivity) {
                    intent.putExtra("circle_local_id", item.circle_local_id);
                    ((RoomPhotoActivity) activity).startActivityForResult(intent, 3772);
                }
                else {
                    intent.putExtra("opUserId", opUserId);
                    activity.startActivityForResult(intent, 3772);
                }
                break;
            case 3:

                // Status 3 opens the picture menu.
                showPicMenu(item);
                break;

            default:
                break;
        }
    }

    /**
     * Receives the save-and-download result that PicMenuListener starts with what value 11.
     */
    Handler handler = new PicMessageHandler(this);

    /**
     * Menu entries map by position in PicMenuListener: 0 saves and downloads the picture, and 1
     * removes it.
     */
    private void showPicMenu(final CirclePic item) {
        final CommonDialog cmd = CommonDialogFactory.getListCommonDialog(activity);
        cmd.setTitle("圈子功能");
        cmd.setListViewDatas(activity.getResources().getStringArray(R.array.my_cicle_operator_long_click));
        cmd.setListViewItemClickListener(new PicMenuListener(this, item, cmd));
        cmd.show();
    }

}
