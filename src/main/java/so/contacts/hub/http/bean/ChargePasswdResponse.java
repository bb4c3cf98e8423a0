package so.contacts.hub.http.bean;

/**
 * 修改密码返回结果
 * 
 * 
 */
public class ChargePasswdResponse extends BaseResponseData {

}
