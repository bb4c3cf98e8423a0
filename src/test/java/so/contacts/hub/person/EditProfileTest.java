package so.contacts.hub.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import so.contacts.hub.R;
import so.contacts.hub.core.Config;
import so.contacts.hub.ui.person.EditProfileActivity;
import so.contacts.hub.widget.CommonDialog;

/**
 * Editing the own profile: a new name typed in the name dialog is posted to the app's server (here
 * on 127.0.0.1) and, once the server accepts it, shown and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private HttpServer server;
    private android.content.Context context;

    @After
    public void tearDown() {
        Config.mContext = context;
        server.stop(0);
    }

    @Test
    public void newNameIsPostedAndShown() throws Exception {
        final AtomicReference<String> received = new AtomicReference<String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            received.set(body.toString("UTF-8"));
            byte[] out = "{\"ret_code\":\"0000\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Config.getServerUrl() reads the string server_url: point it here.
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/interface.s";
        final Resources base = RuntimeEnvironment.getApplication().getResources();
        final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.server_url ? url : super.getString(id);
            }
        };
        context = Config.mContext;
        Config.mContext = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
        ReflectionHelpers.setStaticField(Config.class, "user", null);
        Config.getUser().token = "t";
        Config.getUser().name = "Old Name";

        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.findViewById(R.id.tv_name).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.getExpandFrameLayout().findViewById(R.id.common_et_id);
        assertEquals("Old Name", input.getText().toString());
        input.setText("Amy Lee");
        dialog.getOkButton().performClick();
        for (int i = 0; i < 150 && !"Amy Lee".equals(Config.getUser().name); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(String.valueOf(received.get()), String.valueOf(received.get()).contains("Amy Lee"));
        assertEquals("Amy Lee", Config.getUser().name);
        assertEquals("Amy Lee", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
    }
}
