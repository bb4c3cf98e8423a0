/*
 * Plain field holder for an app's listing, download, install and delete details, with timestamps,
 * a rule string, allowed network type and image URL list.
 */
package so.contacts.hub.businessbean;

import java.util.List;

public class ForcedAppInfo{
    public String app_name;
    public String icon_url;
    public String package_name;
    public String version;
    public int status;
    public int is_run;
    public int is_delete;
    public long delete_time;
    public long download_id;
    public long install_time;
    public String execute_time_rule;
    public long f_a_id;
    public int type;
    public String can_down_net_type;
    public String down_load_url;// 下载链接
    public String app_remark; // 备注
    public String size;
    public List<String> img_list;
}
