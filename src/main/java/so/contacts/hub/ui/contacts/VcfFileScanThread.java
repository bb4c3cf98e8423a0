/*
 * Walks rootDir and then the app cache directory recursively. It adds a VcfFile (name, canonical
 * path, last-modified time) to activity.vcfFiles for readable entries whose path ends in .vcf in
 * any letter case. Canonical paths already seen are skipped, so a directory reached twice, for
 * example through a link, is walked only once. Afterwards it posts 102 if anything was found, 103
 * if nothing was found, or 101 if the scan threw. A cancel ends the walk at the next entry and
 * suppresses the final message.
 */
package so.contacts.hub.ui.contacts;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

class VcfFileScanThread extends Thread {
    final SelectContactsShow activity;

    Boolean cancelled = false;
    File rootDir;
    File cacheDir;
    private Set<String> scannedPaths;

    public VcfFileScanThread(SelectContactsShow activity, File rootDir) {
        super();
        this.activity = activity;
        this.rootDir = rootDir;

        scannedPaths = new HashSet<String>();
        this.cacheDir = activity.getCacheDir();
    }

    private void scannerDirectory(File root) throws IOException {
        // listFiles gives null for a path it cannot list; the loop then throws, and run turns that
        // into message 101.
        File[] subFiles = root.listFiles();

        for (File f : subFiles) {
            synchronized (this.cancelled) {
                if (this.cancelled)
                    return;
            }

            String path = f.getCanonicalPath();
            if (scannedPaths.contains(path)) {
                continue;
            } else {
                scannedPaths.add(path);
            }

            if (f.isDirectory() && f.canRead()) {
                scannerDirectory(f);
            } else if (path.toLowerCase().endsWith(".vcf")) {
                if (f.canRead()) {
                    String fileName = f.getName();
                    VcfFile vcfFile = new VcfFile(fileName, path, f.lastModified());
                    activity.vcfFiles.add(vcfFile);
                }
            }
        }
    }

    public void setCancelled(Boolean cancel) {
        synchronized (cancel) {
            this.cancelled = cancel;
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            // Cleared first so a rescan does not keep entries from an earlier one.
            activity.vcfFiles.clear();
            scannerDirectory(this.rootDir);

            // 扫描缓存目录
            scannerDirectory(cacheDir);

            synchronized (this.cancelled) {
                if (this.cancelled)
                    return;
            }

            if (activity.vcfFiles.size() > 0) {
                activity.handler.sendEmptyMessage(102);
            } else {
                activity.handler.sendEmptyMessage(103);
            }

        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(101);
        }
    }
}
