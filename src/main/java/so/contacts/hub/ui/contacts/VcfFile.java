/*
 * Immutable record of a found vcf file's name, path and modification time.
 */
package so.contacts.hub.ui.contacts;

/**
 * A readable .vcf file found by VcfFileScanThread.
 */
class VcfFile implements VcfFileItem {

    private final String fileName;
    private final String path;
    /**
     * It has no getter; code in this package reads it directly.
     */
    final long lastModified;

    VcfFile(String fileName, String path, long lastModified) {
        this.fileName = fileName;
        this.path = path;
        this.lastModified = lastModified;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getNumbers() {
        // Through the VcfFileItem interface, the file path is what getNumbers returns.
        return path;
    }
}
