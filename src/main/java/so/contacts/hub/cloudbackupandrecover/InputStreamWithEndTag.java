/*
 * Wraps a stream so that reaching its end counts as waiting for more data until the last bytes
 * received equal end_tag. Each read records the bytes it hands out in a queue of at most
 * end_tag.length bytes. When the inner stream reports no data, checkEnd compares that queue with
 * the tag: a match lets -1 reach the caller, otherwise the thread sleeps 100 ms and tries again.
 * The tag bytes reach the caller like any other data.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class InputStreamWithEndTag extends InputStream {
	public static final byte[] end_tag = "\r\nInputStreamWithEndTag\r\n".getBytes();
	int mSize = 0;
	Queue<Byte> mEndTagQueue = new LinkedList<Byte>();
	InputStream mInputStream;
	
	public InputStreamWithEndTag(InputStream inputStream) {
		mInputStream = inputStream;
	}
	
	private void add(byte data) {
		mEndTagQueue.offer(data);
		while(mEndTagQueue.size() > end_tag.length) {
			mEndTagQueue.poll();
		}
	}
	
	/**
	 * Only the newest end_tag.length bytes matter, so a longer block replaces the queue with its
	 * tail; with the 25-byte tag, a 100-byte read keeps bytes 75 to 99.
	 */
	private void add(byte[] buffer, int offset, int length) {
		if(length > end_tag.length) {
			mEndTagQueue.clear();
			offset = offset + length - end_tag.length;
			
			for(int i = 0 ; i < end_tag.length; i ++) mEndTagQueue.offer(buffer[offset + i]);
		} else {
			for(int i = 0 ; i < length; i ++) mEndTagQueue.offer(buffer[offset + i]);
		}
		
		while(mEndTagQueue.size() > end_tag.length) {
			mEndTagQueue.poll();
		}
	}
	
	/**
	 * Compares oldest to newest, so the tag must be the very last bytes read before the source ran
	 * dry.
	 */
	private boolean checkEnd() {
		if(mEndTagQueue.size() < end_tag.length) return false;
		
		while(mEndTagQueue.size() > end_tag.length) {
			mEndTagQueue.poll();
		}
		
		Iterator<Byte> iterator = mEndTagQueue.iterator();
		int i = 0;
		for ( ; i < end_tag.length ; i ++) {
			byte b = iterator.next();
			if(b != end_tag[i]) break;
		}
		
		return i == end_tag.length;
	}

	@Override
	public int available() throws IOException {
		return mInputStream.available();
	}

	@Override
	public void close() throws IOException {
		mInputStream.close();
	}

	@Override
	public void mark(int readlimit) {
		mInputStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return mInputStream.markSupported();
	}

	/**
	 * Blocks, sleeping 100 ms between retries, until data arrives or the tag has been seen; an
	 * interrupt ends the wait with an InterruptedIOException.
	 */
	@Override
	public int read() throws IOException {
		int res = -1;
		do{
			res = mInputStream.read();
			if(res != -1) {
				add((byte)res);
			} else {
				if(checkEnd()) break;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new InterruptedIOException();
				}
			}
		}while(res == -1);
		
		return res;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int res = -1;
		do{
			// A result of 0 returns 0 after one check and pause, because only -1 repeats the loop.
			res = mInputStream.read(buffer, offset, length);
			if (res > 0) {
				add(buffer, offset, res);
			} else {
				if(checkEnd()) break;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new InterruptedIOException();
				}
			} 
		}while(res == -1);
		
		// A short read recurses for the rest, so the call returns only with the buffer full or
		// once the tag is seen; asking for 100 and getting 40 leads to a request for 60 at offset
		// + 40.
		if(res > 0 && res < length) {
			int lengthTemp = read(buffer, offset + res, length - res);
			if(lengthTemp > 0) {
				res += lengthTemp;
			}
		}
		return res;
	}

	@Override
	public synchronized void reset() throws IOException {
		mInputStream.reset();
		
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return mInputStream.skip(byteCount);
	}

}
