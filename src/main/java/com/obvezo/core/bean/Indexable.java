/*
 * Supplies a sort key; SnsUser orders itself by that key's first character.
 */
package com.obvezo.core.bean;

public interface Indexable {

    public String getSortKey();

}
