/*
 * Out-parameter for SNS calls. A caller needs a fresh holder for each call.
 */
package com.obvezo.core.sns.business;

/**
 * Handed to an SNS call; the call puts the error it met into eMsg, which stays null on success.
 */
public class ErrorMsgHolder {

    public ErrorMsg eMsg;
}
