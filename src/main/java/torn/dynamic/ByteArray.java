package torn.dynamic;

/**
 * Growable byte buffer; values are written big-endian, as in class files.
 */
final class ByteArray {

    private byte[] bytes;
    private int    length;

    ByteArray(int capacity) {
        bytes = new byte[capacity];
    }

    void clear() {
        length = 0;
    }

    /**
     * Returns the backing array; only the first {@link #length} bytes are valid.
     */
    byte[] bytes() {
        return bytes;
    }

    int length() {
        return length;
    }

    void writeByte(int b) {
        if (length==bytes.length) {
            byte[] grown = new byte[2*length + 16];
            System.arraycopy(bytes, 0, grown, 0, length);
            bytes = grown;
        }
        bytes[length++] = (byte) b;
    }

    void writeShort(int s) {
        writeByte(s >> 8);
        writeByte(s);
    }

    void writeInt(int i) {
        writeShort(i >> 16);
        writeShort(i);
    }

    void write(ByteArray a) {
        for (int i=0; i<a.length; i++) {
            writeByte(a.bytes[i]);
        }
    }

    /**
     * Writes the string in the modified UTF-8 of class files, preceded by its byte count.
     */
    void writeUTF(String s) {

        int start = length;
        writeShort(0);

        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            if ((c>0) && (c<0x80)) {
                writeByte(c);
            } else if (c<0x800) {
                writeByte(0xC0 | (c >> 6));
                writeByte(0x80 | (c & 0x3F));
            } else {
                writeByte(0xE0 | (c >> 12));
                writeByte(0x80 | ((c >> 6) & 0x3F));
                writeByte(0x80 | (c & 0x3F));
            }
        }

        int count = length - start - 2;
        bytes[start]   = (byte) (count >> 8);
        bytes[start+1] = (byte) count;
    }

}
