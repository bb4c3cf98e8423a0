/*
 * Builds an in-memory contacts index on the application object, keyed as the contacts loader keys
 * it, then serves a canned 20009 answer from a local stub and checks the friend-update screen's
 * headers and the linked-account row. Summaries are what tie a server update to a contact: an
 * update whose mobile_summary matches no indexed summary, such as "12345", is expected to show
 * nowhere, which is why only two headers appear. The reply string is set by the test and read by
 * the stub on its own thread, so it is volatile.
 */
package so.contacts.hub.friendupdate;

import static org.junit.Assert.assertEquals;
import static so.contacts.hub.TestApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.core.Config;
import so.contacts.hub.helper.ContactsUtils;
import so.contacts.hub.ui.friendupdate.FriendUpdateActivity;

/**
 * Friend updates: with contact matching on, the screen fetches the updates from the app's server
 * (20009, on 127.0.0.1), keeps those that concern a phone contact, and shows them under the
 * contact's name: who joined (type 1) and who has a new photo (type 3), each with its count, and for
 * a bound user the SNS accounts the contact linked (type 4), each with its network's icon.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendUpdateListTest {

    private LocalAppServer server;
    /**
     * Null until the test sets it, which must happen before the activity is built; only 20009
     * requests get this answer.
     */
    private volatile String updates;

    @Before
    public void setUp() throws Exception {
        TestApp.forgetUserAndDatabases();
        // Dropping the DataManager singleton as well keeps data cached by earlier tests away from
        // the screen.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        server = LocalAppServer.startAnswering(json -> {
            String answer = "20009".equals(json.get("action_code").getAsString()) ? updates : "{\"ret_code\":\"0000\"}";
            return answer;
        });
        LocalAppServer.pointAppAt(server.url("/interface.s"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A phone contact as the contacts loader indexes it; returns its number's summary. */
    private static String contact(Map<String, Map<Integer, String>> bySummary, Map<String, ObjectItem> byPhone,
            int rawId, String name, String phone) {
        // The summary is the CRC32 string of the formatted number; bySummary maps it to raw id and
        // formatted number, byPhone maps the formatted number to an item carrying the name in
        // data1 and the raw id as text in data2.
        String formatted = ContactsUtils.formatPhoneNumber(phone);
        String summary = ContactsUtils.phoneCrc32(formatted);
        Map<Integer, String> ids = new HashMap<Integer, String>();
        ids.put(rawId, formatted);
        bySummary.put(summary, ids);
        ObjectItem item = new ObjectItem();
        item.setData1(name);
        item.setData2(String.valueOf(rawId));
        byPhone.put(formatted, item);
        return summary;
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    /** A type-4 update: the contact linked an account of the app's SNS id (1 Sina, 2 Tencent, 3 Renren). */
    private static String linked(int id, String summary, int snsId) {
        // contact_obj is a JSON string inside the JSON, hence the escaped quotes; c_time is the
        // id, so a larger id is newer. Example: linked(4, s, 3) gives id 4, sns_id 3, s_id "94"
        // and sns_name "user4".
        return "{\"id\":" + id + ",\"type\":4,\"mobile_summary\":\"" + summary + "\",\"is_push\":0,\"c_time\":\""
                + id + "\",\"contact_obj\":\"{\\\"s_id\\\":\\\"9" + id + "\\\",\\\"sns_id\\\":" + snsId
                + ",\\\"sns_name\\\":\\\"user" + id + "\\\"}\"}";
    }

    private static int iconOf(View item) {
        // Compares icons by the resource id the ImageView's drawable was created from.
        return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) item.findViewById(R.id.friend_update_sns_icon))
                .getDrawable()).getCreatedFromResId();
    }

    @Test
    public void updatesOfPhoneContactsAreShownUnderTheirNames() throws Exception {
        Map<String, Map<Integer, String>> bySummary = new HashMap<String, Map<Integer, String>>();
        Map<String, ObjectItem> byPhone = new HashMap<String, ObjectItem>();
        String li = contact(bySummary, byPhone, 5, "Li Lei", "13800000001");
        String han = contact(bySummary, byPhone, 6, "Han Meimei", "13900000002");
        ContactsApp app = (ContactsApp) RuntimeEnvironment.getApplication();
        app.setIndexedLabels(bySummary);
        app.setObjectItems(byPhone);
        Config.getUser().enableContactMatch(true);
        // Five updates: id 1 joined and id 2 new photo for the two contacts, id 3 joined for an
        // unknown summary, and ids 4 and 5 linked accounts of the first contact on SNS 3 and 1.
        updates = "{\"ret_code\":\"0000\",\"uuni_list\":["
                + "{\"id\":1,\"type\":1,\"mobile_summary\":\"" + li + "\",\"is_push\":0,\"c_time\":\"1\"},"
                + "{\"id\":2,\"type\":3,\"mobile_summary\":\"" + han + "\",\"is_push\":0,\"c_time\":\"2\"},"
                + "{\"id\":3,\"type\":1,\"mobile_summary\":\"12345\",\"is_push\":0,\"c_time\":\"3\"},"
                + linked(4, li, 3) + "," + linked(5, li, 1) + "]}";
        // A bound user also sees the contacts' linked SNS accounts (type 4), under the contact.
        Config.getUser().sina_sns_uid = "100";

        final FriendUpdateActivity a = Robolectric.buildActivity(FriendUpdateActivity.class,
                new Intent().putExtra("forward", true)).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.friendupdate_list);
        // Loading runs asynchronously; the wait ends once the list is shown with at least the two
        // headers for the joined and photo updates.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getHeaderViewsCount() >= 2);

        // Headers come first in the adapter, so positions 0 and 1 are the joined and photo headers
        // and each shows a count of 1.
        View joined = list.getAdapter().getView(0, null, list);
        assertEquals(a.getString(R.string.friendupdate_contact_modify, "Li Lei"),
                text(joined, R.id.friendupdate_header_title_info));
        assertEquals("1", text(joined, R.id.friendupdate_header_update_count));
        View photo = list.getAdapter().getView(1, null, list);
        // Compared with a fixed literal holding the contact's name rather than with a string
        // resource.
        assertEquals("Han Meimei新增了头像", text(photo, R.id.friendupdate_header_title_info));
        assertEquals("1", text(photo, R.id.friendupdate_header_update_count));
        // Li Lei's row, newest first: the Sina account with the Weibo icon, the Renren one with the
        // Renren icon.
        android.view.ViewGroup items = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.friend_update_list);
        // Only the two type-4 updates appear in the row; id 5 (sns 1, c_time "5") is newer than id
        // 4 (sns 3), so the Weibo icon comes before the Renren one.
        assertEquals(2, items.getChildCount());
        assertEquals(R.drawable.contact_icon_weibo, iconOf(items.getChildAt(0)));
        assertEquals(R.drawable.contact_icon_renren, iconOf(items.getChildAt(1)));
    }
}
