/*
 * Reads an indexed archive opened as a class resource: the constructor checks a four-byte header
 * and loads a table of entry names and offsets, and openResource or openEntry reopens the resource
 * and skips forward to the data of one entry. The names, offsets and sizes arrays share positions.
 * Each open returns a new stream that the caller must close.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceFile {

    /**
     * Expected first four bytes, compared one at a time by readHeader.
     */
    protected static final byte[] header = { 0x4D, 0x49, 0x52, 0x46 };

    final String path;
    public String[] names;
    private int[] offsets;
    private int[] sizes;

    /**
     * Scratch space for the 24-byte name field, reused and changed in place by every readEntry.
     */
    private byte[] entryBuffer = new byte[24];

    ResourceFile() {
        this.path = null;
    }

    public ResourceFile(final String path) {
        this.path = path;
        // The stream is closed in finally even when the header or index check throws.
        final DataInputStream in = openStream();
        try {
            readHeader(in);
            readIndex(in);
        } finally {
            try {
                in.close();
            } catch (final IOException e) {
                // nothing more can be done here
            }
        }
    }

    /**
     * Compares the first min(length, 24) chars with case significant, so "icons" matches the first
     * name that starts with "icons"; names shorter than that length never match, and -1 means no
     * match, which checkIndex then rejects.
     */
    private int indexOf(final String resource) {
        final int len = Math.min(resource.length(), 24);
        int i = 0;
        while ((i < this.names.length) && !resource.regionMatches(false, 0, this.names[i], 0, len)) {
            ++i;
        }
        return (i >= this.names.length) ? -1 : i;
    }

    public final DataInputStream openEntry(final int index) {

        checkIndex(index);

        final DataInputStream _stream = openStream();
        try {
            // Offsets count bytes from the start of the file, header and index included, because
            // each call opens a new stream.
            int r, toSkip = this.offsets[index];
            int skipped = 0;
            while (skipped < toSkip) {
                // skip can move fewer bytes than asked, so it is repeated until the offset is
                // reached.
                r = (int) _stream.skip(toSkip - skipped);
                skipped += r;
                if ((r < 0) || (skipped > toSkip)) {
                    throw new IOException();
                }
            }
        } catch (final IOException e) {
            throw new ResourceException(this, "Can't seek to resource data");
        }
        return _stream;
    }

    public final DataInputStream openResource(final String resource) {
        final int index = indexOf(resource);
        checkIndex(index);
        return openEntry(index);
    }

    /**
     * Opens basic data input stream pointing on the resource file.
     */
    private final DataInputStream openStream() {
        final InputStream in = this.getClass().getResourceAsStream(this.path);
        if (in == null) {
            throw new ResourceException(this, "Can't open resource file");
        }
        return new DataInputStream(in);
    }

    private final void readHeader(final DataInputStream in) {
        try {
            for (int i = 0; i < ResourceFile.header.length; i += 1) {
                if (in.readByte() != ResourceFile.header[i]) {
                    throw new ResourceException(this, "Invalid resource header");
                }
            }
        } catch (final IOException e) {
            throw new ResourceException(this, "Error while reading resource header");
        }
    }

    private final void readEntry(final DataInputStream in, final int index) throws IOException {
        final byte[] tmp = this.entryBuffer;
        final int want = tmp.length;
        int have = 0;
        while (have < want) {
            // read can return fewer bytes than asked; -1 at end of stream leads to the
            // IOException.
            final int r = in.read(tmp, have, want - have);
            have += r;
            if ((r < 0) || (have > want)) {
                throw new IOException();
            }
        }
        // Names are stored XOR-masked with 0xFF and end at the first zero byte.
        int i = 0;
        while (i < this.entryBuffer.length) {
            if ((this.entryBuffer[i] ^= 0xFF) == 0) {
                break;
            }
            i++;
        }
        // Bytes are decoded with the platform default charset; if no zero byte is found, all 24
        // bytes form the name.
        this.names[index] = new String(this.entryBuffer, 0, i);
        this.offsets[index] = in.readInt();
        this.sizes[index] = in.readInt();
    }

    private final void readIndex(final DataInputStream in) {
        try {
            // The stored int is the index size in bytes, and each entry takes 32 bytes (a 24-byte
            // name and two 4-byte ints), so 96 gives 3 entries.
            final int size = in.readInt() / 32;
            if (size <= 0) {
                throw new ResourceException(this, "Invalid number of index entries: " + size);
            }
            this.names = new String[size];
            this.offsets = new int[size];
            this.sizes = new int[size];
            for (int i = 0; i < size; i += 1) {
                readEntry(in, i);
            }
        } catch (final IOException e) {
            throw new ResourceException(this, "Error while reading resource index");
        }
    }

    private final void checkIndex(final int index) {
        if ((index < 0) || (index >= this.names.length)) {
            throw new ResourceException(this, "Invalid resource entry index: " + index);
        }
    }

}
