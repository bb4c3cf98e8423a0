/*
 * One page of messages with cursors, a total count, error fields and last-item markers.
 */
package com.obvezo.core.bean;

import java.util.List;

public class CatmeMessageLine {
    public long total_number;
    public long previous_cursor;
    public long next_cursor;
    public List<CatmeMessage> messages;
    /**
     * Starts true, so a page counts as having more until this is set otherwise.
     */
    public boolean has_more = true;
    public String error_code;
    public String error;
    public long lastTimemap;
    public String lastIdr;
}
