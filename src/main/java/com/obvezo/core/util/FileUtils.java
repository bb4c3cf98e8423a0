/*
 * Static file helpers: stream copies that create missing parent folders, suffix extraction from
 * urls or names, the fixed and timestamped file locations the app uses in its private and cache
 * folders, and whole-file UTF-8 reads and overwrites. copy closes the input it is given, writeFile
 * and writeBytes report failure as false rather than throwing, and no method keeps state.
 */
package com.obvezo.core.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app: where they go, and reading, writing and copying them.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    public static void copyFile(File source, File target) throws IOException {
        // The stream opened here is closed by copy, even when writing fails.
        copy(new FileInputStream(source), target);
    }

    /** Writes the stream to the file, making its folder where needed, and closes the stream. */
    public static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if the folder still cannot be made, FileOutputStream
            // below throws.
            parent.mkdirs();
        }
        // Nested finally blocks close the output first, then the input, so the input is closed
        // even when opening the output or writing throws.
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** The extension of a url or a file name with its dot (".jpg"), "" when it has none. */
    public static String getFileSuffix(String name) {
        if (name == null) {
            return "";
        }
        int end = name.length();
        // A query string is cut off first, so "a.jpg?v=1.2" gives ".jpg", not ".2".
        int query = name.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        String path = name.substring(0, end);
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot before the last slash belongs to a folder: "x.dir/file" has no suffix and gives
        // "".
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot);
    }

    /** A name for a new camera picture, "IMG_yyyyMMdd_HHmmss.jpg". */
    public static String createPhotoFileName() {
        // IMG is quoted so the formatter takes it as text rather than as the pattern letters I, M
        // and G; Locale.US keeps the digits Western on any device locale, and two pictures in the
        // same second get the same name.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    /** A new file in the cache folder, for a picture about to be uploaded. */
    public static File createCacheFile(Context context) {
        return new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
    }

    /** The file the user's own avatar is kept in. */
    public static File getAvatarFile(Context context) {
        return new File(context.getFilesDir(), "avatar.jpg");
    }

    /** The file the contacts backup state is kept in. */
    public static File getBackupFile(Context context) {
        return new File(context.getFilesDir(), "contacts_backup.json");
    }

    /** The file's text (UTF-8), null when there is no such file. */
    public static String readFile(Context context, File file) throws IOException {
        // A missing file gives null; any other read error still throws IOException.
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are gathered whole before decoding, so a multi-byte UTF-8 character split
            // across two buffers still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Writes the text (UTF-8) over the file; false when it could not be written. */
    public static boolean writeFile(Context context, File file, String text) {
        try {
            return writeBytes(context, file, text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            Log.w(TAG, "writeFile - " + e);
            return false;
        }
    }

    /** Writes the bytes over the file; false when it could not be written. */
    public static boolean writeBytes(Context context, File file, byte[] bytes) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so the old content is replaced, not
            // appended to.
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "writeBytes " + file + " - " + e);
            return false;
        } finally {
            // out stays null when opening the file failed, so there is nothing to close then.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "writeBytes - " + e);
                }
            }
        }
    }
}
