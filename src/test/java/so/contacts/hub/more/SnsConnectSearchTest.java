/*
 * Fills the app's contact list with three contacts, opens the SNS connect screen, and checks its
 * list through the adapter. It does so while typing into the search box and tapping a row. contact
 * builds each contact with its id as both raw and contact id, and with a sort key taken from the
 * pinyin. names reads the list's current rows in order. The DataManager reset and the contact list
 * must both come before the screen opens, since the screen reads them when it is built.
 */
package so.contacts.hub.more;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.ui.more.ContactsSNSConnectActivity;

/**
 * SNS connect: the phone's contacts are listed by name (names that sort under no letter last),
 * the search box narrows them by name or its initials, and picking a contact with no SNS user
 * chosen offers to unlink it, under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsConnectSearchTest {

    private static ContactsBean contact(int id, String name, String pinyin) {
        ContactsBean c = new ContactsDBImpl();
        c.setRaw_contact_id(id);
        c.setContact_id(id);
        c.setDisplay_name(name);
        c.setName_pinyin(pinyin);
        // The sort key is the upper-cased first letter of the pinyin: "zhang san" gives Z, and
        // "110" gives 1, which is not a letter.
        c.setSort_key(pinyin.substring(0, 1).toUpperCase());
        return c;
    }

    /**
     * Reads names from the adapter rather than from views, so rows need no layout; an empty list
     * gives [].
     */
    private static String names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ContactsBean) list.getAdapter().getItem(i)).getDisplay_name());
        }
        return names.toString();
    }

    @Test
    public void contactsAreListedSearchedAndPicked() {
        List<ContactsBean> all = new ArrayList<ContactsBean>();
        all.add(contact(1, "Zhang San", "zhang san"));
        all.add(contact(2, "110", "110"));
        all.add(contact(3, "Li Lei", "li lei"));
        // the app's contact list, as its contacts loader keeps it (read through a DataManager of
        // this test's app, not one left from an earlier test)
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        ((ContactsApp) RuntimeEnvironment.getApplication()).setContactList(all);

        ContactsSNSConnectActivity a = Robolectric.buildActivity(ContactsSNSConnectActivity.class).setup().get();
        ListView contacts = (ListView) a.findViewById(R.id.listview_contacts);
        // Sorted by key: L, then Z, then the digit key last.
        assertEquals("[Li Lei, Zhang San, 110]", names(contacts));

        ((EditText) a.findViewById(R.id.search_contact_edit)).setText("zs");
        // "zs" matches the initials of "zhang san" only.
        assertEquals("[Zhang San]", names(contacts));

        // Position 0 is the first row of the filtered list, so the one match.
        contacts.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.unbind_panel).getVisibility());
        assertEquals("Zhang San", ((TextView) a.findViewById(R.id.sina_label)).getText().toString());

        ((EditText) a.findViewById(R.id.search_contact_edit)).setText("");
        // Clearing the search brings back the full list and hides the unbind panel again.
        assertEquals("[Li Lei, Zhang San, 110]", names(contacts));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.unbind_panel).getVisibility());
    }
}
