/*
 * Holds the data behind pinyin lookups: a string of surname readings and a fixed-size record file.
 * getPinyinFile copies the record file out of the raw resource into the app's files folder once,
 * and it is reused while its length matches the expected size.
 */
package com.obvezo.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import so.contacts.hub.R;

/**
 * The pinyin data of PinyinHelper. pinyinTable holds the surnames whose reading as a name differs
 * from the character's common one, as character, ':', pinyin, ';'. The pinyin file (res/raw/pinyin,
 * made from pinyin4j's table) gives the common reading of every character from U+4E00 to U+9FA5
 * in a 6-byte record, toneless, "ü" written "v", padded with spaces.
 */
public class CircleDbHelper {

    static final String pinyinTable = "单:shan;曾:zeng;解:xie;仇:qiu;区:ou;朴:piao;查:zha;盖:ge;覃:qin;种:chong;"
            + "繁:po;缪:miao;乐:yue;员:yun;秘:bi;祭:zhai;召:shao;长:chang;重:chong;折:she;柏:bai;牟:mu;"
            + "洗:xian;都:du;那:na;句:gou;便:pian;粘:nian;黑:he;蕃:pi;颉:xie;角:jue;";

    private static final String PINYIN_FILE = "pinyin.dat";

    /**
     * 0x9FA5 - 0x4E00 + 1 = 20902 characters at 6 bytes each gives 125412 bytes. The record of a
     * character c starts at (c - 0x4E00) * 6.
     */
    private static final int PINYIN_FILE_SIZE = (0x9FA5 - 0x4E00 + 1) * 6;

    /**
     * The pinyin file in the app's files folder, copied there from the app's resources the first
     * time (random access needs a real file).
     */
    static synchronized File getPinyinFile(Context context) throws IOException {
        File file = new File(context.getFilesDir(), PINYIN_FILE);
        // The length is the only check. A missing file (length 0) or a short copy does not match,
        // so the resource is copied again.
        if (file.length() == PINYIN_FILE_SIZE) {
            return file;
        }
        // Copying into a separate ".part" file and renaming it afterwards means the real name
        // never points at a half-written file. An interrupted copy fails the length check on the
        // next call.
        File part = new File(context.getFilesDir(), PINYIN_FILE + ".part");
        InputStream in = context.getResources().openRawResource(R.raw.pinyin);
        try {
            OutputStream out = new FileOutputStream(part);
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
        // A failed rename raises IOException instead of returning a file that might not exist. The
        // method is synchronized so that two threads never write the part file at once.
        if (!part.renameTo(file)) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
