/*
 * Backs a contact list with ContactsBean rows and binds each row's name, optional phone and
 * checkbox, avatar, section header and social badge. The constructor borrows the section-title
 * map, index bar and image loader from whichever of three host activities created it, and on the
 * selection screen also the selected-position list. setData replaces the rows, passes the section
 * letters to the index bar and rebuilds the SectionIndexHelper that answers the SectionIndexer
 * calls. Every getView applies the current keyword through highlightMatch. highlightMatch uses
 * computeMatchLocs to turn a pinyin-initial, full-pinyin or literal match into highlighted name
 * characters, or else highlights the matched digits of match_phone.
 */
package so.contacts.hub.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import com.obvezo.core.image.task.ImageCache;

import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.RelationshipBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.helper.PinyinConverter;
import so.contacts.hub.ui.circle.ContactsSelectActivity;
import so.contacts.hub.ui.contacts.ContactsListActivity;
import so.contacts.hub.ui.person.ConnectFriendsActivity;
import so.contacts.hub.widget.IndexBarContacts;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Rows in display order. setData replaces this with a fresh copy, and getCount treats null as
     * empty.
     */
    List<ContactsBean> contacts;

    LayoutInflater inflater;

    private SectionIndexHelper indexer;

    /**
     * Row positions that are checked on the selection screen. This is non-null only when the
     * context is a ContactsSelectActivity, and that also makes getView show the checkbox and phone
     * number.
     */
    private List<Integer> selectedPositions;

    private ImageCache imageLoader;

    public HashMap<String, Integer> sectionMap;

    /**
     * Maps a row position to a section title and is shared with the host activity. A position
     * present here starts a section, so its row gets a visible header.
     */
    private Map<Integer, String> sectionTitles;

    private IndexBarContacts indexBar;

    Context context;
    CRC32 crc;

    /**
     * Current search text. The empty default makes highlightMatch clear any earlier spans.
     */
    private String keyword = "";

    /**
     * The fields are read from the host activity by reference, so later changes the activity makes
     * to those maps and lists are seen here. For any other context, the section map, index bar and
     * image loader stay null.
     */
    public ContactsAdapter(Context context, List<ContactsBean> contacts) {
        super();
        this.contacts = contacts;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        crc = new CRC32();
        if (this.context instanceof ContactsListActivity) {
            this.sectionTitles = ((ContactsListActivity) this.context).sectionIndexMap;
            this.indexBar = ((ContactsListActivity) this.context).indexBar;
            this.imageLoader = ((ContactsListActivity) this.context).listScrollHelper;
        } else if (this.context instanceof ContactsSelectActivity) {
            this.sectionTitles = ((ContactsSelectActivity) this.context).sectionIndex;
            this.selectedPositions = ((ContactsSelectActivity) this.context).selectedPositions;
            this.indexBar = ((ContactsSelectActivity) this.context).indexBar;
            this.imageLoader = ((ContactsSelectActivity) this.context).imageCache;
        } else if (this.context instanceof ConnectFriendsActivity) {
            this.sectionTitles = ((ConnectFriendsActivity) this.context).sectionKeyMap;
            this.indexBar = ((ConnectFriendsActivity) this.context).indexBar;
            this.imageLoader = ((ConnectFriendsActivity) this.context).imageLoadController;
        }
    }

    /**
     * Fills c.matchLocs with the name character indexes to highlight. It tries the pinyin initials
     * first, then the joined full pinyin, then the raw display name, and stops at the first that
     * contains the keyword. Each pinyinArray element loses its first character and keeps only its
     * text before the first comma. Elements without a comma, or with an empty reading, are left
     * out.
     */
    private void computeMatchLocs(ContactsBean c, String keyword) {

        if (keyword.length() == 0) {
            if (c.matchLocs != null) {
                c.matchLocs.clear();
            }
            return;
        }

        //先释放数据
        if (c.matchLocs == null) {
            c.matchLocs = new ArrayList<Integer>();
        } else {
            c.matchLocs.clear();
        }

        String source = c.getDisplay_name();

        //存放source中单字
        List<String> sources = new ArrayList<String>();
        //存放source中各汉字的拼音首字母
        String initialString = "";
        //存放source中各汉字的拼音全拼
        String wholeAlphabetString = "";
        //存放各汉字拼音
        List<String> pinyinStrings = new ArrayList<String>();

        String[] pinyinArray = PinyinConverter.getInstance().getPinyinArray(source);
        for (int i = 0; i < source.length(); i++) {
            sources.add(source.substring(i, i + 1));
        }

        for (int i = 0; i < pinyinArray.length; i++) {
            String alphabet = (pinyinArray[i].substring(1));
            //处理多音字，只取第一个读音
            int index = alphabet.indexOf(",");
            if (index >= 0) {
                alphabet = alphabet.substring(0, index);
            }
            //只保留带","分隔且读音非空的项
            if ((index < 0) || (alphabet.length() == 0)) {
                continue;
            } else {
                pinyinStrings.add(alphabet);
                initialString = initialString + alphabet.substring(0, 1);
                wholeAlphabetString = wholeAlphabetString + alphabet;
            }
        }
        // Example: readings zhang and san give the initials zs and the full pinyin zhangsan.
        // Keyword zs matches at 0 and marks indexes 0 and 1, because positions in the initials
        // string are used directly as name indexes.
        if (initialString.contains(keyword)) {
            int pos = initialString.indexOf(keyword);
            for (int i = 0; i < keyword.length(); i++) {
                c.matchLocs.add(pos + i);
            }
        } else if (wholeAlphabetString.contains(keyword)) {
            // For keyword san, the match starts at 5 in zhangsan. The running lengths are 5 and
            // then 8, and the first one above 5 is at the second reading, so pos becomes 1.
            int pos = wholeAlphabetString.indexOf(keyword);
            //查找pos所在的汉字坐标
            int end = 0;
            for (int i = 0; i < pinyinStrings.size(); i++) {
                end = end + pinyinStrings.get(i).length();
                if (end > pos) {
                    pos = i;
                    break;
                }
            }
            //逐个标记汉字，直到累计的拼音长度覆盖关键字
            int matched = 0;
            // Marks consecutive readings from pos until their summed lengths reach the keyword
            // length. Keyword san marks only index 1. Keyword ngs starts inside zhang and marks
            // index 0 alone, because that reading's five letters already cover its three.
            while (matched < keyword.length()) {
                c.matchLocs.add(pos);
                matched = matched + pinyinStrings.get(pos).length();
                pos++;
            }
        } else if (source.contains(keyword)) {
            int pos = source.indexOf(keyword);
            //遍历source找到其中的各汉字对应的坐标，然后把统计的文字长度增加到source进行再次遍历
            int end = 0;
            // Every entry of sources is one char long, so this loop ends with pos equal to the
            // match index itself, and then one index per keyword char is marked from there.
            for (int i = 0; i < sources.size(); i++) {
                end = end + sources.get(i).length();
                if (end > pos) {
                    pos = i;
                    break;
                }
            }
            for (int i = 0; i < keyword.length(); i++) {
                c.matchLocs.add(pos + i);
            }
        }

    }

    /**
     * Only stores the text. Rows pick it up on their next getView, so the list must be refreshed
     * before the change shows.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The index bar and indexer are updated before notifyDataSetChanged so that the redraw sees
     * the new sections. The list is copied, so later changes to the caller's list do not reach the
     * adapter. indexBar has to be set, and the constructor sets it only for the three known
     * activities.
     */
    public void setData(List<ContactsBean> list, int[] sectionPosition, String[] sections) {
        indexBar.setIndexes(sections, sectionTitles);
        this.indexer = new SectionIndexHelper(sections, sectionPosition);
        this.contacts = new ArrayList<ContactsBean>();
        this.contacts.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Stores highlight spans on the bean for getView to use: nameSpan from computeMatchLocs, or
     * else phoneSpan over the keyword's place in match_phone. An empty keyword clears both spans
     * and the locations.
     */
    public void highlightMatch(ContactsBean mContact, String keyword) {
        if (keyword.length() == 0) {
            if (mContact.matchLocs != null) {
                mContact.matchLocs.clear();
            }
            mContact.phoneSpan = null;
            mContact.nameSpan = null;
        } else {
            computeMatchLocs(mContact, keyword);
            String source = mContact.match_phone;
            String name = mContact.getDisplay_name();
            SpannableStringBuilder[] ssbs = new SpannableStringBuilder[2];
            ssbs[0] = new SpannableStringBuilder(name);
            List<Integer> indexs = mContact.getMatchLocs();
            // When getMatchLocs returns a list, even an empty one, only nameSpan is set and
            // phoneSpan keeps its earlier value. Each location colours exactly one character.
            if (indexs != null) {
                for (int index = 0, size = indexs.size(); index < size; index++) {
                    ssbs[0].setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.highlight)),
                            indexs.get(index), indexs.get(index) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mContact.nameSpan = ssbs[0];
                return;
            }
            if (source != null) {
                ssbs[1] = new SpannableStringBuilder(source);
                StringBuilder sb = new StringBuilder();
                String num;
                int numLength;
                // num is match_phone with every dash removed, and numLength counts the
                // dash-separated parts, so the mapping loop below runs at most once per dash.
                if (source.contains("-")) {
                    String[] splitNum = source.split("-");
                    sb.setLength(0);
                    numLength = splitNum.length;
                    for (int i = 0; i < numLength; i++) {
                        sb.append(splitNum[i]);
                    }
                    num = sb.toString();
                } else {
                    numLength = 0;
                    num = source;
                }
                int uBegin = source.indexOf(keyword);
                int len = keyword.length();
                // A match found in the dashed number is highlighted as it stands. Otherwise the
                // keyword is searched for in the dash-free digits and its position is mapped back.
                if (uBegin != -1) {
                    ssbs[1].setSpan(
                            new ForegroundColorSpan(context.getResources().getColor(R.color.highlight)),
                            uBegin, uBegin + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (num != null) {
                    uBegin = num.indexOf(keyword);
                    if (uBegin != -1) {
                        //把去掉"-"后的匹配位置映射回带"-"的号码
                        int dash = -1;
                        // Walks the dashes in order. A dash at or before the start moves the start
                        // right, a dash inside the match widens it, and a dash past the end stops
                        // the walk. Example: 138-1234-5678 with keyword 12345 is found at 3 in
                        // 13812345678. The dash at 3 moves the start to 4, and the dash at 8
                        // widens the length to 6, so 1234-5 is highlighted.
                        while (--numLength > 0) {
                            dash = source.indexOf("-", dash + 1);
                            if (dash >= uBegin + len) {
                                break;
                            }
                            if (dash <= uBegin) {
                                uBegin++;
                                continue;
                            }
                            len++;
                        }
                        ssbs[1].setSpan(
                                new ForegroundColorSpan(context.getResources().getColor(R.color.highlight)),
                                uBegin, uBegin + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                mContact.phoneSpan = ssbs[1];
            }
        }
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    /** 
     * @return the position of the first element matching the letter
     */
    @Override
    public int getPositionForSection(int section) {
        // Until setData builds the indexer, every section maps to position 0, every position to
        // section 0, and getSections is empty.
        return indexer == null ? 0 : indexer.getPositionForSection(section);
    }

    /** 
     * @return the section in the item at the position given. 
     */
    @Override
    public int getSectionForPosition(int position) {
        return indexer == null ? 0 : indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer == null ? new Object[0] : indexer.getSections();
    }

    /**
     * Binds one row and reuses the holder stored as the view's tag. Header, divider, count,
     * checkbox, phone, name and badge are all set again on each call, because a recycled view
     * still shows the previous row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_contact_item, null);
            holder = new ContactViewHolder(this);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkboxtv);
            holder.avatar = (ImageView) convertView.findViewById(R.id.list_item_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
            holder.sectionLabel = (TextView) convertView.findViewById(R.id.first_char);
            holder.sectionHeader = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.countView = (TextView) convertView.findViewById(R.id.countText);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.sns_badge);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // These are the defaults for a row inside a section: no header and a visible divider. The
        // section map below can change both.
        holder.sectionHeader.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);
        ContactsBean mContact = contacts.get(position);

        // Only the first row uses the fixed header height and shows the total contact count. Other
        // rows clear the count, so a recycled first row does not carry it.
        if (0 == position) {
            holder.sectionHeader.getLayoutParams().height = context.getResources()
                    .getDimensionPixelSize(R.dimen.section_header_contact_height);
            holder.countView.setText(context.getString(R.string.contact_count_tips,
                    new StringBuilder().append(getCount()).toString()));
        } else {
            holder.sectionHeader.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            holder.countView.setText("");
        }

        boolean has_sns_contact = false;
        if (mContact != null) {
            // Recomputes the bean's spans with the current keyword before the name is set below.
            highlightMatch(mContact, keyword);
            String sectionTitle = sectionTitles.get(position);
            if (sectionTitle != null) {
                // Two titles are replaced by string resources: one that equals the common_contact
                // string, and one that equals Config.SECTION_CONTACTS[0], which is shown as
                // unoperated_contact.
                if (sectionTitle.equals(context.getString(R.string.common_contact))) {
                    holder.sectionLabel.setText(R.string.common_contact);
                } else if (sectionTitle.equals(Config.SECTION_CONTACTS[0])) {
                    holder.sectionLabel.setText(R.string.unoperated_contact);
                } else {
                    holder.sectionLabel.setText(sectionTitles.get(position));
                }

                holder.sectionHeader.setVisibility(View.VISIBLE);

                // The divider is hidden when the next position starts a new section.
                if (sectionTitles.get(position + 1) != null) {
                    holder.divider.setVisibility(View.GONE);
                }
            } else if (sectionTitles.get(position + 1) != null) {
                holder.divider.setVisibility(View.GONE);
            }
            // The checkbox and phone appear only on the selection screen, and the box is checked
            // when this position is in the shared selected list.
            if (selectedPositions != null) {
                holder.phoneView.setText(mContact.mobile_number);
                holder.phoneView.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(selectedPositions.contains(position));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.phoneView.setVisibility(View.GONE);
            }

            if (mContact.nameSpan != null) {
                holder.nameView.setText(mContact.nameSpan);
            } else {
                holder.nameView.setText(mContact.getDisplay_name());
            }

            // The placeholder is set first so that a recycled view does not keep the previous
            // row's photo while the new one loads. Beans with a non-zero raw contact id are loaded
            // by bean, and others by profile image URL.
            holder.avatar.setImageResource(R.drawable.h_avatar_male_contacts);
            if (imageLoader != null) {
                if (mContact.getRaw_contact_id() != 0) {
                    imageLoader.loadImage(mContact, holder.avatar);
                } else {
                    imageLoader.loadImage(mContact.getProfile_image_url(), holder.avatar);
                }
            }

            Map<String, List<RelationshipBean>> relationShipMap = DataManager.getInstance(context)
                    .getMobileRelationshipMap();

            // The badge shows when the row belongs to the common-contact section, or when any
            // phone's phoneCrc32 key maps to a non-empty relationship list. The loop stops at the
            // first hit.
            if (mContact.getPhonesList() != null && mContact.getPhonesList().size() > 0) {
                for (ObjectItem phone : mContact.getPhonesList()) {
                    String crc32Value = ContactsUtils.phoneCrc32(phone.getData1().toString());
                    if ((!TextUtils.isEmpty(sectionTitle) && sectionTitle.equals(context
                            .getString(R.string.common_contact)))
                            || ((!TextUtils.isEmpty(crc32Value) && relationShipMap != null
                                    && !relationShipMap.isEmpty()
                                    && relationShipMap.containsKey(crc32Value) && relationShipMap
                                        .get(crc32Value).size() > 0))) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        has_sns_contact = true;
                        break;
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }

                }

            }

        }
        // Hides the badge for null beans and for beans without phones, which the loop above never
        // reaches.
        if (!has_sns_contact) {
            holder.badgeView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
