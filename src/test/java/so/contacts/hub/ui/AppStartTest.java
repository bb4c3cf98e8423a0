/*
 * Checks that the application built from the manifest is ContactsApp, that MainActivity gets
 * through startup without finishing and has the dialer tab, then draws its whole window into a
 * 720x1280 bitmap and writes it out as a PNG.
 */
package so.contacts.hub.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import so.contacts.hub.ContactsApp;
import so.contacts.hub.TestApp;

/**
 * Starts the app as a user would: Robolectric creates ContactsApp from the manifest and launches
 * the main screen. The screen is saved to target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void appStartsOnTheMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ContactsApp);
        // The main screen is an ActivityGroup (see TestApp.allowActivityGroups).
        TestApp.allowActivityGroups();
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached before they are looked up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks the activity posted while starting, so views those tasks add or change
        // are in place before the dialer tab is looked up and the screen is drawn.
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        View root = activity.getWindow().getDecorView();
        assertNotNull(root.findViewById(so.contacts.hub.R.id.main_tab_dialer));

        // Measuring and laying out exactly at 720x1280 makes the view tree match the bitmap it is
        // drawn into, so nothing is clipped or left blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The result of mkdirs is not checked (it is also false when the folder already exists); a
        // folder that can't be made shows up as an exception from FileOutputStream.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
            // For PNG the quality value has no effect, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
