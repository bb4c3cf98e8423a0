/*
 * Converts one character to a lowercase pinyin string. Letters map to themselves, one fixed code
 * point maps to "ling", and other characters are read from a file of fixed 6-byte records;
 * getInitialPinyin first tries the in-memory table. Each file read opens and closes the file, and
 * an I/O failure leaves null. SnsUser.getMatcher uses getInitialPinyin for a name's first
 * character and getPinyin for the rest.
 */
package com.obvezo.core.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class PinyinHelper {

    public PinyinHelper() {
    }

    /**
     * Each table entry is the character, one separator character, then its pinyin ended by ';'.
     * The text from two past the match up to the next ';' is returned, or null when the character
     * is absent.
     */
    private static String lookupPinyin(char c) {
        int i = CircleDbHelper.pinyinTable.indexOf(c);
        if (i != -1)
            return CircleDbHelper.pinyinTable.substring(i + 2,
                    CircleDbHelper.pinyinTable.indexOf(';', i + 2));
        else
            return null;
    }

    public static String getInitialPinyin(Context context, char ch) {

        String pinyin = null;

        // Adding 32 folds A–Z to lower case, so 'B' (66) becomes 'b' (98).
        char lowCharacter = (ch >= 'A' && ch <= 'Z') ? (char) (ch + 32) : ch;
        if (lowCharacter >= 'a' && lowCharacter <= 'z') {
            pinyin = String.valueOf(lowCharacter);
        } else if (lowCharacter == 12295) {
            pinyin = "ling";
        } else if (lowCharacter >= 4 && lowCharacter <= 40869) {

            pinyin = lookupPinyin(lowCharacter);
        } else {

            // A character that fits none of the cases above returns null with no lookup.
            return pinyin;
        }

        if (pinyin == null) {

            RandomAccessFile jk = null;

            try {
                jk = new RandomAccessFile(CircleDbHelper.getPinyinFile(context),
                        "r");
                // each character occupies a fixed 6-byte record, starting at U+4E00
                int i = (lowCharacter - 19968) * 6;

                jk.seek(i);

                byte[] abyte0 = new byte[6];

                jk.read(abyte0);

                // The bytes are decoded with the platform default charset and trimmed of
                // surrounding whitespace.
                pinyin = new String(abyte0).trim();

            } catch (FileNotFoundException ex) {

            } catch (IOException e) {

            } finally {
                if (jk != null) {
                    try {
                        jk.close();
                    } catch (IOException e) {

                    }
                }
            }

        }


        return pinyin;

    }

    /**
     * Works like getInitialPinyin, but it skips the in-memory table and reads the file directly.
     */
    public static String getPinyin(Context context, char ch) {

        String pinyin = null;

        char lowCharacter = (ch >= 'A' && ch <= 'Z') ? (char) (ch + 32) : ch;
        if (lowCharacter >= 'a' && lowCharacter <= 'z') {
            pinyin = String.valueOf(lowCharacter);
        } else if (lowCharacter == 12295) {
            pinyin = "ling";
        } else if (lowCharacter >= 4 && lowCharacter <= 40869) {
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(CircleDbHelper.getPinyinFile(context),
                        "r");
                int i = (lowCharacter - 19968) * 6;

                file.seek(i);

                byte[] abyte0 = new byte[6];

                file.read(abyte0);

                pinyin = new String(abyte0).trim();

            } catch (FileNotFoundException ex) {

            } catch (IOException ex) {

            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException ex) {

                    }
                }
            }

        }

        return pinyin;

    }


}
