package app.ui;

/**
 * Describes a subsequence of some other sequence
 */
public final class TextRange {

    /**
     * A first index of the sequence
     */
    public int start;

    /**
     * One after the last index of the sequence
     */
    public int end;

    /**
     * The bounds are stored as given, and start <= end is not checked.
     */
    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
