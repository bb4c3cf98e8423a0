package so.contacts.hub.http.bean;

/**
 * Carries only the common response fields.
 */
public class ActiveResponseData extends BaseResponseData {
}
