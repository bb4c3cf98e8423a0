/*
 * Orders SNS users by their full pinyin name, ignoring case. Where a user has no stored pinyin, it
 * is computed from the display name and the user's sort key is set as a side effect, so sorting
 * also fills sort keys.
 */
package so.contacts.hub.ui.person;

import android.text.TextUtils;

import com.obvezo.core.bean.SnsUser;

import java.util.Comparator;

import so.contacts.hub.helper.PinyinConverter;

class PinyinComparator implements Comparator {

	final ConnectFriendsActivity activity;
	
	PinyinComparator(ConnectFriendsActivity activity){
		this.activity = activity;
	}
	
	public int comparePinyin(SnsUser user1, SnsUser user2) {

        String pinyin1 = user1.getFull_pingying_name();
        // The sort key is set only on this path; a user with stored pinyin keeps its existing sort
        // key.
        if (TextUtils.isEmpty(pinyin1)) {
        	pinyin1 = PinyinConverter.getInstance().toPinyin(user1.getName());
            // The sort key is the first pinyin letter in upper case; an empty pinyin gives an
            // empty sort key.
            user1.setSortKey(pinyin1.substring(0, Math.min(1, pinyin1.length())).toUpperCase());
        }

        String pinyin2 = user2.getFull_pingying_name();
        if (TextUtils.isEmpty(pinyin2)) {
        	pinyin2 = PinyinConverter.getInstance().toPinyin(user2.getName());
        	user2.setSortKey(pinyin2.substring(0, Math.min(1, pinyin2.length())).toUpperCase());
        }

        // Ignoring case makes "li" and "Li" compare equal.
        return pinyin1.compareToIgnoreCase(pinyin2);
    }

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be SnsUser; any other type throws ClassCastException.
		return comparePinyin((SnsUser) lhs, (SnsUser) rhs);
	}
	
}
