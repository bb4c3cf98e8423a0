/*
 * Response whose app_list holds the AppRecommendInfo entries parsed from the reply.
 */
package so.contacts.hub.http.bean;

import java.util.List;

import so.contacts.hub.businessbean.AppRecommendInfo;

public class QueryAppRecommendListResponse extends BaseResponseData {
    public List<AppRecommendInfo> app_list;
}
