/*
 * Exercises GroupManager and the group screens against the fake provider's groups table and three
 * in-memory contacts. The first test runs a group's whole life through GroupManager alone: create,
 * look up, add members, rename, remove one, delete. The next two drive GroupListActivity and
 * GroupDetailActivity, whose lists, dialogs and result intents must agree with what GroupManager
 * then reports. The last reaches group creation from the empty circles tab in MainActivity. setUp
 * resets DataManager and installs a fresh provider and contact list for each test.
 */
package so.contacts.hub.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.contacts.hub.contacts.ContactsListTest.contact;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.GroupBean;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.GroupManager;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.circle.CircleActivity;
import so.contacts.hub.ui.contacts.GroupDetailActivity;
import so.contacts.hub.ui.group.GroupListActivity;
import so.contacts.hub.widget.CommonDialog;

/** Groups: create, list, add and remove members, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private Context context;
    private ContactsProviderFake store;
    private List<ContactsBean> contacts;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        store = Robolectric.setupContentProvider(ContactsProviderFake.class, "com.android.contacts");
        contacts = Arrays.asList(contact(1, "张三", false, "13800138000"), contact(2, "李四", false, "13900000000"),
                contact(3, "Tom", false, "02188886666"));
        ((ContactsApp) context).setContactList(contacts);
    }

    /**
     * Each group name is followed by ';', so no groups gives "" and a single group gives "Team;".
     */
    private static String titles(List<GroupBean> groups) {
        StringBuilder sb = new StringBuilder();
        for (GroupBean g : groups) sb.append(g.getGroup_name()).append(';');
        return sb.toString();
    }

    /**
     * Display names joined by spaces and trimmed.
     */
    private static String names(List<ContactsBean> list) {
        StringBuilder sb = new StringBuilder();
        for (ContactsBean c : list) sb.append(c.getDisplay_name()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void createAddRenameRemoveDelete() {
        GroupManager groups = GroupManager.getInstance();
        long id = groups.createGroup("Team", context);
        // A positive id means the group row was stored, and looking it up by title returns the
        // same id.
        assertTrue(id > 0);
        assertEquals(id, groups.getGroupId("Team", context));
        assertEquals("Team;", titles(groups.getGroups(context)));

        // The group id is passed here as a String; the other calls take it as a long.
        groups.addContactsToGroup(context, String.valueOf(id), Arrays.asList(contacts.get(0), contacts.get(2)));
        assertEquals("张三 Tom", names(groups.getGroupContacts(context, id)));

        groups.renameGroup(context, id, "Friends");
        assertEquals("Friends", groups.getGroupTitle(context, id));

        // true means the membership was found and removed.
        assertTrue(groups.removeContactFromGroup(context, contacts.get(0), id));
        assertEquals("Tom", names(groups.getGroupContacts(context, id)));

        // After deletion the title lookup gives null, and the member list comes back empty rather
        // than null.
        groups.deleteGroup(context, id);
        assertEquals("", titles(groups.getGroups(context)));
        assertNull(groups.getGroupTitle(context, id));
        assertEquals(0, groups.getGroupContacts(context, id).size());
    }

    @Test
    public void groupListShowsGroupsAndCreatesOne() throws Exception {
        // Rows are inserted with only a title, so their ids are 1 to 4 in this order.
        for (String title : new String[] {"System Group: My Contacts", "System Group: Friends", "Starred in Android", "Work"}) {
            ContentValues v = new ContentValues();
            v.put("title", title);
            store.db.insert("groups", null, v);
        }
        GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.group_list_listview);
        // Polls up to 100 rounds of 10 ms until the list has an adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // system groups get local names, "My Contacts" is not listed
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(((GroupBean) list.getAdapter().getItem(i)).getGroup_name()).append(';');
        }
        // The two other system groups appear under local string resources, in insertion order,
        // followed by the plain group.
        assertEquals(context.getString(R.string.group_name_friends) + ";"
                + context.getString(R.string.group_name_favourite) + ";Work;", shown.toString());

        // the create button asks for a name, stores the group and opens it
        screen.findViewById(R.id.group_list_action_button).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getExpandFrameLayout().findViewById(R.id.input)).setText(" Team ");
        dialog.getOkButton().performClick();
        long id = GroupManager.getInstance().getGroupId("Team", context);
        assertTrue(id > 0);
        // Creating a group starts the ui.contacts GroupDetailActivity with a GroupBean holding the
        // new id and the trimmed name.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), opened.getComponent().getClassName());
        GroupBean bean = (GroupBean) opened.getSerializableExtra("group_bean");
        assertEquals(id, bean.getGroup_id());
        assertEquals("Team", bean.getGroup_name());
    }

    @Test
    public void groupDetailRemovesAMemberAndDeletesTheGroup() throws Exception {
        GroupManager groups = GroupManager.getInstance();
        long id = groups.createGroup("Team", context);
        groups.addContactsToGroup(context, String.valueOf(id), contacts);
        // This test opens the ui.group GroupDetailActivity, not the ui.contacts one that the list
        // screen starts.
        Intent intent = new Intent(context, so.contacts.hub.ui.group.GroupDetailActivity.class);
        intent.putExtra("group_bean", new GroupBean("Team", id));
        so.contacts.hub.ui.group.GroupDetailActivity screen =
                Robolectric.buildActivity(so.contacts.hub.ui.group.GroupDetailActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.contacts_list);
        // Waits up to 200 rounds of 10 ms until all three members are shown.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 3); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The screen's contacts field backs the rows; the test watches it shrink after the
        // removal.
        List<ContactsBean> members = ReflectionHelpers.getField(screen, "contacts");
        assertEquals(3, members.size());

        // a long press on a member asks to remove it from the group
        ContactsBean first = members.get(0);
        // Calls the long-click listener directly for position 0, with a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        ShadowLooper.idleMainLooper();
        // The member is gone both from the screen's list and from the group in the provider.
        assertEquals(2, members.size());
        assertEquals(2, groups.getGroupContacts(context, id).size());
        assertTrue(!groups.getGroupContacts(context, id).contains(first));

        // "delete group" in the menu: the group goes, the screen closes and tells the list which one
        ReflectionHelpers.callInstanceMethod(screen, "showDeleteGroupDialog");
        ((CommonDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertEquals("", titles(groups.getGroups(context)));
        assertTrue(screen.isFinishing());
        // The deleted group's id comes back as a long extra; -1 would mean the extra is missing.
        assertEquals(id, shadowOf(screen).getResultIntent().getLongExtra("delete_group_id", -1));
    }

    @Test
    public void circlesTabWithNothingListedCreatesAGroup() throws Exception {
        TestApp.allowActivityGroups();
        TestApp.forgetUserAndDatabases();
        // this user has left the default circles
        Config.getUser().token = "t";
        context.getSharedPreferences("guide_info", 0).edit().putString("t", "10002,10003,10004").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_circle).performClick();
        // Advances the main looper's clock by 600 ms so work delayed after the tab switch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        CircleActivity circles = CircleActivity.getInstance();
        assertEquals(View.VISIBLE, circles.findViewById(R.id.ll_empty_circle).getVisibility());

        // the empty state's create button offers a new group, which asks for its name
        circles.findViewById(R.id.tv_empty_create).performClick();
        // The create button opens a popup window, and its second item is the new-group entry.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(1).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getExpandFrameLayout().findViewById(R.id.input)).setText("Team");
        dialog.getOkButton().performClick();
        // A group exists under the typed name once OK is pressed.
        assertTrue(GroupManager.getInstance().getGroupId("Team", context) > 0);
    }
}
