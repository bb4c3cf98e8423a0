package so.contacts.hub.http.bean;

/**
 * 同意主手机合并返回结果
 * 
 * 
 */
public class AgreeMegerUserResponse extends BaseResponseData {

}
