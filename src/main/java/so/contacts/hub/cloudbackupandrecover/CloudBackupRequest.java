/*
 * Describes a cloud backup HTTP request to a given URL, and turns its JSON reply into a
 * CloudBackupResponse using the shared Gson. The request type defaults to 0 and is the only value
 * printed by toString.
 */
package so.contacts.hub.cloudbackupandrecover;

import so.contacts.hub.core.Config;
import so.contacts.hub.http.bean.BaseRequestData;

/**
 * @作用 云备份请求
 */
public class CloudBackupRequest extends BaseRequestData<CloudBackupResponse> {

    /**
     * 请求类型
     */
    int type = 0;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("type:").append(type);
        sb.append("]");
        return sb.toString();
    }

    @Override
    protected CloudBackupResponse getNewInstance() {
        // Gives the base class an empty response object.
        return new CloudBackupResponse();
    }

    @Override
    protected CloudBackupResponse fromJson(String response) {
        return Config.mGson.fromJson(response, CloudBackupResponse.class);
    }

    public CloudBackupRequest(String url) {
        super(url);
    }
}
