/*
 * Base record pairing an integer sns_id with a long app_id; SinaMatchConfig extends it.
 */
package so.contacts.hub.businessbean;

public class BaseMatchConfig {
    public int sns_id;
    public long app_id;
}
