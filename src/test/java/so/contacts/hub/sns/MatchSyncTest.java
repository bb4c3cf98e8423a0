/*
 * Each test begins from reset app state. setUp clears the stored user and databases, nulls the
 * static DataManager field so nothing from an earlier test carries over, and gives the user a
 * token. contact() builds in-memory contacts, which the test hands to the application before the
 * screen is built. The test then waits for either of two final status texts and only afterwards
 * checks which one appeared, so it neither hangs on one outcome nor passes early.
 */
package so.contacts.hub.sns;

import static org.junit.Assert.assertEquals;
import static so.contacts.hub.TestApp.waitFor;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.sns.MatchSyncActivity;

/**
 * The match screen in its results mode ("forward" 3): with no stored match results it posts the
 * contacts to the app's server (50001) for matching; when the server cannot be reached the
 * matching stops and the status says the network is unavailable.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchSyncTest {

    @Before
    public void setUp() {
        TestApp.forgetUserAndDatabases();
        // Nulls the static mDataManager field so an instance left by an earlier test cannot be
        // reused against the databases just cleared.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        Config.getUser().token = "tok";
    }

    /**
     * Builds a ContactsDBImpl holding the display name and a phone list with exactly one
     * ObjectItem, whose data1 is the number.
     */
    private static ContactsBean contact(String name, String number) {
        ContactsBean c = new ContactsDBImpl();
        c.setDisplay_name(name);
        List<ObjectItem> phones = new ArrayList<ObjectItem>();
        ObjectItem phone = new ObjectItem();
        phone.setData1(number);
        phones.add(phone);
        c.setPhonesList(phones);
        return c;
    }

    @Test
    public void unreachableServerStopsMatchingWithNetworkStatus() throws Exception {
        ((ContactsApp) RuntimeEnvironment.getApplication()).setContactList(Arrays.asList(
                contact("Ann", "13800138000"), contact("Bob", "13900139000"), contact("Tom", "13700137000")));
        // the app's server is gone: nothing listens on its port any more
        LocalAppServer server = LocalAppServer.startAnswering(json -> "{\"ret_code\":\"0000\"}");
        // The URL is taken while the server still runs, so it carries a real local port; stopping
        // the server right after leaves that port with no listener, and the app's request fails
        // when it connects.
        LocalAppServer.pointAppAt(server.url("/interface.s"));
        server.stop();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MatchSyncActivity.class).putExtra("forward", 3);
        MatchSyncActivity a = Robolectric.buildActivity(MatchSyncActivity.class, open).setup().get();
        TextView status = (TextView) a.findViewById(R.id.dec_content);
        String failed = a.getString(R.string.network_unavailable);
        String ended = a.getString(R.string.renren_match_contacts_title);
        // Waiting on either text stops the wait as soon as matching ends in any of these ways, so
        // a run that ends with the title shows up as a plain assertion failure below rather than a
        // timeout.
        waitFor(() -> failed.equals(status.getText().toString()) || ended.equals(status.getText().toString()));
        assertEquals(failed, status.getText().toString());
    }
}
