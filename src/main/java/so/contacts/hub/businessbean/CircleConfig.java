/*
 * Serializable display flags for a circle's avatar and card, both set to 1 when constructed.
 */
package so.contacts.hub.businessbean;

import java.io.Serializable;

public class CircleConfig implements Serializable{
	public int is_show_circle;//是否显示群的头像
	public int is_show_card;//卡片是否显示在 好友雷达上
	public CircleConfig(){
		is_show_circle = 1;
		is_show_card = 1;
	}
}
