/*
 * Serializable record of one recommended app, carrying its listing, download, install and status
 * details, plus two lists of image references. Both image lists default to null rather than empty,
 * so callers must check them before use.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;
import java.util.List;

public class AppRecommendInfo implements Serializable{
    public long id;
    public String app_name;		
    public String icon;	
    public String down_url;	
    public long down_count;
    public String package_name;
    public String remark; 	
    public String version; 		
    public String size;		
    public long download_id; 		
    public long install_time;
    public int app_type;
    public int status;
    
    public List<String> s_imgs;
    public List<String> l_imgs;
}
