/*
 * Edits the own profile against a local server that each test starts itself, which records what is
 * posted and answers. Each test saves Config.mContext before pointing the app at its server,
 * clears the stored user and sets known values before opening the screen. tearDown restores the
 * context and stops the server. Saving finishes in the background, so the tests poll the stored
 * user while idling the main looper instead of asserting straight after the click.
 */
package so.contacts.hub.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.LocalAppServer;
import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.person.EditProfileActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Editing the own profile: a new name typed in the name dialog is posted to the app's server (here
 * on 127.0.0.1) and, once the server accepts it, shown and kept; an empty name is refused as empty.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Started by each test with its own answers, and stopped in tearDown.
     */
    private LocalAppServer server;
    /**
     * Config.mContext as it was before the test, put back in tearDown.
     */
    private android.content.Context context;

    @After
    public void tearDown() {
        Config.mContext = context;
        server.stop();
    }

    @Test
    public void newNameIsPostedAndShown() throws Exception {
        final AtomicReference<String> received = new AtomicReference<String>();
        server = LocalAppServer.start(exchange -> {
            // Keeps the raw request body, decoded as UTF-8, for the check that the new name was
            // posted.
            received.set(new String(LocalAppServer.readAll(exchange.getRequestBody()), "UTF-8"));
            LocalAppServer.reply(exchange, "{\"ret_code\":\"0000\"}");
        });
        context = Config.mContext;
        LocalAppServer.pointAppAt(server.url("/interface.s"));
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        Config.getUser().token = "t";
        // The old name is what the name dialog must show prefilled.
        Config.getUser().name = "Old Name";

        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.findViewById(R.id.tv_name).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // The dialog's field is found inside its expand frame by the id common_et_id.
        EditText input = dialog.getExpandFrameLayout().findViewById(R.id.common_et_id);
        assertEquals("Old Name", input.getText().toString());
        input.setText("Amy Lee");
        dialog.getOkButton().performClick();
        // Polls up to 150 times, 20 ms each, idling the main looper so the reply's handling runs.
        // It stops early once the stored name has changed.
        for (int i = 0; i < 150 && !"Amy Lee".equals(Config.getUser().name); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The assertion message is the posted body, so a failure shows what was sent.
        assertTrue(String.valueOf(received.get()), String.valueOf(received.get()).contains("Amy Lee"));
        assertEquals("Amy Lee", Config.getUser().name);
        assertEquals("Amy Lee", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        // A saved name leaves RESULT_OK on the profile screen.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
    }

    @Test
    public void pickedAvatarIsUploadedAndItsAddressPosted() throws Exception {
        final AtomicReference<String> received = new AtomicReference<String>();
        server = LocalAppServer.start(exchange -> {
            byte[] body = LocalAppServer.readAll(exchange.getRequestBody());
            // The upload goes to /upload and gets a plain-text reply. Every other post is taken as
            // the profile update, whose body is kept.
            if (exchange.getRequestURI().getPath().equals("/upload")) {
                LocalAppServer.reply(exchange, "k^/u1/avatar-1.jpg");
            } else {
                received.set(new String(body, "UTF-8"));
                LocalAppServer.reply(exchange, "{\"ret_code\":\"0000\"}");
            }
        });
        context = Config.mContext;
        // The app is pointed at /SERVER/interface.s here; the avatar address checked below is
        // expected on the same server under /images.
        LocalAppServer.pointAppAt(server.url("/SERVER/interface.s"));
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        Config.getUser().token = "t";
        Config.getUser().op_uid = "u1";

        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.findViewById(R.id.iv_avatar).performClick();
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Entry 1 of the source list starts an activity for a result. That intent is then answered
        // with an 8 x 8 bitmap in the "data" extra.
        sources.performItemClick(null, 1, 1);
        Intent pick = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The expected address is the path from the upload reply, /u1/avatar-1.jpg, placed under
        // /images on this server.
        String address = server.url("/images/u1/avatar-1.jpg");
        for (int i = 0; i < 150 && !address.equals(Config.getUser().avatar); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The profile update must carry the uploaded image's address.
        assertTrue(String.valueOf(received.get()), String.valueOf(received.get()).contains(address));
        assertEquals(address, Config.getUser().avatar);
    }

    @Test
    public void emptyNameIsRefusedAsEmpty() throws Exception {
        // Every request gets {} with no ret_code, so the checks below rest only on the refusal.
        server = LocalAppServer.start(exchange -> LocalAppServer.reply(exchange, "{}"));
        context = Config.mContext;
        LocalAppServer.pointAppAt(server.url("/interface.s"));
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        Config.getUser().name = "Old Name";
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.findViewById(R.id.tv_name).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getExpandFrameLayout().findViewById(R.id.common_et_id)).setText("");
        dialog.getOkButton().performClick();
        // The refusal shows as a toast with the empty-name text, and the stored name keeps its old
        // value.
        assertEquals(profile.getString(R.string.text_input_name_error_empty),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("Old Name", Config.getUser().name);
    }
}
