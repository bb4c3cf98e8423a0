/*
 * Keeps string parameters in insertion order. The keys list holds the order and the Bundle holds
 * the values. Putting an existing key again replaces its value without moving its position.
 */
package com.obvezo.core.weibo;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ParamList {
	
	private Bundle values;
	private List<String> keys;
	
	public ParamList() {
		values = new Bundle();
		keys = new ArrayList<String>();
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int loc) {
		// An index out of range gives "" instead of throwing.
		return ((loc >= 0) && (loc < keys.size())) ? this.keys.get(loc) : "";
	}

	public void put(String key, String value) {
		if (keys.contains(key)) {
			values.putString(key, value);
		} else {
			keys.add(key);
			values.putString(key, value);
		}
	}

	/**
	 * Unlike getKey, an index out of range throws IndexOutOfBoundsException from the list.
	 */
	public String getValue(int loc) {
		String key = this.keys.get(loc);
		return this.values.getString(key);
	}

}
