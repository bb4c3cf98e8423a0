/*
 * Carries the error code and text of an SNS api failure. Its fields are public and filled by
 * deserialization.
 */
package com.obvezo.core.sns.business;

import java.io.Serializable;

/**
 * An error answer of an SNS api ({"error_code":..., "error_msg":...}), read with Gson.
 */
public class ErrorMsg implements Serializable {

    public int error_code;
    public String error_msg;

    public String getError_msg() {
        return error_msg;
    }
}
