/*
 * Public-field holder for one relationship sync outcome: status, summary, relationship list,
 * count, update time and type.
 */
package so.contacts.hub.circle;

import com.obvezo.core.bean.Status;

import java.util.List;

import so.contacts.hub.businessbean.RelationshipBean;

public class RelationshipSyncResult {
    public Status snsStatus;

    public String mobileSummary;

    public int status;

    public List<RelationshipBean> relationships;

    public int count;

    public long updateTime;

    public int type;
}
