/*
 * Sequential reader over a string: next returns the character at pos and advances, and rewind
 * steps back one, never below zero.
 */
package app.ui;

final class TextScanner {
    private String text;
    final private int length;
    int pos;

    public TextScanner(String s) {
        text = s;
        pos = 0;
        length = s.length();
    }

    public final boolean hasNext() {
        return pos < length;
    }

    public final char next() {
        return text.charAt(pos++);
    }

    public final void rewind() {
        if (pos > 0) --pos;
    }
}
