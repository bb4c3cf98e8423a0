/*
 * Holds one 12-byte index record. read takes a big-endian long offset, then an int that is split
 * into count and flags. compareOffset places a position before, inside or after the record's
 * range.
 */
package so.contacts.hub.helper;

import java.io.IOException;
import java.io.RandomAccessFile;

class IndexEntry {
    final AreaCodeManager container;

    // 记录偏移数
    long offset;
    // 记录数目
    int count;
    // 有效位
    int flags;

    public IndexEntry(AreaCodeManager container) {
        this(container,0,0,0);
    }

    public IndexEntry(AreaCodeManager container,long offset, int count, int flags) {
        this.container = container;
        this.offset = offset;
        this.count = count;
        this.flags = flags;
    }

    public int getRecordSize() {
        return 8+4; 
    }

    /**
     * With offset 100 and count 5, 99 gives -1, 100 to 104 give 0, and 105 gives 1.
     */
    public int compareOffset(long staff) {
        if(staff<this.offset)
            return -1;
        else if(staff>=this.offset+this.count)
            return 1;
        else  
            return 0;
    }
    
    /** Read new value from file */
    public void read(RandomAccessFile f) throws IOException {
        // 8 bytes
        offset = f.readLong();
        
        // 4 bytes
        int value = f.readInt();
        // The high 16 bits are the count and the low 16 the flags: 0x00030001 gives count 3 and
        // flags 1.
        count = value >> 16;
        flags = value & 0xFFFF;
    }

}
