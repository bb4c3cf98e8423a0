/*
 * A ContactsApp subclass whose onCreate makes one native bitmap call on the main thread, then runs
 * the app's own start.
 */
package so.contacts.hub;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * The application that Robolectric creates for the start and every test ("Test" + the manifest's
 * ContactsApp): ContactsApp, after the native graphics' one-time setup of their JNI constants has
 * run here, on the main thread, before any of the app's threads can start it. Robolectric's
 * libandroid_runtime (libnativehelper's JniConstants) runs that setup under pthread_once with a
 * JNIEnv that each caller first writes into one global, so when threads make their first call at
 * once (the image pool decoding a room's pictures) the setup goes on with another thread's JNIEnv:
 * a false StackOverflowError, then a JVM that hangs or dies.
 */
public class TestContactsApp extends ContactsApp {

    @Override
    public void onCreate() {
        // copyPixelsToBuffer reads a java.nio buffer through those constants
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        super.onCreate();
    }
}
