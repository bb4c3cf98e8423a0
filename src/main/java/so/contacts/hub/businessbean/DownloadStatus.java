/*
 * Download progress record; status and id start at -1 until set.
 */
package so.contacts.hub.businessbean;

public class DownloadStatus {
    public int status = -1;
    public long id = -1;
    public String local_uri;
    public long total_size;
    public long bytes_so_far;
}
