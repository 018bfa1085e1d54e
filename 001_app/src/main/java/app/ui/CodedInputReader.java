package app.ui;

import java.io.IOException;

/**
 * Reads varint-based tagged fields from one byte array. It only reads between pos and limit and
 * never looks past limit, even when the array is longer.
 */
public final class CodedInputReader {

    /** Create a new reader over the first {@code length} bytes of the given array. */
    public static CodedInputReader wrap(final byte[] buf, final int length) {
        return new CodedInputReader(buf, 0, length);
    }

    private byte[] buffer;
    private int limit;
    private int pos;
    private int lastTag = 0;

    private CodedInputReader(final byte[] buffer, final int off, final int len) {
        this.buffer = buffer;
        // limit is an exclusive end index. Every read checks against it, not against
        // buffer.length.
        this.limit = off + len;
        this.pos = off;
    }

    /**
     * Attempt to read a field tag, returning zero if we have reached EOF. Protocol message parsers
     * use this to read tags, since a protocol message may legally end wherever a tag occurs, and
     * zero is not a valid tag number.
     */
    public int readTag() throws ProtocolException {
        if (isAtEnd()) {
            // lastTag is cleared so that after EOF it never keeps the previous field's tag.
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        if (lastTag == 0) {
            // If we actually read zero, that's not a valid tag.
            throw ProtocolException.invalidTag();
        }
        return lastTag;
    }

    /**
     * Skip a field with the given tag. Only varint and length-delimited wire types are supported.
     */
    public void skipField(final int tag) throws ProtocolException {
        // The low three bits of a tag are the wire type and the rest is the field number. For
        // example, tag 0x12 is field 2 with wire type 2.
        switch (tag & 0x07) {
            case 0: /* Varint */
                readRawVarint64();
                return;
            case 2: /* Length delimited */
                // The length is read as a signed int. A negative length is rejected by
                // skipRawBytes before pos moves.
                skipRawBytes(readInt32());
                return;
            default:
                throw ProtocolException.invalidWireType();
        }
    }

    /** Read an {@code int64} field value. */
    public long readInt64() throws ProtocolException {
        return readRawVarint64();
    }

    /** Read an {@code int32} field value. */
    public int readInt32() throws ProtocolException {
        return readRawVarint32();
    }

    /** Read a {@code bool} field value. */
    public boolean readBool() throws ProtocolException {
        return readRawVarint32() != 0;
    }

    /** Read an enum field value as an {@code int}. */
    public int readEnum() throws ProtocolException {
        return readRawVarint32();
    }

    /** Read a {@code string} field value from the stream. */
    public String readString() throws ProtocolException {
        final int size = readRawVarint32();
        // A size of zero takes the second path, which yields an empty string. A negative size also
        // takes the second path and throws negativeSize there.
        if ((size <= (this.limit - this.pos)) && (size > 0)) {
            // Fast path:  We already have the bytes in a contiguous buffer, so
            //   just copy directly from it.
            final String result = decodeString(buffer, pos, size);
            pos += size;
            return result;
        }
        return decodeString(readRawBytes(size), 0, size);
    }

    /**
     * readUTF expects a two-byte big-endian length before the bytes, so one is written first. The
     * bytes are decoded as modified UTF-8, and any malformed sequence comes back as
     * ProtocolException.
     */
    private static String decodeString(byte[] data, int offset, int length) throws ProtocolException {
        try {
            final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            final java.io.DataOutputStream dos = new java.io.DataOutputStream(baos);
            dos.writeShort(length);
            dos.write(data, offset, length);
            dos.flush();
            return new java.io.DataInputStream(new java.io.ByteArrayInputStream(baos.toByteArray())).readUTF();
        } catch (final IOException e) {
            throw new ProtocolException(e.toString());
        }
    }

    /** Read a {@code bytes} field value from the stream. */
    public byte[] readBytes() throws ProtocolException {
        return readRawBytes(readRawVarint32());
    }

    public byte[] readByteArray() throws ProtocolException {
        return readBytes();
    }

    /** Read a raw Varint from the stream.  If larger than 32 bits, discard the upper bits. */
    public int readRawVarint32() throws ProtocolException {
        byte tmp = readRawByte();
        // A non-negative byte has no continuation bit, so values 0..127 take one byte.
        if (tmp >= 0) {
            return tmp;
        }
        int result = tmp & 0x7f;
        if ((tmp = readRawByte()) >= 0) {
            result |= tmp << 7;
        } else {
            result |= (tmp & 0x7f) << 7;
            if ((tmp = readRawByte()) >= 0) {
                result |= tmp << 14;
            } else {
                result |= (tmp & 0x7f) << 14;
                if ((tmp = readRawByte()) >= 0) {
                    result |= tmp << 21;
                } else {
                    result |= (tmp & 0x7f) << 21;
                    // The fifth byte supplies bits 28..31. Its higher bits are shifted out of the
                    // int.
                    result |= (tmp = readRawByte()) << 28;
                    // A set continuation bit here means a 64-bit varint, as produced for negative
                    // int32 values. Up to five more bytes are read and dropped, for ten in total.
                    // If the varint is still unterminated, it is malformed.
                    if (tmp < 0) {
                        // Discard upper 32 bits.
                        for (int i = 0; i < 5; i++) {
                            if (readRawByte() >= 0) {
                                return result;
                            }
                        }
                        throw ProtocolException.malformedVarint();
                    }
                }
            }
        }
        return result;
    }

    /** Read a raw Varint from the stream. */
    public long readRawVarint64() throws ProtocolException {
        int shift = 0;
        long result = 0;
        // Shifts 0, 7, ..., 63 allow at most ten bytes. An eleventh continuation byte is rejected.
        while (shift < 64) {
            final byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
        throw ProtocolException.malformedVarint();
    }

    /** Read a double field value. */
    public double readDouble() throws ProtocolException {
        final byte buffer[] = readRawBytes(8);
        // The eight bytes arrive least significant first, but DataInputStream.readDouble reads
        // big-endian, so they are reversed.
        final byte reverse[] = new byte[buffer.length];
        for (int i = 0; i < buffer.length; ++i) {
            reverse[i] = buffer[buffer.length - 1 - i];
        }
        final java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(reverse);
        final java.io.DataInputStream dis = new java.io.DataInputStream(bais);
        try {
            return dis.readDouble();
        } catch (final IOException e) {
            throw new ProtocolException("Error reading double: " + e);
        } finally {
            try {
                bais.close();
            } catch (final IOException e) {
            }
        }
    }


    /** Read one byte from the input. */
    private byte readRawByte() throws ProtocolException {
        if (isAtEnd()) {
            throw ProtocolException.truncatedMessage();
        }
        // isAtEnd has just been checked, so pos is below limit here.
        return buffer[this.pos++];
    }

    /**
     * Read {@code size} bytes from the input.
     *
     * @return  the bytes read.
     */
    private byte[] readRawBytes(final int size) throws ProtocolException {
        if (size < 0) {
            throw ProtocolException.negativeSize();
        }
        // Comparing against the remaining space avoids the int overflow that pos + size could
        // cause.
        if (size > this.limit - this.pos) {
            throw ProtocolException.truncatedMessage();
        }

        final byte[] bytes = new byte[size];
        System.arraycopy(this.buffer, this.pos, bytes, 0, size);
        this.pos += size;

        return bytes;
    }

    /**
     * Reads and discards {@code size} bytes.
     *
     * @throws ProtocolException The end of the stream or the current limit was reached.
     */
    private void skipRawBytes(final int size) throws ProtocolException {
        if (size < 0) {
            throw ProtocolException.negativeSize();
        }

        if (size > this.limit - this.pos) {
            throw ProtocolException.truncatedMessage();
        }
        this.pos += size;
    }

    private boolean isAtEnd() {
        // Equality suffices because every advance is checked against limit first, so pos never
        // passes it.
        return this.pos == this.limit;
    }
}
