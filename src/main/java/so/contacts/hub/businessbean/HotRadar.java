/*
 * Radar entry holding a name, score, x/y position, angle and visibility.
 */
package so.contacts.hub.businessbean;

public class 	HotRadar {
	public String name;
	public Float point;
	public float x;
	public float y;
	public int angle;
	public String raw_contact_id;
	public boolean isVisible = false;
}
