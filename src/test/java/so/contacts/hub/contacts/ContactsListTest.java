/*
 * Drives the contacts tab of MainActivity against a contact list placed directly into ContactsApp,
 * and in two tests against the fake contacts provider as well. contact() builds the beans that the
 * other tests in this package also use. setUp clears stored state and singletons and runs
 * AsyncTasks inline. Each test opens the tab and waits in settle until the list has rows. It then
 * checks one of: the row order, the index-bar jump, pinyin search, the user's own row, a photo
 * loaded from the provider, or that a deleted raw contact is left out.
 */
package so.contacts.hub.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.R;
import so.contacts.hub.TestApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.businessbean.impl.ContactsDBImpl;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.ConstantsParameter;
import so.contacts.hub.helper.PinyinConverter;
import so.contacts.hub.search.ContactSearchImpl;
import so.contacts.hub.ui.MainActivity;
import so.contacts.hub.ui.contacts.ContactsListActivity;
import so.contacts.hub.widget.IndexBarContacts;

/**
 * The contacts tab: starred contacts first, then by letter, the others last; the index bar jumps
 * to a letter; the main screen's search bar searches the contacts by pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {

    /**
     * Raw id and contact id are both rawId, and there is exactly one phone. The sort key is the
     * first pinyin character upper-cased when it is A–Z, otherwise "#". The converted pinyin must
     * not be empty, because substring(0, 1) needs one character.
     */
    static ContactsBean contact(int rawId, String name, boolean starred, String phone) {
        ContactsBean bean = new ContactsDBImpl();
        bean.setRaw_contact_id(rawId);
        bean.setContact_id(rawId);
        bean.setDisplay_name(name);
        String pinyin = PinyinConverter.getInstance().toPinyin(name);
        bean.setName_pinyin(pinyin);
        String first = pinyin.substring(0, 1).toUpperCase();
        bean.setSort_key(first.matches("[A-Z]") ? first : "#");
        bean.setStarred(starred);
        List<ObjectItem> phones = new ArrayList<ObjectItem>();
        ObjectItem item = new ObjectItem();
        item.setData1(phone);
        phones.add(item);
        bean.setPhonesList(phones);
        return bean;
    }

    @Before
    public void setUp() {
        // MainActivity is an ActivityGroup.
        TestApp.allowActivityGroups();
        TestApp.forgetUserAndDatabases();
        // process-wide singletons that would still hold a previous test's application
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        ReflectionHelpers.setStaticField(ContactSearchImpl.class, "instance", null);
        // AsyncTasks run on the calling thread instead of a pool, so their results arrive during
        // the call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((ContactsApp) RuntimeEnvironment.getApplication()).setContactList(Arrays.asList(
                contact(1, "张三", false, "13800138000"), contact(2, "李四", false, "13900000000"),
                contact(3, "Tom", false, "02188886666"), contact(4, "王五", true, "13600000000"),
                contact(5, "123", false, "13500000000")));
    }

    /**
     * Display names of all adapter rows in order, joined by spaces.
     */
    private static String names(ListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(((ContactsBean) adapter.getItem(i)).getDisplay_name()).append(' ');
        }
        return sb.toString().trim();
    }

    /** Lets the loader thread finish and the screen take its result. */
    private static void settle(ListView list) throws InterruptedException {
        // Up to 100 rounds, each sleeping 10 ms of real time for the loader thread and then
        // running 20 ms of main-looper work. The loop ends early once the adapter has a row, so
        // the worst case is about one second of sleeping.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Runs whatever main-looper work is still due, so updates posted after the first rows
        // appeared are applied too.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void contactsTabListsIndexesAndSearches() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_tab_contacts).performClick();
        ContactsListActivity contacts = ContactsListActivity.getInstance();
        assertNotNull(contacts);
        ListView list = contacts.findViewById(R.id.contacts_list_view);
        settle(list);
        // The starred contact comes first, then sort keys L, T and Z, and the "#" contact comes
        // last.
        assertEquals("王五 李四 Tom 张三 123", names(list.getAdapter()));

        // touching T on the index bar jumps to Tom
        IndexBarContacts bar = contacts.findViewById(R.id.contactslist_index_bar);
        // Measuring and laying out at an exact 40×310 fixes mItemHeight, which the touch position
        // below is computed from.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(310, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 310);
        float rowHeight = ReflectionHelpers.getField(bar, "mItemHeight");
        int row = Arrays.asList(bar.getIndexes()).indexOf("T");
        long now = SystemClock.uptimeMillis();
        // The touch lands in the middle of the "T" row: y = rowHeight * row + rowHeight / 2, so a
        // 10 px row at index 20 gives y = 205.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, rowHeight * row + rowHeight / 2, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("T", ((TextView) contacts.findViewById(R.id.dialog_text_view)).getText().toString());
        // Position 2 is the first row under T, after the starred row and the L row.
        assertEquals(2, list.getSelectedItemPosition());

        // the search bar of the main screen: pinyin initials find the contact
        main.openSearch();
        EditText search = main.findViewById(R.id.search_main_et);
        // The pinyin initials of the Z contact only.
        search.setText("zs");
        ListView results = contacts.findViewById(R.id.contactslist_search_list_view);
        // Polls up to 100 rounds of 10 ms until the search list has rows.
        for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, results.getVisibility());
        // While a query is shown, the search list takes the main list's place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("张三", names(results.getAdapter()));
        // the index is lower case and a typed capital finds it too
        search.setText("Tom");
        // Waits until the result is exactly the T contact, because the previous query's result can
        // still be displayed.
        for (int i = 0; i < 100 && !"Tom".equals(names(results.getAdapter())); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Tom", names(results.getAdapter()));
        // Empty text ends the search and the main list is visible again.
        search.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void ownRowShowsTheEditedProfile() throws Exception {
        // Sets a logged-in user with an sns uid, a name and a showsetting JSON whose showMe is
        // true; the test expects that user's own row at adapter position 1.
        Config.getUser().renren_sns_uid = "r1";
        Config.getUser().name = "Li Lei";
        Config.getUser().showsetting = "{\"showMe\":true}";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_tab_contacts).performClick();
        ListView list = ContactsListActivity.getInstance().findViewById(R.id.contacts_list_view);
        settle(list);
        assertEquals("Li Lei", ((ContactsBean) list.getAdapter().getItem(1)).getDisplay_name());

        // the profile was edited: the own row is rebuilt in place
        Config.getUser().setName("Amy Lee");
        // After the broadcast, the row at the same position must carry the name just set on the
        // user.
        main.sendBroadcast(new Intent(ConstantsParameter.FORCE_FRIEND_UPDATE));
        ShadowLooper.idleMainLooper();
        assertEquals("Amy Lee", ((ContactsBean) list.getAdapter().getItem(1)).getDisplay_name());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storedPhotoShowsInTheList() throws Exception {
        ContactsProviderFake store = Robolectric.setupContentProvider(ContactsProviderFake.class, "com.android.contacts");
        // A 40×40 bitmap filled with red and compressed to lossless PNG, so the centre pixel can
        // be compared exactly.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        // The photo row belongs to raw contact 3 and carries the image bytes in data15 under the
        // photo mimetype.
        photo.put("raw_contact_id", 3); // Tom's
        photo.put("mimetype", "vnd.android.cursor.item/photo");
        photo.put("data15", png.toByteArray());
        store.db.insert("data", null, photo);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_tab_contacts).performClick();
        ListView list = ContactsListActivity.getInstance().findViewById(R.id.contacts_list_view);
        settle(list);
        // Builds the view for position 2, the T contact under the same order as the first test.
        ImageView avatar = list.getAdapter().getView(2, null, list).findViewById(R.id.photo);
        // Polls up to 200 rounds of 10 ms until the drawable's class is exactly BitmapDrawable.
        for (int i = 0; i < 200 && avatar.getDrawable().getClass() != BitmapDrawable.class; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void deletedPhoneContactIsNotListed() throws Exception {
        // a contact deleted on the phone (no account) must not show in the contacts tab
        ContactsProviderFake store = Robolectric.setupContentProvider(ContactsProviderFake.class, "com.android.contacts");
        // Two raw contacts with no account columns set; the second is marked deleted = 1 but keeps
        // its data rows.
        store.db.execSQL("INSERT INTO raw_contacts (_id, deleted) VALUES (1, 0), (2, 1)");
        // Each data row carries the joined display_name and sort_key columns, as the provider's
        // data view would supply them.
        store.db.execSQL("INSERT INTO data (raw_contact_id, contact_id, mimetype, data1, data2, display_name, sort_key)"
                + " VALUES (1, 1, 'vnd.android.cursor.item/name', '张三', null, '张三', 'zhang san'),"
                + " (1, 1, 'vnd.android.cursor.item/phone_v2', '13800138000', '2', '张三', 'zhang san'),"
                + " (2, 2, 'vnd.android.cursor.item/name', '李四', null, '李四', 'li si'),"
                + " (2, 2, 'vnd.android.cursor.item/phone_v2', '13900000000', '2', '李四', 'li si')");
        ((ContactsApp) RuntimeEnvironment.getApplication()).setContactList(new ArrayList<ContactsBean>());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.main_tab_contacts).performClick();
        ListView list = ContactsListActivity.getInstance().findViewById(R.id.contacts_list_view);
        // Waits until the list has a row, then runs pending main-looper work so the adapter holds
        // the final rows.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ShadowLooper.idleMainLooper();
        // Only the contact whose raw contact is not marked deleted is listed.
        assertEquals("张三", names(list.getAdapter()));
    }
}
