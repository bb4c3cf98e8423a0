/*
 * Response that QueryMatchConfigRequest parses into for sns_id 1; it wraps a
 * SinaMatchConfigResult.
 */
package so.contacts.hub.http.bean;

import so.contacts.hub.businessbean.SinaMatchConfigResult;

public class SinaQueryMatchConfigResponse extends BaseResponseData {
    public SinaMatchConfigResult match_config_result;
}
