/*
 * Extends BaseMatchConfig with match status, app name, source, version, device model and a maximum
 * phone count.
 */
package so.contacts.hub.businessbean;

public class SinaMatchConfig extends BaseMatchConfig {
    public String match_face_status;
    public String app_name;
    public int max_match_phone;
    public String source;
    public String app_version;
    public String dev_model;
}
