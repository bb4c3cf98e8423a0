/*
 * Binds T9 search hits for the dialer. setResults stores the beans and the typed keyword, and each
 * getView first calls highlightMatches to build the name or number span on the bean. It then picks
 * the row's contact id, avatar, texts and click listeners. The contact id comes from the app's
 * number-to-ObjectItem map or, for type 1 beans, from the bean itself, and reaches the listeners
 * through view tags.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.T9SearchBean;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.dialer.DialerActivity;

/**
 * Shows T9 dialer search results; the stored keyword drives highlighting in getView.
 */
public class SearchResultAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    ContactsApp app;
    List<T9SearchBean> items;
    private String keyword = "";
    DialerActivity activity;

    /**
     * The context must be a DialerActivity whose application is a ContactsApp, or these casts
     * throw.
     */
    public SearchResultAdapter(Context c) {
        this.inflater  = LayoutInflater.from(c);
        this.context = c;
        this.activity = (DialerActivity)c;
        this.app = (ContactsApp)c.getApplicationContext();
    }

    /**
     * 设置搜索结果和关键字
     */
    public void setResults(ArrayList<T9SearchBean> items, String key) {
        // The list is kept, not copied, and nothing redraws until notifyDataSetChanged;
        // updateResults does both.
        this.items = items;
        this.keyword  = key;
    }

    /**
     * 设置关键字高亮串
     */
    public void highlightMatches(T9SearchBean t9SearchBean, String key) {
        String num = t9SearchBean.getMatch_phone();
        String name = t9SearchBean.getName();
        // Slot 0 holds the name span and slot 1 the number span.
        SpannableStringBuilder[] ssb = new SpannableStringBuilder[2];
        int start = -1;
        int end = -1;
        ArrayList<Integer> matchLocs = t9SearchBean.getMatchLocs();
        // With match locations, the name gets one highlighted character per location and phoneSpan
        // is left as it was. Without them the number is highlighted and nameSpan is left as it
        // was. Both results are stored on the bean.
        if (matchLocs != null) {
            ssb[0] = new SpannableStringBuilder(name);
            int len = matchLocs.size();
            for (int i = 0; i < len; i++) {
                // Each location colours one character, from start to start + 1; e.g. name "Li
                // Ming" with locations 0 and 3 colours "L" and "M".
                start = matchLocs.get(i);
                if (i == len - 1) {
                    end = matchLocs.get(i) + 1;
                    // Stops at the first location that falls outside the name.
                    if (start > name.length() || end > name.length()) break;
                    ssb[0].setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.blue)),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    end = matchLocs.get(i) + 1;
                    if (start > name.length() || end > name.length()) break;
                    ssb[0].setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.blue)),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            t9SearchBean.nameSpan = ssb[0];
        } else {
            if (num != null) {
                ssb[1] = new SpannableStringBuilder(num);
                int k = 0;
                StringBuilder tmp = new StringBuilder();
                String plainNum;

                // plainNum is the number with every "-" removed. k keeps the number of pieces so
                // the loop below visits each dash.
                if (num.contains("-")) {
                    String[] sbstr = num.split("-");
                    tmp.setLength(0);
                    k = sbstr.length;
                    for (int j = 0; j < k; j ++) {
                        tmp.append(sbstr[j]);
                    }
                    plainNum = tmp.toString();
                } else {
                    plainNum = num;
                }
                // A hit in the number as shown needs no shifting, e.g. num "138-1234" with key
                // "1234" gives 4..8 directly.
                start = num.indexOf(key);
                end =  start + key.length();
                if (start != -1) { // 原号码中直接匹配
                    ssb[1].setSpan(new ForegroundColorSpan(
                            context.getResources().getColor(R.color.blue)),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (plainNum != null) {
                    // 在去掉"-"的号码中匹配，再按"-"的位置换算回原号码
                    start = plainNum.indexOf(key);
                    // end is computed before the -1 check but is used only when start is a real
                    // match.
                    end =  start + key.length();

                    if (start != -1) {
                        // Walks the dashes left to right: one before the match shifts both ends,
                        // one inside it widens the end, and one at or past the end stops. E.g. num
                        // "138-1234-5678" with key "81234": plainNum gives 2..7, the first dash
                        // (3) widens it to 2..8, the second (8) stops, so "8-1234" is highlighted.
                        int a = -1;
                        // The pre-decrement runs the loop k - 1 times, once per dash; with no
                        // dash, k is 0 and the loop is skipped.
                        while (--k > 0) {
                            // Each pass finds the next dash after the previous one.
                            a = num.indexOf("-", a + 1);
                            if (a >= end) {
                                break;
                            } else if (a <= start) {
                                start += 1;
                                end += 1;
                            } else {
                                end += 1;
                            }
                        }
                        ssb[1].setSpan(new ForegroundColorSpan(
                                context.getResources().getColor(R.color.blue)),
                                start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Stored even without a match, so phoneSpan is then the plain number with no
                // colour.
                t9SearchBean.phoneSpan = ssb[1];
            }
        }

    }

    /**
     * Replaces results and keyword, then redraws.
     */
    public void updateResults(ArrayList<T9SearchBean> dialogs, String key) {
        setResults(dialogs, key);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ( items != null ? items.size() : 0 );
    }

    /**
     * Rows expose no item or id: every position gives null and 0, so click handling relies on the
     * tags and listeners set in getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DialerViewHolder holder;
        if (convertView == null) {
            holder = new DialerViewHolder(this);
            // Inflated with no parent, so the item root's layout params are not applied.
            convertView = inflater.inflate(R.layout.dialer_search_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.dis_name);
            holder.divider = convertView.findViewById(R.id.section_divider);
            holder.numberView = (TextView)convertView.findViewById(R.id.number);
            holder.avatar = (ImageView) convertView.findViewById(R.id.photo);
            holder.personButton = (ImageView)convertView.findViewById(R.id.caller_info_button);
            holder.menuButton = convertView.findViewById(R.id.overflow_menu);
            convertView.setTag(holder);
        } else {
            holder = (DialerViewHolder) convertView.getTag();
        }
        try {
            T9SearchBean t9SearchBean = items.get(position);
            // The spans are rebuilt on every bind from the current keyword, so a new keyword shows
            // on the next redraw.
            highlightMatches(t9SearchBean, keyword);
            // The app's map is keyed by formatted numbers, so the raw number is formatted before
            // the lookup.
            String strNumber = ContactsUtils.formatPhoneNumber(t9SearchBean.getNumber());
            // The contact id is first looked up by formatted number in the app's ObjectItem map.
            Map<String, ObjectItem> maps = app.getObjectItems();
            String contactId = null;
            if (null != maps) {
                ObjectItem item = maps.get(strNumber);
                if (item != null) {
                    // The matched item's data2 serves as the contact id string.
                    contactId = item.getData2();
                }
            }

            //类型为1时，t9SearchBean的id就是联系人的id
            if (t9SearchBean.getType() == 1) {
                // For type 1 the bean's own id replaces any id found in the map.
                String id  = t9SearchBean.getId()+"";
                if (!TextUtils.isEmpty(id)) {
                    contactId = t9SearchBean.getId()+"";
                }
            }

            // Tags carry the contact id to the click listeners. divider and personButton hold it
            // as a String, avatar and menuButton as an Integer, and null means no contact.
            // NumberMenuClickListener casts the menu tag back to Integer.
            holder.divider.setTag(contactId);
            // Cleared first so a recycled row with no contact carries no old id.
            holder.personButton.setTag(null);
            if (!TextUtils.isEmpty(contactId)) {
                holder.personButton.setTag(contactId);
                // A non-numeric id throws here, and the catch below skips the rest of this row's
                // binding.
                int contactid = Integer.parseInt(contactId);
                holder.avatar.setTag(contactid);
                holder.avatar.setImageResource(R.drawable.ic_default_contact_photo);
                // The placeholder is set first so a recycled row does not show the previous photo
                // while loading.
                activity.listScroller.loadImage("contactId" + contactId, holder.avatar);
                holder.menuButton.setTag(contactid);
            } else {
                // Rows without a contact get a different default picture from contact rows still
                // waiting for their photo.
                holder.avatar.setImageResource(R.drawable.ic_default_photo);
                holder.menuButton.setTag(null);
            }

            // 可能没有名字，只有号码
            if (TextUtils.isEmpty(t9SearchBean.getName())) {
                // With no name, the highlighted number stands in as the name, and the number line
                // shows the address or a fixed text.
                holder.nameView.setText(t9SearchBean.phoneSpan);
                String addr = t9SearchBean.getAddress();
                // The address is shown only when it differs from the formatted number.
                if (!TextUtils.isEmpty(addr) && !addr.equals(strNumber)) {
                    holder.numberView.setText(addr + " " + "");
                } else {
                    holder.numberView.setText("\u672a\u77e5");
                }
            } else {
                // 有名字
                if (t9SearchBean.phoneSpan != null) {
                    // phoneSpan exists when a number span was built for this bean, in this bind or
                    // an earlier one; otherwise the raw number is shown.
                    holder.numberView.setText(t9SearchBean.phoneSpan);
                } else if (!TextUtils.isEmpty(t9SearchBean.getNumber())) {
                    holder.numberView.setText(t9SearchBean.getNumber());
                } else {
                    holder.numberView.setText("");
                }
            }

            // A highlighted name replaces whatever nameView text was set above.
            if (t9SearchBean.nameSpan != null) {
                holder.nameView.setText(t9SearchBean.nameSpan);
            } else {
                if (TextUtils.isEmpty(t9SearchBean.getName())) {
                    holder.nameView.setText(t9SearchBean.phoneSpan);
                } else {
                    holder.nameView.setText(t9SearchBean.getName());
                }
            }

            // Listeners are recreated on every bind so they hold this row's bean and position.
            holder.personButton.setOnClickListener(new PersonCardClickListener2(this, t9SearchBean));
            holder.divider.setOnClickListener(new CallLogCallClickListener(this, t9SearchBean));
            // The menu listener gets the row position, while the other two get the bean itself.
            holder.menuButton.setOnClickListener(new NumberMenuClickListener(this, position));

        } catch (NumberFormatException e) {
            // Only a non-numeric id is caught; the row is returned with the fields bound before
            // the failure and the rest as the recycled view left them.
            e.printStackTrace();
        }

        return convertView;
    }
}
