/*
 * Builds Intents for calling, texting, opening a conversation, showing a map, opening a web page
 * and asking the media scanner to index a file. Each method only builds the Intent; the caller
 * starts or broadcasts it, and no state is shared.
 */
package com.obvezo.core.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents the app sends to the system.
 */
public class IntentFactory {

    /**
     * Calls number at once. simId picks the SIM on dual-SIM phones (the extras their dialers
     * read); isFast starts the call screen without animation.
     */
    public static Intent createCallIntent(String number, int simId, boolean isFast) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isFast) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // A negative simId leaves the choice to the dialer; the same slot goes under three extra
        // names because different dialers read different ones.
        if (simId >= 0) {
            intent.putExtra("simId", simId);
            intent.putExtra("com.android.phone.extra.slot", simId);
            intent.putExtra("subscription", simId);
        }
        return intent;
    }

    /** Asks the media scanner to add the file (a saved picture) to the gallery; send as a broadcast. */
    public static Intent createMediaScanIntent(String path) {
        return new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
    }

    /** Writes a text message to number, starting with body. */
    public static Intent createSmsIntent(String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
        intent.putExtra("sms_body", body);
        return intent;
    }

    /** Opens the messaging app's conversation with the given thread id. */
    public static Intent smsThreadIntent(int threadId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("content://mms-sms/conversations/" + threadId));
    }

    /** Shows the address on a map, marked with label. */
    public static Intent createAddressIntent(String address, String label) {
        String query = address;
        // The label is appended in parentheses only when it adds something: "Main St" with label
        // "Home" gives "Main St(Home)", and an equal or empty label gives "Main St".
        if (label != null && label.length() > 0 && !label.equals(address)) {
            query = address + "(" + label + ")";
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)));
    }

    /** Opens the web address, as http when it names no scheme. */
    public static Intent createWebsiteIntent(String url) {
        String address = url.trim();
        if (!address.contains("://")) {
            address = "http://" + address;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(address));
    }
}
