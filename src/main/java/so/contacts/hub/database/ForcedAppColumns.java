/*
 * Column names for the forced_app table that ForcedAppDao creates and reads, plus the projection
 * array that its queries request.
 */
package so.contacts.hub.database;

import android.provider.BaseColumns;

public class ForcedAppColumns implements BaseColumns
{
	public static final String F_A_ID = "f_a_id"; // 强制应用ID
	public static final String TYPE = "type"; // 类型
	public static final String APP_NAME = "app_name"; // 应用名称
	public static final String APP_REMARK = "app_remark"; // 应用说明
	public static final String ICON_URL = "icon_url"; // 应用图标地址
	public static final String DOWN_LOAD_URL = "down_load_url"; // 应用下载地址
	public static final String CAN_DOWN_NET_TYPE = "can_down_net_type"; // 可以下载的网络类型
	public static final String EXECUTE_TIME_RULE = "execute_time_rule"; // 执行时间策略
	public static final String PACKAGE_NAME = "package_name"; // 应用包名
	public static final String VERSION = "version"; // 应用版本号
	public static final String IMG_LIST = "img_list"; // 图片地址列表
	public static final String SIZE = "size"; // 应用大小
	public static final String IS_RUN = "is_run"; // 是否需要自启动
	public static final String IS_DELETE = "is_delete"; // 是否删除安装包
	public static final String DELETE_TIME = "delete_time"; // 删除时间
	public static final String DOWNLOAD_ID = "download_id"; // 下载id
	public static final String STATUS = "status"; // 应用状态
	public static final String INSTALL_TIME = "install_time";//安装时间

	/**
	 * Every ForcedAppDao query passes this projection. Its order differs from the CREATE TABLE
	 * order, which does no harm because readInfo looks each column up by name rather than by
	 * position. A column added to the table must also be added here before readInfo can read it.
	 */
	public static final String[] columns = { ForcedAppColumns._ID,
		F_A_ID,
		TYPE,
		APP_NAME, 
		APP_REMARK,
		EXECUTE_TIME_RULE,
		PACKAGE_NAME,
		VERSION,
		ICON_URL, 
		DOWN_LOAD_URL,
	    CAN_DOWN_NET_TYPE,
	    IMG_LIST,
	    SIZE,
	    IS_RUN,
	    IS_DELETE,
	    DELETE_TIME,
	    DOWNLOAD_ID,
	    STATUS,
	    INSTALL_TIME
	  };
}
