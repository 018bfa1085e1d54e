package app.ui;

import java.io.UnsupportedEncodingException;

/**
 * Builds encoded fields in a growable array. Only the first position bytes hold output, and
 * toByteArray copies exactly those.
 */
public final class CodedOutputWriter {

    /** Create a new writer with a 4096-byte initial buffer. */
    public static CodedOutputWriter newInstance() {
        return new CodedOutputWriter(new byte[4096]);
    }

    private int limit;
    private int position;
    private byte[] buffer;

    private CodedOutputWriter(final byte[] buf) {
        this.buffer = buf;
        this.position = 0;
        // limit must always equal buffer.length. grow updates both together.
        this.limit = 4096;
    }

    /** Write a single byte. Grow buffer if has passed end. */
    private void writeRawByte(final byte value) {
        if (position == limit) {
            // Single bytes grow the buffer by 1024 at a time, so growth is amortised over many
            // writes.
            grow(1024);
        }
        buffer[position++] = value;
    }

    /** Encode and write a varint.  {@code value} is treated as unsigned. */
    private void writeRawVarint32(int value) {
        while (true) {
            // Seven bits are written per byte, low bits first, with the top bit flagging more
            // bytes. For example, 300 becomes 0xAC 0x02.
            if ((value & ~0x7F) == 0) {
                writeRawByte((byte) value);
                return;
            } else {
                writeRawByte((byte) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
        }
    }

    /** Encode and write a varint.  {@code value} is treated as unsigned. */
    private void writeRawVarint64(long value) {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                // Casting through int keeps the low eight bits of the final group.
                writeRawByte((byte) (int) value);
                return;
            } else {
                writeRawByte((byte) (((int) value & 0x7F) | 0x80));
                value >>>= 7;
            }
        }
    }

    private void writeRawBytes(final byte[] value, final int length) {
        // The buffer grows by the shortfall plus 1024 spare bytes. For example, with 100 bytes
        // free and 500 needed, it grows by 1424.
        if (this.limit - this.position < length) {
            // We don't have room in the current buffer.
            grow(length - (this.limit - this.position) + 1024);
        }

        System.arraycopy(value, 0, this.buffer, this.position, length);
        this.position += length;
    }

    /** Extend size of internal buffer in memory on additional length. */
    private void grow(final int add) {
        final byte[] result = new byte[this.buffer.length + add];
        System.arraycopy(this.buffer, 0, result, 0, this.buffer.length);
        this.buffer = result;
        this.limit = this.buffer.length;
    }

    /**
     * Encode and write field tag, for the part of a message.
     */
    private void writeTag(final int fieldNumber, final int wireType) {
        // The wire type sits in the low three bits. For example, field 1 with type 2 gives the tag
        // 0x0A.
        writeRawVarint32((fieldNumber << 3) | wireType);
    }

    /** Write an {@code int32} field value. */
    public void writeInt32(final int fieldNumber, final int value) {
        writeTag(fieldNumber, 0);
        // Negative values are written as a ten-byte 64-bit varint. readRawVarint32 drops the extra
        // bytes when reading them back.
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            // Must sign-extend.
            writeRawVarint64(value);
        }
    }

    /** Write an {@code int64} field value. */
    public void writeInt64(final int fieldNumber, final long value) {
        writeTag(fieldNumber, 0);
        writeRawVarint64(value);
    }

    /**
     * Write an string field value.
     */
    public void writeString(final int fieldNumber, final String value) {
        writeTag(fieldNumber, 2);
        byte[] _data = null;
        try {
            _data = value.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // If UTF-8 is unavailable, the platform default charset is used, and the bytes may
            // then differ.
            _data = value.getBytes();
        }
        writeRawVarint32(_data.length);
        writeRawBytes(_data, _data.length);
    }

    /**
     * Write a bool field value. to the output.
     */
    public void writeBool(final int fieldNumber, final boolean value) {
        writeTag(fieldNumber, 0);
        // A bool is always exactly one byte, 0 or 1, which is a valid one-byte varint.
        writeRawByte(value ? (byte) 0x01 : (byte) 0x00);
    }

    /**
     * Write a bytes field value. to the output.
     */
    public void writeBytes(final int fieldNumber, final byte[] value) {
        writeTag(fieldNumber, 2);
        writeRawVarint32(value.length);
        writeRawBytes(value, value.length);
    }

    /** Write a {@code uint32} field value. */
    public void writeUInt32(final int fieldNumber, final int value) {
        writeTag(fieldNumber, 0);
        // No sign extension happens here. A negative value is written as its unsigned 32-bit form
        // in five bytes.
        writeRawVarint32(value);
    }

    public void writeByteArray(final int fieldNumber, final byte[] value) {
        writeTag(fieldNumber, 2);
        writeRawVarint32(value.length);
        writeRawBytes(value, value.length);
    }

    public byte[] toByteArray() {
        final byte data[] = new byte[this.position];
        System.arraycopy(this.buffer, 0, data, 0, this.position);
        return data;
    }

}
