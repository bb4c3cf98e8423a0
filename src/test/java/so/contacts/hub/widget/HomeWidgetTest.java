/*
 * Serves a fake call log from an in-memory SQLite table through a provider registered under the
 * call_log authority, and lets the widget manager shadow take updates by provider. Before each
 * test the table is refilled with three calls, and the record of started services is cleared. The
 * test places the 4x2 widget, checks its missed-call count and where a tap leads, enables the
 * provider and checks the service it starts. It then adds a missed call and polls until the update
 * that follows the time broadcast shows the new count.
 */
package so.contacts.hub.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import so.contacts.hub.R;
import so.contacts.hub.service.UpdateService;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.widget.mywidget.Widget4x2Provider;

/**
 * The home-screen widget: placed, it shows the unread missed calls and opens the app when tapped,
 * and its update service starts; a time broadcast brings it up to date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeWidgetTest.WidgetsByProvider.class)
public class HomeWidgetTest {

    /** Robolectric's widget manager updates widgets by id only; the app updates them by provider. */
    @Implements(AppWidgetManager.class)
    public static class WidgetsByProvider extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(android.content.ComponentName provider, android.widget.RemoteViews views) {
            // Looks up every widget id placed for this provider and updates all of them through
            // the by-id method.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** The phone's call log, as a table with the columns the widget reads. */
    public static class Calls extends ContentProvider {
        /**
         * Static so that the test can seed and change rows directly; each onCreate replaces it
         * with a fresh database, and tearDown closes it.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so no rows outlive the test.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table calls(_id integer primary key, number text, type integer, new integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query, whatever its path, reads the one calls table, and
            // the caller's projection, selection and order pass straight through.
            return db.query("calls", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri unchanged rather than a uri naming the new row.
            db.insert("calls", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Calls.class, "call_log");
        // Type 3 is CallLog.Calls.MISSED_TYPE and 1 is INCOMING_TYPE. Only the first row is both
        // missed and new, which matches the count of 1 that the test expects.
        Calls.db.execSQL("insert into calls(number, type, new) values ('10086', 3, 1), ('10010', 3, 0),"
                + " ('95555', 1, 1)");
        // Clears services started while the app came up, so getNextStartedService later returns
        // the one that the enable broadcast starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    }

    private static String missedText(ShadowAppWidgetManager widgets, int id) {
        View view = widgets.getViewFor(id);
        // Reads the missed-call text from the view that Robolectric builds out of the widget's
        // last RemoteViews.
        return ((TextView) view.findViewById(R.id.widget_missed_calls)).getText().toString();
    }

    @After
    public void tearDown() {
        // Closing the in-memory database drops its rows; the next setUp's provider creates a new
        // one.
        Calls.db.close();
    }

    @Test
    public void placedWidgetShowsMissedCallsAndFollowsTimeBroadcast() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider's update for the new id, which fills in the count
        // checked next.
        int id = widgets.createWidget(Widget4x2Provider.class, R.layout.widget_4x2);
        assertEquals(app.getString(R.string.widget_missed_calls, 1), missedText(widgets, id));

        View root = widgets.getViewFor(id);
        // The click fires the intent set on the widget's root, which Robolectric records as a
        // started activity.
        root.findViewById(R.id.widget_root).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // The provider is called directly with ENABLED rather than through a broadcast; the next
        // assertion expects it to start UpdateService.
        new Widget4x2Provider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(UpdateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second unread missed call raises the expected count from 1 to 2.
        Calls.db.execSQL("insert into calls(number, type, new) values ('10000', 3, 1)");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        String expected = app.getString(R.string.widget_missed_calls, 2);
        // Polls up to 300 times, 10 ms apart (about 3 seconds), idling the main looper each round
        // so that posted work runs; if the text never changes, the final assert reports the
        // mismatch.
        for (int i = 0; i < 300 && !expected.equals(missedText(widgets, id)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, missedText(widgets, id));
    }
}
