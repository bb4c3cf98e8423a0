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
    public void contactsListSearch() {
        ContactSearchImpl search = new ContactSearchImpl(app);
        search.reload();
        for (String q : new String[] {"zs", "zhangs", "s", "san", "li", "tom", "to", "x", "1234", "010", "8"}) {
            System.out.println("CS " + q + " -> " + names(search.search(q)));
        }
        search.setMobileOnly(true);
        for (String q : new String[] {"zs", "1"}) {
            System.out.println("CSM " + q + " -> " + names(search.search(q)));
        }
    }

    @Test
    public void batchScreenSearch() {
        PinyinSearch search = new PinyinSearch(app);
        search.reload();
        for (String q : new String[] {"zs", "zhangs", "s", "san", "li", "tom", "x", "1234", "010", "8"}) {
            System.out.println("PS " + q + " -> " + names(search.search(q)));
        }
        search.setMobileOnly(false);
        for (String q : new String[] {"zs", "1234", "010"}) {
            System.out.println("PSA " + q + " -> " + names(search.search(q)));
        }
        search.setExpandPhones(true);
        for (String q : new String[] {"zs", "1234"}) {
            System.out.println("PSE " + q + " -> " + names(search.search(q)));
        }
    }
}
