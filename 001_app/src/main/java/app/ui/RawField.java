/*
 * Holds one encoded field as its integer tag together with its raw bytes.
 */
package app.ui;

public final class RawField {

    public int tag;
    public byte[] data;

    public RawField() {
    }

    public RawField(final int tag, final byte[] data) {
        this.tag = tag;
        this.data = data;
    }

}
