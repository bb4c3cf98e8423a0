/*
 * Unit of work run through a single execute call.
 */
package com.obvezo.core;

public interface Task {

	void execute();

}
