/*
 * Runs the recommendation screen against a local fake server that answers action 80001 with two
 * apps built from the requested kind and records each kind it was asked for. The test first opens
 * the screen with nothing saved, then saves two kinds and checks three things: the tabs, the list
 * shown through the activity's adapter, and the recorded requests. The recorded requests prove
 * that going back to a tab reuses its earlier list.
 */
package so.contacts.hub.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.contacts.hub.TestApp.waitFor;

import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.businessbean.AppRecommendInfo;
import so.contacts.hub.http.bean.ActiveResponseData;
import so.contacts.hub.ui.recommend.AppRecommendActivity;
import so.contacts.hub.util.AppRecommendManager;

/**
 * App recommendations: the kinds the server announced become tabs; the current kind's apps are
 * fetched from the app's server (80001, on 127.0.0.1) and listed, switching tabs fetches that kind,
 * and a kind already fetched is shown again without asking. With nothing announced the screen
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {

    private LocalAppServer server;
    /**
     * Written on the server's thread and read by the test thread, hence a thread-safe list;
     * entries keep the order in which the requests arrived.
     */
    private final List<Long> asked = new CopyOnWriteArrayList<Long>();

    @Before
    public void setUp() throws Exception {
        server = LocalAppServer.startAnswering(json -> {
            String answer = "{\"ret_code\":\"0000\"}";
            if ("80001".equals(json.get("action_code").getAsString())) {
                long kind = json.get("kind_id").getAsLong();
                asked.add(kind);
                // The kind is joined as text, not added: kind 7 gives ids 71 and 72 and names App
                // 7a and App 7b, so the list shown reveals which kind was fetched.
                answer = "{\"ret_code\":\"0000\",\"app_list\":[{\"id\":" + kind + "1,\"app_name\":\"App " + kind
                        + "a\"},{\"id\":" + kind + "2,\"app_name\":\"App " + kind + "b\"}]}";
            }
            return answer;
        });
        LocalAppServer.pointAppAt(server.url("/interface.s"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the adapter's app names in list form, such as [App 7a, App 7b], so a whole list is
     * checked in one comparison.
     */
    private static String shown(BaseAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((AppRecommendInfo) adapter.getItem(i)).app_name);
        }
        return names.toString();
    }

    private static ActiveResponseData.AppRecommendKind kind(long id, String name) {
        ActiveResponseData.AppRecommendKind k = new ActiveResponseData.AppRecommendKind();
        k.id = id;
        k.name = name;
        return k;
    }

    @Test
    public void kindsAreTabsAndEachKindsAppsAreFetchedOnce() throws Exception {
        // nothing announced yet: the screen closes
        ActivityController<AppRecommendActivity> none = Robolectric.buildActivity(AppRecommendActivity.class).create();
        assertTrue(none.get().isFinishing());
        none.destroy();

        ActiveResponseData.AppRecommendPackage pkg = new ActiveResponseData.AppRecommendPackage();
        pkg.is_reload = 1;
        pkg.app_kind_list = Arrays.asList(kind(7, "Tools"), kind(8, "Games"));
        // Saved before the activity is built, so the screen's setup finds both kinds instead of
        // closing.
        AppRecommendManager.savePackage(RuntimeEnvironment.getApplication(), pkg);

        AppRecommendActivity a = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tab_menu);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Games", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The adapter is a private field read by reflection; its rows arrive after a network round
        // trip, hence the wait instead of an immediate check.
        final BaseAdapter adapter = ReflectionHelpers.getField(a, "listAdapter");
        waitFor(() -> adapter.getCount() == 2);
        assertEquals("[App 7a, App 7b]", shown(adapter));

        tabs.getChildAt(1).performClick();
        waitFor(() -> shown(adapter).equals("[App 8a, App 8b]"));

        tabs.getChildAt(0).performClick();
        // Only the main looper is idled before checking, so the first kind's list must come back
        // without a new fetch; the sleep gives any stray request time to reach the server before
        // asked must still hold exactly one request per kind.
        ShadowLooper.idleMainLooper();
        assertEquals("[App 7a, App 7b]", shown(adapter));
        Thread.sleep(200);
        assertEquals("[7, 8]", asked.toString());
    }
}
