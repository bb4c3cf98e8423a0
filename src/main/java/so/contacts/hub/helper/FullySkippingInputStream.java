package so.contacts.hub.helper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class FullySkippingInputStream extends FilterInputStream {

	final ImageDownloadTask task;

	public FullySkippingInputStream(ImageDownloadTask task1, InputStream inputstream) {
		super(inputstream);
		task = task1;
	}

	@Override
	public long skip(long l) throws IOException {
		long l1 = 0L;
		while (l1 < l) {
			long l2 = in.skip(l - l1);
			// A zero skip doesn't prove the stream has ended. Reading one byte either moves
			// forward by one or shows that the end was reached.
			if (l2 == 0L) {
				// 底层流跳不过去时读一个字节，判断是否已到流末尾
				if (read() < 0) {
					return l1;
				}
				l2 = 1L;
			}
			l1 += l2;
		}
		return l1;
	}
}
