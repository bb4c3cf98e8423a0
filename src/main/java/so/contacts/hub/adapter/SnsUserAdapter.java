/*
 * Lists social-network users for the ConnectFriendsActivity screen, with section indexing and
 * keyword highlighting of names. setData installs the users, passes the section letters to the
 * index bar with no title map, and builds the SectionIndexHelper behind the SectionIndexer methods
 * and getSectionSize. For users with an s_id, getView shows a network icon and a remote avatar and
 * highlights the name through highlightMatch and findMatchIndexes. All other users get a local
 * drawable and a plain name.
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
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.obvezo.core.bean.SnsUser;
import com.obvezo.core.image.task.ImageCache;

import java.util.ArrayList;
import java.util.List;

import so.contacts.hub.R;
import so.contacts.hub.helper.PinyinConverter;
import so.contacts.hub.ui.person.ConnectFriendsActivity;
import so.contacts.hub.widget.IndexBarContacts;

public class SnsUserAdapter extends BaseAdapter implements SectionIndexer{
    
    private List<SnsUser> snsUsers;
    
    private LayoutInflater inflater;
    
    private ImageCache imageLoader;
    
    private SectionIndexHelper sectionIndexer;
    
    private IndexBarContacts indexBar;
    
    private Context context;
    
    public static int NONE = -1;
    
    private String keyword = "";

    public SnsUserAdapter(ConnectFriendsActivity context,IndexBarContacts indexBar) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.indexBar = indexBar;
        this.imageLoader = context.imageLoadController;
        this.context = context;
    }
    
    /**
     * Delegates with the current count. setData must run first, because sectionIndexer is null
     * until then.
     */
    public int getSectionSize(int index){
        return sectionIndexer.getSectionSize(index, getCount());
    }
    
    /**
     * Returns the name indexes to highlight, or null for an empty keyword. Like
     * ContactsAdapter.computeMatchLocs, it tries the pinyin initials, then the full pinyin, then
     * the raw name, and stops at the first that contains the keyword.
     */
    private List<Integer> findMatchIndexes(String source, String keyword) {
        if (keyword.length() == 0) {
            return null;
        }
        //存放匹配的汉字或字母的坐标
        List<Integer> indexs = new ArrayList<Integer>();

        //存放source中单字
        List<String> sources = new ArrayList<String>();
        //存放source中各汉字的拼音首字母
        String initialString = "";
        //存放source中各汉字的拼音全拼，字母
        String wholeAlphabetString = "";
        //存放各汉字拼音
        List<String> pinyinStrings = new ArrayList<String>();
     
        String[] pinyinArray = PinyinConverter.getInstance().getPinyinArray(source);
        for (int i = 0; i < source.length(); i++) {
            sources.add(source.substring(i, i+1));
        }
        
        for (int i = 0; i< pinyinArray.length; i++) {
            String alphabet = (pinyinArray[i].substring(1));
            //处理多音字，只取第一个读音
            int index = alphabet.indexOf(",");
            if (index >= 0) {
                alphabet = alphabet.substring(0, index);
            }
            //处理英文英文字符
            if ((index<0) && (alphabet.length() == 0)) {
                continue;
            } else {
                pinyinStrings.add(alphabet);
                initialString = initialString + alphabet.substring(0, 1);
                wholeAlphabetString = wholeAlphabetString + alphabet;
            }           
        }
        
        if (initialString.contains(keyword)) {
            int pos = initialString.indexOf(keyword);
            for(int i = 0; i < keyword.length(); i++) {
                indexs.add(pos+i); 
            }
        } else if (wholeAlphabetString.contains(keyword)) {
            int pos = wholeAlphabetString.indexOf(keyword);
            int end = 0;
            //查找从pos开头的字符串由多少个汉字叠加而成,即汉字坐标
            for (int i = 0; i < pinyinStrings.size(); i++) {
                end = end + pinyinStrings.get(i).length();
                if (end > pos) {
                    pos = i;
                    break;
                }
            }
            //逐个标记汉字，直到累计的拼音长度覆盖关键字
            int matched = 0;
            while (matched < keyword.length()) {
                indexs.add(pos);
                matched = matched + pinyinStrings.get(pos).length();
                pos++;
            }
        } else if (source.contains(keyword)) {
            int pos = source.indexOf(keyword);
            //遍历source找到其中的各汉字对应的坐标，然后把统计的文字长度增加到source进行再次遍历
            int end = 0;
            for (int i = 0; i < sources.size(); i++) {
                end = end + sources.get(i).length();
                if (end > pos) {
                    pos = i;
                    break;
                }
            }
            // Adds consecutive indexes from the match start until there is one per keyword
            // character. For example, keyword bc in abcd gives 1 and 2.
            for (int i = 0; indexs.size() < keyword.length(); i++) {
                indexs.add(pos+i);
            }
        }
        return indexs;
    }
    
    /**
     * Returns source as spannable text and colours each index from findMatchIndexes one character
     * wide. An empty keyword or a null index list leaves the text plain.
     */
    public SpannableStringBuilder highlightMatch(String source,String keyword){
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        if (keyword.length() == 0) {
            return ssb;
        }
        List<Integer> indexs = findMatchIndexes(source, keyword);
        if (indexs == null) {
            return ssb;
        }
        
        for (int index = 0, size = indexs.size(); index < size; index++) {
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.highlight)), indexs.get(index),indexs.get(index)+1,
                 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return ssb;
    }
    
    public void setKeyword(String keyword){
        this.keyword = keyword; 
    }
    
    /**
     * Keeps the caller's list itself rather than a copy, so changes to it show after the next
     * refresh.
     */
    public void setData(List<SnsUser> snsUsers,int[] sectionPosition,String[] sections){
        this.snsUsers = snsUsers;
        indexBar.setIndexes(sections, null);
        this.sectionIndexer = new SectionIndexHelper(sections, sectionPosition);
        this.notifyDataSetChanged();
    }
    

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero, and getItem and getItemId apply the
        // same check.
        return snsUsers != null && snsUsers.size() > 0 ? snsUsers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return snsUsers != null && snsUsers.size() > 0 ? snsUsers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return snsUsers != null && snsUsers.size() > 0 ? position : 0;
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionIndexer == null ? 0 : sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? 0 :sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new Object[0] : sectionIndexer.getSections();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        SnsUserViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sns_user_item, null);
            holder = new SnsUserViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SnsUserViewHolder) convertView.getTag();
        }
        // The placeholder is set first so that a recycled row does not keep another user's avatar.
        holder.avatarView.setImageResource(R.drawable.h_avatar_male_contacts);
        if (snsUsers != null && snsUsers.size() > 0) {
            int sns_id = snsUsers.get(position).sns_id;
            String url = snsUsers.get(position).profile_image_url;
            // A user with an s_id gets a network icon chosen by sns_id and a remote avatar. Id 2
            // also appends /50 to the URL, and ids other than 1 to 3 leave the icon untouched.
            if (!TextUtils.isEmpty(snsUsers.get(position).s_id)) {
                switch (sns_id) {
                   case 1:  
                       holder.snsIconView.setImageResource(R.drawable.h_weibo_name_icon);
                       break;
                   case 2: 
                       holder.snsIconView.setImageResource(R.drawable.connet_more);
                       url = url + "/50";
                       break;
                   case 3: 
                       holder.snsIconView.setImageResource(R.drawable.xiaonei_name_icon);
                       break;
                }
                
                imageLoader.loadImage(url, holder.avatarView);
                holder.nameView.setText(highlightMatch(snsUsers.get(position).getName(),keyword));
            } else {
                // Without an s_id, profile_image_url holds a drawable resource id as text. It is
                // parsed and shown directly, and the name is not highlighted.
                holder.snsIconView.setImageDrawable(null);
                holder.avatarView.setImageDrawable(context.getResources().getDrawable(Integer.valueOf(url)));
                holder.nameView.setText(snsUsers.get(position).getName());
            }
        }

        return convertView;
    }

}
