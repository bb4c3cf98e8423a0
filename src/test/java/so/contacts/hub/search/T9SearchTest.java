/*
 * Tests the dialer's T9 search over contacts and call logs held by the application. The contact
 * and log helpers build beans, and contact is shared with ContactSearchTest. load hands them to
 * the application and only then reloads a new T9Search, so the search reads this test's lists.
 * names flattens each result to type:name/number; in these expectations, type 0 rows come from
 * calls and type 1 rows from contacts.
 */
package so.contacts.hub.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.CallLog;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.T9SearchBean;
import so.contacts.hub.businessbean.impl.CallLogDBImpl;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.helper.PinyinConverter;

/** The dialer's T9 search: digits typed on the pad find contacts and recent calls. */
@RunWith(RobolectricTestRunner.class)
public class T9SearchTest {

    private ContactsApp app;

    /**
     * The pinyin is filled here with PinyinConverter, and each phone string becomes one ObjectItem
     * exactly as given, dashes included.
     */
    static ContactsBean contact(int rawId, String name, String... phones) {
        ContactsBean bean = new ContactsDBImpl();
        bean.setRaw_contact_id(rawId);
        bean.setDisplay_name(name);
        bean.setName_pinyin(PinyinConverter.getInstance().toPinyin(name));
        List<ObjectItem> items = new ArrayList<ObjectItem>();
        for (String phone : phones) {
            ObjectItem item = new ObjectItem();
            item.setData1(phone);
            items.add(item);
        }
        bean.setPhonesList(items);
        return bean;
    }

    static CallLog log(String name, String number, long date) {
        CallLog log = new CallLogDBImpl();
        log.setName(name);
        log.setNumber(number);
        // Stored as the decimal text of the number passed in; the tests use 1000, 2000 and 3000 to
        // fix the newest-first order.
        log.setLastdate(String.valueOf(date));
        log.setAddress("");
        return log;
    }

    @Before
    public void setUp() {
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        // DataManager is a process-wide singleton: drop the one a previous test's app made.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
    }

    private T9Search load(List<ContactsBean> contacts, CallLog... logs) {
        Map<String, CallLog> map = new HashMap<String, CallLog>();
        List<String> keys = new ArrayList<String>();
        for (CallLog l : logs) {
            // Two logs with the same number keep only the later one in the map but still add that
            // number twice to the keys.
            map.put(l.getNumber(), l);
            keys.add(l.getNumber());
        }
        app.setCallLogs(map);
        app.setSelectedIds(keys);
        app.setContactList(contacts);
        T9Search search = new T9Search(app);
        search.reload();
        return search;
    }

    private static String names(List<T9SearchBean> r) {
        StringBuilder sb = new StringBuilder();
        for (T9SearchBean b : r) {
            sb.append(b.getType()).append(':').append(b.getName()).append('/').append(b.getNumber()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void digitsFindContactsByPinyinAndByNumber() {
        T9Search search = load(Arrays.asList(contact(1, "张三", "13800138000", "010-87654321"),
                contact(2, "李四", "139-1234-5678"), contact(3, "Tom", "02188886666"),
                contact(5, "", "12345000")));
        // initials z+s, a full syllable, the whole name: one row per phone of the contact
        assertEquals("1:张三/13800138000 1:张三/010-87654321", names(search.search("97")));
        assertEquals("1:张三/13800138000 1:张三/010-87654321", names(search.search("9426")));
        assertEquals("1:张三/13800138000 1:张三/010-87654321", names(search.search("94264726")));
        // t, o and m sit on 8, 6 and 6.
        assertEquals("1:Tom/02188886666", names(search.search("866")));
        // digits inside numbers, dashes ignored; a contact without a name comes last
        assertEquals("1:李四/139-1234-5678 1:/12345000", names(search.search("12345")));
        // No name starts with z followed by m, n or o, and no number contains 96, so nothing
        // matches.
        assertEquals("", names(search.search("96")));
        assertTrue(search.search("").isEmpty());
    }

    @Test
    public void recentCallsComeFirstNewestFirst() {
        T9Search search = load(Arrays.asList(contact(1, "张三", "13800138000"), contact(4, "赵六", "13700000000")),
                log("王五", "13600000000", 1000L), log("张三", "13800138000", 3000L), log("周七", "13500000000", 2000L));
        // calls newest first, then contacts; 张三 is listed once although both a call and a contact
        assertEquals("0:张三/13800138000 0:周七/13500000000 0:王五/13600000000 1:赵六/13700000000",
                names(search.search("9")));
        // 99 matches only the name whose two initials are both w.
        assertEquals("0:王五/13600000000", names(search.search("99")));
        assertEquals("0:张三/13800138000 0:周七/13500000000 0:王五/13600000000 1:赵六/13700000000",
                names(search.search("13")));
    }
}
