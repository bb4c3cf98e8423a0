/*
 * A throwable that carries a message, an integer code and a detail string.
 */
package com.obvezo.core.weibo;

public class ResponseException extends Throwable{
    private int code;
    private String detail;

    public ResponseException(String message, int code, String detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }
}
