/*
 * Plain holder for three string fields: error, error_code and data.
 */
package so.contacts.hub.businessbean;

public class MatchWeiboContactsResult {
    public String error;
    public String error_code;
    public String data;
}
