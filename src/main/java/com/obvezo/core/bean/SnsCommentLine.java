/*
 * One page of comments with a total count, a more-available flag and error fields.
 */
package com.obvezo.core.bean;

import java.util.List;

public class SnsCommentLine {
    public long total_number;
    public List<SnsComment> comments;
    public boolean hasmore;
    public String error_code;
    public String error;

}
