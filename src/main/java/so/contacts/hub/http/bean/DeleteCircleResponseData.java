package so.contacts.hub.http.bean;

/**
 * Reply to the circle deletion request; it adds nothing to BaseResponseData.
 */
public class DeleteCircleResponseData extends BaseResponseData {
}
