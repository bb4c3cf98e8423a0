/*
 * Shows contact search results with the matched part of each name or phone number highlighted.
 * setResults replaces the list contents and stores the search key. Each getView recomputes the
 * spans on the contact through highlightMatch. It then shows the name and phone spans, hiding the
 * phone line when there is no phone span, and loads the avatar through the host activity's image
 * cache. The context must be a ContactsListActivity.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.ui.contacts.ContactsListActivity;
import so.contacts.hub.widget.CornerImageView;

public class ContactsSearchAdapter extends BaseAdapter {

    private List<ContactsBean> contacts;

    private LayoutInflater inflater;
    /**
     * Taken from the host activity's listScrollHelper; if it is null, avatars keep the default
     * image.
     */
    private ImageCache imageLoader;
    private ContactsListActivity activity;
    private String keyword;
    private Context context;

    /**
     * The context is cast to ContactsListActivity, so any other context fails here.
     */
    public ContactsSearchAdapter(Context context, List<ContactsBean> contacts) {
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
        this.context = context;
        activity = (ContactsListActivity) context;
        imageLoader = activity.listScrollHelper;
    }

    /**
     * Refills, in place, the list given to the constructor. searchResult must be a different list,
     * because the adapter's own list is cleared first.
     */
    public void setResults(ArrayList<ContactsBean> searchResult, String key) {
        this.contacts.clear();
        this.contacts.addAll(searchResult);
        this.keyword = key;
        notifyDataSetChanged();
        Log.i("search", "adapter update:" + System.currentTimeMillis());
    }

    /**
     * Writes highlight spans onto the bean. If the bean carries match locations, each one
     * highlights a single name character and phoneSpan is left alone. Otherwise the phone number
     * is searched for key, first as written and then with dashes removed. A null phone number
     * leaves both spans untouched.
     */
    public void highlightMatch(ContactsBean bean, String key) {
        String phoneNum = bean.match_phone;
        String name = bean.getDisplay_name();
        SpannableStringBuilder[] spanbuild = new SpannableStringBuilder[2];
        spanbuild[0] = new SpannableStringBuilder(name);
        ArrayList<Integer> locations = bean.getMatchLocs();
        if (locations != null) {
            int size = locations.size();
            for (int i = 0; i < size; i++) {
                int pos = locations.get(i);
                // Locations at or past the name's length are skipped.
                if (pos < spanbuild[0].length() && pos + 1 <= spanbuild[0].length()) {
                    spanbuild[0].setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.search_key_highlight)),
                            pos, pos + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            bean.nameSpan = spanbuild[0];
        }
        else {
            if (phoneNum == null)
                return;

            spanbuild[1] = new SpannableStringBuilder(phoneNum);
            // key is dereferenced here, so it must be non-null on this path.
            int keyLen = key.length();
            int keyPos = 0;
            StringBuilder sb = new StringBuilder();
            String phoneNumNoParen = null;
            int numberPart = 0;
            // numberPart counts the dash-separated pieces, so a number with two dashes gives 3.
            if (phoneNum.contains("-")) {
                String[] splits = phoneNum.split("-");
                sb.setLength(0);
                numberPart = splits.length;
                for (String split : splits) {
                    sb.append(split);
                }
                phoneNumNoParen = sb.toString();
            }

            keyPos = phoneNum.indexOf(key);
            if (keyPos != -1) {
                spanbuild[1].setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.search_key_highlight)),
                        keyPos, keyPos + keyLen,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                if (phoneNumNoParen != null) {
                    keyPos = phoneNumNoParen.indexOf(key);
                    if (keyPos != -1) {
                        // 将去掉"-"后的匹配位置换算回原号码中的位置
                        int currentLoc = -1;
                        // Walks the dashes in order. A dash before the match moves the start
                        // right, a dash inside the match widens the span, and a dash at or past
                        // the end stops the walk. For "138-1234-5678" and key "81234", the
                        // dashless position is 2 with length 5. The dash at 3 widens the length to
                        // 6, the dash at 8 stops the walk, and the span covers "8-1234".
                        for (int i = 0; i < numberPart - 1; i++) {
                            currentLoc = phoneNum.indexOf("-", currentLoc + 1);
                            if (currentLoc >= keyPos + keyLen) {
                                break;
                            }
                            if (currentLoc <= keyPos) {
                                keyPos += 1;
                            }
                            else {
                                keyLen += 1;
                            }
                        }
                        spanbuild[1].setSpan(
                                new ForegroundColorSpan(context.getResources().getColor(R.color.search_key_highlight)),
                                keyPos, keyPos + keyLen,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Even with no match either way, phoneSpan gets the plain number, so the phone line
            // stays shown.
            bean.phoneSpan = spanbuild[1];
        }
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null.
        return contacts != null && contacts.size() > position ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ContactsViewHolder holder = null;
        if (view == null) {
            holder = new ContactsViewHolder(this);
            view = inflater.inflate(R.layout.item_contacts, null);

            holder.avatar = (CornerImageView) view.findViewById(R.id.avatar);
            holder.nameText = (TextView) view.findViewById(R.id.contacts_name);
            holder.phoneText = (TextView) view.findViewById(R.id.contacts_phone);
            view.setTag(holder);

        }
        else {
            holder = (ContactsViewHolder) view.getTag();
        }
        final ContactsBean contacts = this.contacts.get(position);

        if (contacts != null) {
            long current = System.currentTimeMillis();
            // Spans are rebuilt on every bind with the current keyword.
            highlightMatch(contacts, keyword);
            Log.i("search_adapter", "hightLight:" + (System.currentTimeMillis() - current));
            if (contacts.nameSpan != null) {
                holder.nameText.setText(contacts.nameSpan);
            }
            else {
                holder.nameText.setText(contacts.getDisplay_name());
            }

            if (contacts.phoneSpan != null) {
                holder.phoneText.setText(contacts.phoneSpan);
                if (holder.phoneText.getVisibility() != View.VISIBLE)
                    holder.phoneText.setVisibility(View.VISIBLE);
            }
            else {
                holder.phoneText.setVisibility(View.GONE);
            }

            // Resets to the default avatar first, so a recycled row does not keep the previous
            // contact's photo.
            holder.avatar.setImageResource(R.drawable.avatar_default);

            if (imageLoader != null) {
                // Contacts with a raw contact id load by bean; the others load by profile image
                // URL.
                if (contacts.getRaw_contact_id() != 0) {
                    imageLoader.loadImage(contacts, holder.avatar);
                }
                else {
                    imageLoader.loadImage(contacts.getProfile_image_url(), holder.avatar);
                }
            }

        }
        return view;
    }
}
