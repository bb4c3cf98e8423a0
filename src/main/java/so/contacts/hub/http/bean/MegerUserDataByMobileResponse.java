package so.contacts.hub.http.bean;

/**
 * Reply to the merge request; it adds nothing to BaseResponseData.
 */
public class MegerUserDataByMobileResponse extends BaseResponseData {
}
