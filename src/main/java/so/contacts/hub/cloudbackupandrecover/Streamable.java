/*
 * Common contract of the stream types: a write method, a size estimate, a Creator that rebuilds an
 * object, and the section bit flags.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.io.InputStream;
import java.io.OutputStream;

public interface Streamable
{
	int DATA_TYPE_COMMON = 1;
	int DATA_TYPE_BIG = 2;
	
	interface Creator<T extends Streamable> {  
		public T createFromStream(InputStream is);
	}
	
	void writeToStream(OutputStream os) throws StreamException;
	
	int getByteLength();
	
}
