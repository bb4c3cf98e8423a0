/*
 * Shows contact search results and highlights the part of each name or phone number that matched
 * the keyword. setSearchResults copies new results and the keyword into the adapter's list. Each
 * getView call then reruns highlightMatches for its row, which stores spans on the ContactsBean
 * that getView displays. Avatars come from the image cache of the host activity when it is one of
 * the two known selection screens.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.ui.circle.ContactsSelectActivity;
import so.contacts.hub.ui.contacts.BatchActionActivity;
import so.contacts.hub.widget.CornerImageView;

public class ContactSearchAdapter extends BaseAdapter {

    private List<ContactsBean>    contacts;
    private LayoutInflater      inflater;
    /**
     * Null unless the context is ContactsSelectActivity or BatchActionActivity; in that case
     * getView shows only the default photo.
     */
    private ImageCache          avatarLoader;
    private  Context context;
    private ContactsSelectActivity selectActivity;
    private BatchActionActivity batchActivity;
    private String keyword;

    public ContactSearchAdapter(Context context,List<ContactsBean> contacts) {
    	this.contacts = contacts;
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (context instanceof ContactsSelectActivity) {
            selectActivity = (ContactsSelectActivity)context;
            avatarLoader = selectActivity.imageCache;
        }
        else if (context instanceof BatchActionActivity) {
            batchActivity = (BatchActionActivity)context;
            avatarLoader = batchActivity.effect;
        }
    }

    /**
     * Clears and refills the list given to the constructor instead of swapping it. That list must
     * be mutable, and the caller's reference sees the new results too.
     */
    public void setSearchResults(ArrayList<ContactsBean> contacts, String keyword) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        this.keyword = keyword;
        notifyDataSetChanged();
        Log.i("search", "adapter update:"+System.currentTimeMillis());
    }
    


	/**
	 * Name matches win: when getMatchLocs is non-null, each listed index gets a one-character pink
	 * span in nameSpan and the phone is left untouched. Otherwise, with a non-null match_phone,
	 * the keyword must be non-null, and the phone result goes to phoneSpan.
	 */
	public void highlightMatches(ContactsBean contact, String keyword) {

        String mobile_number = contact.match_phone;
        String name = contact.getDisplay_name();
        SpannableStringBuilder[] sb = new SpannableStringBuilder[2];
        sb[0] = new SpannableStringBuilder(name);

        ArrayList<Integer> nameLocList = contact.getMatchLocs();
        if(nameLocList != null){
            int loclen  = nameLocList.size();
            for (int j =0; j < loclen ; j ++)
            {
                sb[0].setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pt_deep_pink)), nameLocList.get(j), (nameLocList.get(j) + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contact.nameSpan = sb[0];
            return;
        }

        if(mobile_number == null){
            return;
        }

        sb[1] = new SpannableStringBuilder(mobile_number);
        String mobile_NoBar = null;
        StringBuilder strbuilder = new StringBuilder();

        int count = 0;
        // count is the number of dash-separated pieces, so the mapping loop runs once per dash
        // between pieces.
        if(mobile_number.contains("-"))
        {
            String[] strAr = mobile_number.split("-");
            count = strAr.length;
            strbuilder.setLength(0);
            for(String str : strAr)
            {
                strbuilder.append(str);
            }
            mobile_NoBar = strbuilder.toString();
        }
        else{
            mobile_NoBar = mobile_number;
        }

        int start = -1;
        int keylen = keyword.length();

        // A direct match in the dashed number is colored blue; only the dash-free fallback below
        // uses pink.
        start = mobile_number.indexOf(keyword);
        if(start != -1)
        {
            sb[1].setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pt_blue)), start, start + keylen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(mobile_NoBar != null){
            start = mobile_NoBar.indexOf(keyword);
            if(start != -1)
            {
                // Trace for "138-1234-5678" and keyword "81234": the dash-free match starts at 2
                // with length 5. The dash at 3 lies inside it, so the length grows to 6. The next
                // dash at 8 is not before 2+6, so the loop stops and the span covers "8-1234". A
                // dash before the start shifts newStart by one instead.
                int index = -1;
                int newStart = start;
                int newKeylen = keylen;
                // map the match in the dash-free number back onto the number with dashes
                for(int i = count - 1; i > 0; i --)
                {
                    index = mobile_number.indexOf("-", index + 1);
                    if(index < newStart + newKeylen)
                    {
                        if(index > newStart)
                        {
                            newKeylen++;
                        }
                        else
                        {
                            newStart++;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                sb[1].setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pt_deep_pink)), newStart, newStart + newKeylen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        contact.phoneSpan = sb[1];
    }

    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return contacts != null && contacts.size() > position ? contacts.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
        CornerImageHolder holder;
        if (convertView == null) {
            holder = new CornerImageHolder(this);
            convertView = inflater.inflate(R.layout.contacts_search_item, null);
            
            holder.cornerImage = (CornerImageView) convertView.findViewById(R.id.image);
            holder.nameText = (TextView) convertView.findViewById(R.id.caica_name);
            holder.countText = (TextView) convertView.findViewById(R.id.count_text);
            
            convertView.setTag(holder);
        } else {
            holder = (CornerImageHolder) convertView.getTag();
        }

        // Highlighting is redone on every bind, so spans follow the current keyword. Span fields
        // that highlightMatches does not set keep their earlier values.
        ContactsBean bean = contacts.get(position);
        if (bean != null) {
        	this.highlightMatches(bean, keyword);
            if(bean.nameSpan != null){
                holder.nameText.setText(bean.nameSpan);
            }
            else{
                holder.nameText.setText(bean.getDisplay_name());
            }
            if(bean.phoneSpan != null){
                holder.countText.setText(bean.phoneSpan);
            }
            else{
                // Falls back to mobile_number, not the match_phone used for highlighting.
                holder.countText.setText(bean.mobile_number);
            }
            
            // The default photo goes in first, so a reused row does not keep the previous
            // contact's picture.
            holder.cornerImage.setImageResource(R.drawable.default_contacts_photo);
            if (avatarLoader != null) {
                // Contacts with a raw contact id load by bean; others load from their profile
                // image URL.
                if (bean.getRaw_contact_id() != 0) {
                    avatarLoader.loadImage(bean, holder.cornerImage);
                }
                else {
                    avatarLoader.loadImage(bean.getProfile_image_url(), holder.cornerImage);
                }
            }
        }

        return convertView;
    }
    
}
