/*
 * A page of statuses or reposts with cursors, a paging flag, error fields and location data.
 */
package com.obvezo.core.bean;

import java.util.List;

public class TimeLine {
    public long total_number;
    public long previous_cursor;
    public long next_cursor;
    public List<Status> statuses;
    public List<Status> reposts;
    public boolean has_more = true;
    public String error_code;
    public String error;
    public String loaction;
    public boolean isLoaction = false;

    /**
     * True only for the two listed codes. A null error_code gives false, because the literal is
     * the receiver of equals.
     */
    public boolean isExpired() {
        if ("21327".equals(error_code) || "21332".equals(error_code)) {
            return true;
        } else {
            return false;
        }
    }
}
