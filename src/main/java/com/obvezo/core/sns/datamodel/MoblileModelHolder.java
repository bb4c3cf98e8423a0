/*
 * Wraps one public, mutable MobileModel reference that starts null until a caller assigns it.
 */
package com.obvezo.core.sns.datamodel;

public class MoblileModelHolder {

	public MobileModel mb;
}
