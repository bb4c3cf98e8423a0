package so.contacts.hub.http.bean;

/**
 * 删除圈子成员
 * 
 * 
 */
public class DeleteCircleMemberResponseData extends BaseResponseData {
}
