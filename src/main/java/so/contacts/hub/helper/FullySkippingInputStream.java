/*
 * Wraps a stream so that skip(n) keeps calling the underlying skip until n bytes are passed. When
 * that skip returns 0, it reads one byte and stops early only at end of stream; it feeds the
 * network stream to BitmapFactory.
 */
package so.contacts.hub.helper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class FullySkippingInputStream extends FilterInputStream {

	final ImageDownloadTask task;

	public FullySkippingInputStream(ImageDownloadTask task, InputStream in) {
		super(in);
		this.task = task;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0L;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			if (step == 0L) {
				// 底层流跳不过去时读一个字节，判断是否已到流末尾
				if (read() < 0) {
					return skipped;
				}
				step = 1L;
			}
			skipped += step;
		}
		return skipped;
	}
}
