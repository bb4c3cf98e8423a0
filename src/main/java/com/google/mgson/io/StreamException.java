/*
 * Checked I/O exception that carries only a message.
 */
package com.google.mgson.io;

import java.io.IOException;

public final class StreamException extends IOException {

	public StreamException(String message) {
		super(message);
	}

}
