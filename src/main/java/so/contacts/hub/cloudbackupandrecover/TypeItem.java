/*
 * One entry of a contact list: four strings and an int flag, written as four writeUTF strings and
 * then an int, and read back in that order by the stream constructor. Contact calls CREATER for
 * each item it reads and writeToStream for each item it writes, so this layout is part of
 * Contact's format.
 */
package so.contacts.hub.cloudbackupandrecover;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TypeItem implements Streamable
{
    private volatile String data1;
    private volatile String data2;
    private volatile String data3;
    private volatile String data4;
    private volatile int isPrimary;

    public TypeItem() {
        this(null, null, null, null, 0);
    }

    /**
     * Each string passes through Utils.getNotNullString before it is stored; the no-argument
     * constructor sends four nulls and 0 through here.
     */
    public TypeItem(String data12, String data22, String data32, String data42, int primary) {
        data1 = Utils.getNotNullString(data12);
        data2 = Utils.getNotNullString(data22);
        data3 = Utils.getNotNullString(data32);
        data4 = Utils.getNotNullString(data42);
        isPrimary = primary;
    }

    /**
     * Runs under Creator.createFromStream, which declares no checked exception, so a failure is
     * wrapped and thrown through sneakyThrow; a truncated stream surfaces this way as a
     * StreamException around the EOFException.
     */
    TypeItem(InputStream is) {
        try {
            DataInputStream dataInputStream = new DataInputStream(is);
            data1 = dataInputStream.readUTF();
            data2 = dataInputStream.readUTF();
            data3 = dataInputStream.readUTF();
            data4 = dataInputStream.readUTF();
            isPrimary = dataInputStream.readInt();
        } catch (Exception e) {
            throw sneakyThrow(new StreamException("TypeItem TypeItem init failed:" + e.getMessage(), e));
        }
    }

    public static final Creator<TypeItem> CREATER = new Creator<TypeItem>() {
        @Override
        public TypeItem createFromStream(InputStream is) {
            return new TypeItem(is);
        }
    };

    /**
     * equals and hashCode both use toString, so they agree: items with the same four strings and
     * flag are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        return toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }


    @Override
    public int getByteLength() {
        int res = 0;
        res += data1.length() * 2;
        res += data2.length() * 2;
        res += data3.length() * 2;
        res += data4.length() * 2;
        res += 4; // int for isPrimary
        return res;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    @Override
    public String toString() {
        String res = "[";
        res += "data1:" + data1 + ",data2:" + data2 + ",data3:" + data3 + ",data4:"
                + data4 + ",isprimary:" + isPrimary + " ";
        res += "]";
        return res;
    }

    @Override
    public void writeToStream(OutputStream os) throws StreamException {
        try {
            DataOutputStream dataOutputStream = new DataOutputStream(os);
            dataOutputStream.writeUTF(data1);
            dataOutputStream.writeUTF(data2);
            dataOutputStream.writeUTF(data3);
            dataOutputStream.writeUTF(data4);
            dataOutputStream.writeInt(isPrimary);
        } catch (Exception e) {
            throw new StreamException(e.getMessage(), e);
        }
    }

    // Throws the checked StreamException without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
