/*
 * Holds the eight-byte header of an area-code file. read takes two big-endian ints from the file's
 * current position: first the list's start position, then the number of codes. init does nothing.
 */
package so.contacts.hub.helper;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads the file header (fixed 8 bytes).
 * 区号文件头，起始位置和区号数目*/
class FileHeader {
	// 列表起始位置
    int start;
    // 区码数目
    int length;

    // 管理器
    final AreaCodeManager owner;

    FileHeader(AreaCodeManager owner) {
        this.owner = owner;
    }

    public void init() {
    }

    /** Read header from file */
    public void read(RandomAccessFile f) throws IOException {
        start = f.readInt();
        length = f.readInt();
    }
}
