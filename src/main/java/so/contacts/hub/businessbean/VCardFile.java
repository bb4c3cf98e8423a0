/*
 * Immutable record of a vCard file's name, canonical path and last-modified time. All three are
 * set once in the constructor and are only read afterwards.
 */
package so.contacts.hub.businessbean;

/**
 * VCard File class
 * 
 */
public class VCardFile {

    private final String mName;
    private final String mCanonicalPath;
    private final long mLastModified;

    public VCardFile(String name, String canonicalPath, long lastModified) {
        mName = name;
        mCanonicalPath = canonicalPath;
        mLastModified = lastModified;
    }

    public String getCanonicalPath() {
        return mCanonicalPath;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public String getName() {
        return mName;
    }
}
