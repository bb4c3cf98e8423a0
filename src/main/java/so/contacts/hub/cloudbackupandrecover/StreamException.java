/*
 * Checked exception for a failed read or write of the contact stream format, optionally carrying
 * its cause.
 */
package so.contacts.hub.cloudbackupandrecover;

public class StreamException extends Exception {
	private static final long serialVersionUID = -7095569281933871002L;

	public StreamException(String msg) {
		super(msg);
	}
	
	public StreamException(String msg, Throwable cause) {
		super(msg,cause);
	}

}
