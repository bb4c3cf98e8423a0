/*
 * Checks two searches over the same four contacts, which setUp puts on the application.
 * ContactSearchImpl starts with mobile-only off until it is switched on; PinyinSearch is
 * mobile-only by default and can expand phones. Each search is reloaded before use, and results
 * are flattened to display names, each followed by a mobile number when the row carries one.
 */
package so.contacts.hub.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.contacts.hub.search.T9SearchTest.contact;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;

/** The pinyin search of the contacts list (ContactSearchImpl) and of the batch screen (PinyinSearch). */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    private ContactsApp app;

    @Before
    public void setUp() {
        app = (ContactsApp) RuntimeEnvironment.getApplication();
        // Nulls the DataManager singleton so it is rebuilt for this test's application instead of
        // being kept from an earlier test.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        app.setContactList(Arrays.asList(contact(1, "张三", "13800138000", "010-87654321"),
                contact(2, "李四", "139-1234-5678"), contact(3, "Tom", "02188886666"),
                contact(4, "赵山", "13700000000")));
    }

    private static String names(List<ContactsBean> r) {
        StringBuilder sb = new StringBuilder();
        for (ContactsBean b : r) {
            sb.append(b.getDisplay_name());
            if (b.mobile_number != null) sb.append('/').append(b.mobile_number);
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void contactsListSearchByPinyinAndDigits() {
        ContactSearchImpl search = new ContactSearchImpl(app);
        search.reload();
        assertEquals("张三 赵山", names(search.search("zs")));
        assertEquals("张三", names(search.search("zhangs")));
        assertEquals("张三", names(search.search("san")));
        // A single s matches the start of any syllable, so all three names that have a syllable
        // starting with s come back.
        assertEquals("李四 张三 赵山", names(search.search("s")));
        assertEquals("Tom", names(search.search("to")));
        assertEquals("", names(search.search("x")));
        assertTrue(search.search("").isEmpty());
        // digits also search numbers without their dashes, one row per contact
        assertEquals("李四", names(search.search("1234")));
        assertEquals("张三", names(search.search("010")));
        // Three contacts have an 8 somewhere in a number; the contact with two such numbers is
        // still a single row.
        assertEquals("李四 Tom 张三", names(search.search("8")));
        // mobile-only: a name match becomes one row per mobile number
        search.setMobileOnly(true);
        assertEquals("张三/13800138000 赵山/13700000000", names(search.search("zs")));
    }

    @Test
    public void batchScreenSearchMobileOnlyAndExpanded() {
        PinyinSearch search = new PinyinSearch(app);
        search.reload();
        assertEquals("张三 赵山", names(search.search("zs")));
        assertEquals("李四 张三 赵山", names(search.search("s")));
        // mobile-only (the default) drops the matches on landline numbers
        assertEquals("李四/139-1234-5678 张三/13800138000", names(search.search("8")));
        assertEquals("", names(search.search("010")));
        search.setMobileOnly(false);
        assertEquals("张三/010-87654321", names(search.search("010")));
        search.setExpandPhones(true);
        // Expanded, a contact with two numbers gives two rows, and the landline row loses its
        // dash.
        assertEquals("张三/13800138000 张三/01087654321 赵山/13700000000", names(search.search("zs")));
    }
}
