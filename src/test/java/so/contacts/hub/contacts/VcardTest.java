/*
 * Drives the import/export screen's chooser dialog under Robolectric against a fake contacts
 * provider. setUp resets the DataManager singleton and seeds the app with two contacts, the first
 * holding a mobile and an office number, so the export has phone types to write. Each test clicks
 * the same view to open the chooser and reads the latest dialog's list through reflection. It then
 * clicks a row and waits with settle for the background work before checking files or provider
 * rows. Export writes a dated file into getVcfDir, and import scans that folder and writes the
 * picked file's cards into the provider.
 */
package so.contacts.hub.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.contacts.hub.TestApp.settle;

import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.businessbean.ContactsBean;
import so.contacts.hub.businessbean.DataManager;
import so.contacts.hub.businessbean.ObjectItem;
import so.contacts.hub.ui.contacts.SelectContactsShow;
import so.contacts.hub.widget.CommonDialog;

/** vCard export and import on the import/export screen (SelectContactsShow). */
@RunWith(RobolectricTestRunner.class)
public class VcardTest {

    private ContactsProviderFake store;

    @Before
    public void setUp() {
        // Clearing the static singleton makes DataManager get built again against this test's
        // application and provider rather than a previous test's.
        ReflectionHelpers.setStaticField(DataManager.class, "mDataManager", null);
        // The fake is registered under the contacts authority so the app's import lands in it, and
        // dataRows later reads those rows back as strings.
        store = Robolectric.setupContentProvider(ContactsProviderFake.class, "com.android.contacts");
        ContactsBean a = ContactsListTest.contact(1, "张三", false, "13800138000");
        ObjectItem office = new ObjectItem();
        office.setData1("010-87654321");
        office.setData2("3");
        // The phones go into a new list: the mobile gets type 2 and an office number of type 3 is
        // appended, so the exported card needs two TEL lines whose types differ (CELL and WORK
        // below).
        List<ObjectItem> phones = new ArrayList<ObjectItem>(a.getPhonesList());
        phones.get(0).setData2("2");
        phones.add(office);
        a.setPhonesList(phones);
        ((ContactsApp) RuntimeEnvironment.getApplication()).setContactList(Arrays.asList(a,
                ContactsListTest.contact(3, "Tom", false, "02188886666")));
    }

    /** The list of the screen's latest list dialog. */
    private static ListView chooser() {
        // Reads the private listView field of the newest dialog; the cast fails if the newest
        // dialog is not a CommonDialog.
        return ReflectionHelpers.getField((CommonDialog) ShadowDialog.getLatestDialog(), "listView");
    }

    @Test
    public void exportToVcardFileAndImportItBack() throws Exception {
        SelectContactsShow screen = Robolectric.buildActivity(SelectContactsShow.class).setup().get();
        File dir = SelectContactsShow.getVcfDir(screen);
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1, and nothing is zero padded, so the fifth day
        // of the third month ends in "-3-5".
        String base = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        File first = new File(dir, base + ".vcf");
        // A second export on the same day takes the "-1" suffix, as checked further down.
        File second = new File(dir, base + "-1.vcf");

        // no SIM here: the chooser offers import from and export to a vCard file only
        screen.findViewById(2131296607).performClick();
        // Without a SIM there are exactly two rows: index 0 imports and index 1 exports.
        assertEquals(2, chooser().getAdapter().getCount());
        chooser().performItemClick(null, 1, 0); // export
        // settle polls until the export thread has written the file.
        settle(first::exists);
        String card = new String(Files.readAllBytes(first.toPath()), "UTF-8");
        assertTrue(card, card.contains("FN:张三") && card.contains("FN:Tom"));
        // The mobile set to type 2 comes out as CELL, and the office number of type 3 comes out as
        // WORK; both are marked PREF.
        assertTrue(card, card.contains("TEL;TYPE=CELL,PREF:13800138000"));
        assertTrue(card, card.contains("TEL;TYPE=WORK,PREF:010-87654321"));
        // a second export of the day gets the next free name in the same folder
        screen.findViewById(2131296607).performClick();
        chooser().performItemClick(null, 1, 0);
        settle(second::exists);
        assertTrue(second.exists());

        // import: the scan lists the files found; the picked one goes into the contacts store
        screen.findViewById(2131296607).performClick();
        chooser().performItemClick(null, 0, 0);
        // Waits until the newest dialog is the file list that replaces the chooser, shown by two
        // entries that end in ".vcf".
        settle(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && chooser().getAdapter().getCount() == 2 && chooser().getAdapter().getItem(0).toString().endsWith(".vcf"));
        ListView files = chooser();
        // The scan does not fix the order of the files, so the index of the first export is looked
        // up.
        int pick = files.getAdapter().getItem(0).equals(first.getName()) ? 0 : 1;
        assertEquals(first.getName(), files.getAdapter().getItem(pick));
        files.performItemClick(null, pick, 0);
        // Five rows come in: a name and two phones for the first contact, and a name and one phone
        // for the second. Each row reads as raw contact id, mimetype, value and phone type.
        settle(() -> store.dataRows().size() == 5);
        assertEquals(Arrays.asList("1 name 张三", "1 phone_v2 13800138000 2", "1 phone_v2 010-87654321 3",
                "2 name Tom", "2 phone_v2 02188886666 2"), store.dataRows());
    }

    @Test
    public void importedCardKeepsItsEmail() throws Exception {
        SelectContactsShow screen = Robolectric.buildActivity(SelectContactsShow.class).setup().get();
        // A hand-written vCard 3.0 with one WORK email is put into the scanned folder, which is
        // created first if needed.
        File card = new File(SelectContactsShow.getVcfDir(screen), "card.vcf");
        card.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(card)) {
            out.write("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nEMAIL;TYPE=WORK:ann@example.com\r\nEND:VCARD\r\n".getBytes("UTF-8"));
        }
        screen.findViewById(2131296607).performClick();
        chooser().performItemClick(null, 0, 0); // import
        // Only card.vcf is in the folder, so the file list has a single entry.
        settle(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && chooser().getAdapter().getCount() == 1);
        chooser().performItemClick(null, 0, 0);
        settle(() -> store.dataRows().size() == 2);
        // The WORK email is stored with type 2 next to the name row.
        assertEquals(Arrays.asList("1 name Ann", "1 email_v2 ann@example.com 2"), store.dataRows());
    }
}
