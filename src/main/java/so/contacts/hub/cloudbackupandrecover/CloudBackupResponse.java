/*
 * Holds the server's reply to a cloud backup request: a success flag, a URL and a path, which Gson
 * fills in CloudBackupRequest.fromJson; toString prints all three.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.net.URL;

import so.contacts.hub.http.bean.BaseResponseData;

class CloudBackupResponse extends BaseResponseData{
    URL url;
    String path;
    int ok;
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("ok:").append(ok);
        sb.append(",url:").append(url);
        sb.append(",path:").append(path);
        sb.append("]");
        return sb.toString();
    }
}
