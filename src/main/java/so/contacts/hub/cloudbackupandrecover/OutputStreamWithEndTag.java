/*
 * Passes every write straight to the wrapped stream and adds writeEndTag, which emits the byte
 * sequence that InputStreamWithEndTag waits for.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamWithEndTag extends OutputStream {
	OutputStream mOutputStream;
	
	public OutputStreamWithEndTag(OutputStream outputStream) {
		mOutputStream = outputStream; 
	}

	@Override
	public void close() throws IOException {
		mOutputStream.close();
	}

	@Override
	public void flush() throws IOException {
		mOutputStream.flush();
	}

	@Override
	public void write(int oneByte) throws IOException {
		mOutputStream.write(oneByte);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		mOutputStream.write(buffer);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		mOutputStream.write(buffer, offset, count);
	}
	
	/**
	 * Call this after the last payload byte; a reader on the other side keeps waiting until these
	 * bytes arrive last.
	 */
	public void writeEndTag() throws IOException {
		mOutputStream.write(InputStreamWithEndTag.end_tag);
	}

}
