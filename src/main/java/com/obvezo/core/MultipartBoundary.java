/*
 * Random multipart boundary, fixed once per class load and shared by every request.
 */
package com.obvezo.core;

import java.util.UUID;

public class MultipartBoundary {

	public static final String BOUNDARY = UUID.randomUUID().toString();
	/**
	 * Closing delimiter, "--" on both sides, ending with CRLF.
	 */
	public static final String BOUNDARY_LINE = "--" + BOUNDARY + "--\r\n";

}
