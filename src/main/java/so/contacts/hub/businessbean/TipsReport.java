/*
 * Status for one tip, keyed by tips_id; ReportTipsStatusRequest sends a list of these.
 */
package so.contacts.hub.businessbean;

public class TipsReport {
    public long tips_id;
    public int status;
}
