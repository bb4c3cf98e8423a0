package com.google.mgson.io;

/**
 * Small fixed-size cache that reuses strings built from the same character range.
 */
final class StringPool {

    private final String[] buckets = new String[512];

    public String intern(char[] chars, int start, int length) {
        int hashCode = 0;
        for (int i = start, end = start + length; i < end; i++) {
            hashCode = (hashCode * 31) + chars[i];
        }
        // spread the hash bits before masking to a bucket index
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        hashCode ^= (hashCode >>> 7) ^ (hashCode >>> 4);
        // The mask works only because the bucket count, 512, is a power of two.
        int index = hashCode & (buckets.length - 1);
        String s = buckets[index];
        // A length mismatch or empty bucket creates a new string and evicts whatever held this
        // slot.
        if (s == null || s.length() != length) {
            s = new String(chars, start, length);
            buckets[index] = s;
        } else {
            // Same length but any differing char replaces the cached string, so colliding keys
            // overwrite each other.
            for (int i = 0; i < length; i++) {
                if (s.charAt(i) != chars[start + i]) {
                    s = new String(chars, start, length);
                    buckets[index] = s;
                    break;
                }
            }
        }
        return s;
    }
}
