/*
 * Puts three contacts into the app's in-memory list and the fake provider, adds all of them to one
 * group, then drives BatchActionActivity on that group. The screen shows one row per phone number,
 * so a contact with two numbers gets two rows. Picking rows and pressing send builds a single SMS
 * intent to the picked numbers. Clearing, once confirmed, removes the picked contacts' raw
 * contacts from the provider. setUp resets two singletons and runs AsyncTasks inline, so each test
 * loads fresh state synchronously.
 */
package so.contacts.hub.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static so.contacts.hub.TestApp.settle;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.search.PinyinSearch;
import so.contacts.hub.ui.contacts.BatchActionActivity;
import so.contacts.hub.widget.CommonDialog;

/** Batch actions on a group's members: one row per number, group message, delete. */
@RunWith(RobolectricTestRunner.class)
public class BatchActionTest {

    private ContactsProviderFake store;
    private long groupId;

    @Before
    public void setUp() {
        // Both singletons are cleared so they are built again against this test's application and
        // provider.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        ReflectionHelpers.setStaticField(PinyinSearch.class, "instance", null);
        // AsyncTask work runs on the calling thread, so background loads are done when the
        // triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        store = Robolectric.setupContentProvider(ContactsProviderFake.class, "com.android.contacts");
        ContactsBean zhang = ContactsListTest.contact(1, "张三", false, "13800138000");
        ObjectItem office = new ObjectItem();
        office.setData1("01087654321");
        // The helper's phone list is copied and extended with a second number that has only data1
        // set, so this contact yields two rows.
        List<ObjectItem> phones = new ArrayList<ObjectItem>(zhang.getPhonesList());
        phones.add(office);
        zhang.setPhonesList(phones);
        List<ContactsBean> contacts = Arrays.asList(zhang, ContactsListTest.contact(2, "李四", false, "13900000000"),
                ContactsListTest.contact(3, "Tom", false, "02188886666"));
        ((ContactsApp) RuntimeEnvironment.getApplication()).setContactList(contacts);
        for (ContactsBean c : contacts) {
            // The clear action has these rows to delete; their ids equal the beans' raw contact
            // ids 1, 2 and 3.
            store.db.execSQL("INSERT INTO raw_contacts (_id) VALUES (" + c.getRaw_contact_id() + ")");
        }
        groupId = GroupManager.getInstance().createGroup("Team", RuntimeEnvironment.getApplication());
        GroupManager.getInstance().addContactsToGroup(RuntimeEnvironment.getApplication(), String.valueOf(groupId), contacts);
    }

    /**
     * One "name/number" token per adapter row, in adapter order, joined by spaces.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ContactsBean b = (ContactsBean) list.getAdapter().getItem(i);
            sb.append(b.getDisplay_name()).append('/').append(b.mobile_number).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Raw contact ids still in the provider, ascending and space-joined; "" when none are left.
     */
    private String rawContacts() {
        StringBuilder sb = new StringBuilder();
        Cursor c = store.db.rawQuery("SELECT _id FROM raw_contacts ORDER BY _id", null);
        while (c.moveToNext()) sb.append(c.getInt(0)).append(' ');
        c.close();
        return sb.toString().trim();
    }

    @Test
    public void groupMessageAndDeleteOfPickedMembers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchActionActivity.class);
        intent.putExtra("group_id", groupId);
        BatchActionActivity screen = Robolectric.buildActivity(BatchActionActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.contact_list);
        settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The expected order follows the sort keys L, T, Z, and the contact with two numbers gives
        // two rows in the order of its phone list.
        assertEquals("李四/13900000000 Tom/02188886666 张三/13800138000 张三/01087654321", rows(list));

        // Rows 0 and 2 are the second contact's number and the first contact's mobile; the SMS
        // data joins them with ';' in row order.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 0);
        screen.findViewById(R.id.action_send).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000000;13800138000", sms.getDataString());

        // Clearing after confirmation covers raw contacts 2 and 1, the owners of the picked rows,
        // so only raw contact 3 should remain.
        screen.findViewById(R.id.action_clear).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        // The deletion may complete after the click returns, so this polls until the provider
        // shows the result.
        settle(() -> "3".equals(rawContacts()));
        assertEquals("3", rawContacts());
    }
}
