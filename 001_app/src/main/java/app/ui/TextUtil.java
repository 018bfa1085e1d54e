/*
 * Static helpers for URL encoding, query parsing, splitting, entity decoding, abbreviation and
 * width-limited wrapping into TextRange lists, plus a small scanner on instances. An instance
 * keeps text and a pos cursor; skipWhitespaceTo, advance and currentChar move it. matchWord,
 * nextChar and matchChar each consume input whether or not they match, so callers test tokens in
 * reading order. wrapText reads through a TextScanner and asks a TextStyle for widths, and
 * parseQuery relies on split trimming its input and merging separators.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * String utilities and a simple stateful word scanner.
 */
public final class TextUtil {

    /* ================== URL utils ==================================== */

    public static String urlEncode(String text) {
        StringBuffer buffer = new StringBuffer();
        byte[] data;
        try {
            // UTF-8 is tried first; the platform default encoding is the fallback.
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            data = text.getBytes();
        }
        int len = data.length;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Bytes are signed, so every byte of a multi-byte UTF-8 sequence is negative and fails
            // these ASCII tests.
            if (b >= '0' && b <= '9' ||
                    b >= 'A' && b <= 'Z' ||
                    b >= 'a' && b <= 'z' ||
                    b == '.' || b == '-' || b == '*' || b == '_') {
                buffer.append((char) b);
            } else {
                // Masking gives 0 to 255: a space becomes %20 and 'é' in UTF-8 becomes %c3%a9,
                // with lowercase hex from toHexString.
                int value = b & 0xff;
                // always two hex digits per byte
                buffer.append(value < 0x10 ? "%0" : "%").append(Integer.toHexString(value));
            }
        }
        return buffer.toString();
    }

    /**
     * Very simple method to parse URL query
     */
    public static Hashtable parseQuery(String url) {
        Hashtable result = new Hashtable();
        // Only the part after the first '?' is read, and text after a second '?' is dropped.
        // Example: 'a?x=1&y' gives x -> '1' and y -> ''.
        String[] all = split(url, '?');
        if (all.length > 1) {
            all = split(all[1], '&');
            for (int i = 0; i < all.length; i++) {
                String[] keyValue = split(all[i], '=');
                if (keyValue.length > 0) {
                    String key = keyValue[0];
                    // A key with no '=' maps to an empty string; in 'k=a=b' only 'a' is kept, and
                    // a repeated key keeps its last value.
                    String value = keyValue.length > 1 ? keyValue[1] : "";
                    result.put(key, value);
                }
            }
        }
        return result;
    }


    /* ================== String utils ================================= */

    public static String nullIfEmpty(String data) {
        return isEmpty(data) ? null : data;
    }

    /**
     * Splits text into line ranges that fit into the given width.
     * A null entry stands for a line break.
     */
    public static ObjectList wrapText(String text, TextStyle style, int width) {
        ObjectList result = new ObjectList();
        TextScanner scanner = new TextScanner(text);
        // start is -1 until the current line has its first character; blanks before a word are
        // included, and rangeOf trims them when needed.
        int start = -1;
        // When true, the next range keeps its leading blanks; it is set after an explicit line end
        // and cleared after each wrapped line.
        boolean compensateEaten = false;

        read_line:
        while (scanner.hasNext()) {
            char ch = scanner.next();
            // Each line break met here adds a null entry.
            if (ch == '\n' || ch == '\r') {
                start = -1;
                result.add(null);
                compensateEaten = true;
            } else if (ch == ' ' || ch == '\t') {
                if (start < 0) start = scanner.pos - 1;
            } else {
                int lineWidth = 0;
                int cutPos = scanner.pos - 1;
                int spaceWidth = 0;
                if (start < 0) {
                    start = scanner.pos - 1;
                } else {
                    // Width of the blanks already seen between start and this word, counted before
                    // the word.
                    spaceWidth = style.getSubstringWidth(text, start, scanner.pos - 1);
                }
                // Steps back so the word loop below reads this first character again.
                scanner.rewind();
                while (true) {
                    int total;
                    // At end of text there is no word left, and the line width stays as it is.
                    if ((scanner.hasNext() ? scanner.next() : (char) 0) != (char) 0) {
                        int wordStart = scanner.pos - 1;
                        while (scanner.hasNext()) {
                            char ch1 = scanner.next();
                            if (ch1 == ' ' || ch1 == '\t' ||
                                    ch1 == '\n' || ch1 == '\r') {
                                scanner.rewind();
                                break;
                            }
                        }
                        int wordEnd = scanner.pos;
                        // Candidate width of the line with this word appended after the pending
                        // blanks.
                        total = style.getSubstringWidth(text, wordStart, wordEnd) + lineWidth + spaceWidth;
                        if (total <= width) {
                            cutPos = scanner.pos;
                        } else {
                            // Emits the words that fit so far, leaving the too-wide word to start
                            // the next line.
                            if (start != cutPos) // there are other words
                            {
                                result.add(rangeOf(text, start, cutPos, compensateEaten));
                                compensateEaten = false;
                            }
                            total = 0;
                            start = wordStart;
                            // the word itself is too wide, break it by characters
                            while (wordStart < wordEnd) {
                                // Example with width 10 and 4 px characters for 'abcde': a and b
                                // give 8, c would give 12, so 'ab' is emitted and c's 4 px start
                                // the new line; d gives 8, and e cuts again, leaving 'e' with
                                // total 4.
                                int charWidth = style.getCharWidth(text.charAt(wordStart));
                                int nextWidth = total + charWidth;
                                // A character that exactly fills the width stays on the emitted
                                // line and the next line starts at zero; one that overflows starts
                                // the next line.
                                if (nextWidth >= width) {
                                    if (nextWidth != width) {
                                        cutPos = wordStart;
                                    } else {
                                        cutPos = wordStart + 1;
                                    }
                                    result.add(rangeOf(text, start, cutPos, compensateEaten));
                                    compensateEaten = false;
                                    if (nextWidth == width) {
                                        charWidth = 0;
                                    }
                                    start = cutPos;
                                } else {
                                    charWidth = nextWidth;
                                }
                                ++wordStart;
                                total = charWidth;
                            }
                            // Leftover characters stay as the current line up to the word end;
                            // when the word broke exactly at its end, the previous line width is
                            // kept.
                            if (total > 0) {
                                cutPos = wordEnd;
                            } else {
                                total = lineWidth;
                            }
                        }
                    } else {
                        total = lineWidth;
                    }
                    boolean stop = false;
                    int startSpace = scanner.pos;
                    // Skips the blanks after the word; a line break ends the line and is consumed
                    // here.
                    while (scanner.hasNext()) {
                        char ch1 = scanner.next();
                        if (ch1 == '\n' || ch1 == '\r') {
                            stop = true;
                            break;
                        }
                        if (ch1 != ' ' && ch1 != '\t') {
                            scanner.rewind();
                            break;
                        }
                    }
                    // The line is emitted at a line break or at end of text. Since the break was
                    // consumed, a null follows only when it was the last character; further breaks
                    // are met by the outer loop.
                    if (stop || !scanner.hasNext()) {
                        result.add(rangeOf(text, start, cutPos, compensateEaten));
                        if (stop && !scanner.hasNext()) {
                            result.add(null);
                        }
                        start = -1;
                        compensateEaten = true;
                        continue read_line;
                    }
                    // Blank width between this word and the next, applied when the next word is
                    // measured.
                    spaceWidth = style.getSubstringWidth(text, startSpace, scanner.pos);
                    lineWidth = total;
                }
            }
        }
        return result;
    }

    private static TextRange rangeOf(String s, int start, int end, boolean compensate) {
        // Unless compensating, start moves to the first non-blank before end; an all-blank range
        // is left as it is.
        if (!compensate) {
            // skip leading blanks
            for (int i = start; i < end; i++) {
                char ch = s.charAt(i);
                if (ch != ' ' && ch != '\t') {
                    start = i;
                    break;
                }
            }
        }
        return new TextRange(start, end);
    }

    public static String toStringOrNull(Object data) {
        return data == null ? null : String.valueOf(data);
    }

    public static String toStringOrEmpty(Object subject) {
        return subject == null ? "" : String.valueOf(subject);
    }

    public static String abbreviate(String value, int maxWidth) {
        if (value == null) {
            return null;
        }
        // Strings exactly maxWidth long are shortened too: 'abcde' with 5 gives 'ab...'. A
        // maxWidth of 0 or less disables shortening, and 1 to 3 throws only when shortening is
        // needed.
        if (maxWidth > 0 && value.length() >= maxWidth) {
            if (maxWidth < 4) {
                throw new IllegalArgumentException("Minimum required width is 4");
            }
            value = new StringBuffer().append(value.substring(0, maxWidth - 3)).append("...").toString();
        }
        return value;
    }

    public static boolean startsWithIgnoreCase(String subject, String prefix) {
        if (subject == null || prefix == null) {
            // Two nulls count as a match, one null as a mismatch.
            return subject == null && prefix == null;
        }
        if (prefix.length() > subject.length()) {
            return false;
        }
        return subject.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean equalsNullSafe(Object lhs, Object rhs) {
        return lhs == rhs || lhs != null && lhs.equals(rhs);
    }

    /**
     * Splits string, returns null if it is null, else the chunks between separators;
     * a run of separators counts as one.
     *
     * @param string    subject
     * @param separator character to split
     * @return new array
     */
    public static String[] split(String string, char separator) {
        if (string == null) {
            return null;
        }

        // Trimming first means surrounding whitespace never forms chunks.
        string = string.trim();

        ObjectList chunks = new ObjectList();
        int start = 0;
        for (int i = 0; i < string.length(); ++i) {
            if (string.charAt(i) == separator) {
                // A leading separator yields an empty first chunk, but runs of separators add no
                // empty chunks between: ',a,,b,' gives '', 'a', 'b'.
                chunks.add(string.substring(start, i));

                // wskocz do przodu na kolejny znak
                i += 1;

                // pomin kolejne separatory
                while (i < string.length() && string.charAt(i) == separator) {
                    ++i;
                }

                start = i;
            }
        }

        // A trailing separator leaves start at the end, so no empty last chunk is added; an empty
        // string gives an empty array.
        if (start < string.length()) {
            chunks.add(string.substring(start));
        }

        String[] stock = new String[chunks.count()];
        chunks.copyTo(stock);
        return stock;
    }

    public static String decodeEntities(String source) {
        StringBuffer buffer = new StringBuffer(source.length());
        char ch;

        int len = source.length();
        for (int i = 0; i < len; i += 1) {
            ch = source.charAt(i);
            if (ch != '&') {
                buffer.append(ch);
                continue;
            }

            // An '&' with no later ';' is copied as plain text.
            int end = source.indexOf(';', i + 1);

            if (end == -1) {
                buffer.append(ch);
                continue;
            }

            i += 1;
            String entity = source.substring(i, end);
            int replacement;
            // '#x41' is read as hex and '#65' as decimal, both giving 'A'; non-numeric digits make
            // parsing throw NumberFormatException.
            if (entity.charAt(0) == '#') {
                char c = entity.charAt(1);
                if (c == 'x' || c == 'X') {
                    replacement = Integer.valueOf(entity.substring(2), 16);
                } else {
                    replacement = Integer.parseInt(entity.substring(1));
                }
            } else {
                Integer mapped = (Integer) entities.get(entity);
                replacement = (mapped == null ? -1 : mapped.intValue());
            }

            // Unknown names such as 'copy' are written back unchanged, as '&copy;'.
            if (replacement == -1) {
                buffer.append('&');
                buffer.append(entity);
                buffer.append(';');
            } else {
                buffer.append((char) replacement);
            }

            // The loop increment then moves past the ';'.
            i = end;
        }
        return buffer.toString();
    }

    private static final Hashtable entities = new Hashtable();

    static {
        // Only these five named entities are decoded.
        entities.put("quot", new Integer('"'));
        entities.put("amp", new Integer('&'));
        entities.put("lt", new Integer('<'));
        entities.put("gt", new Integer('>'));
        entities.put("apos", new Integer('\''));
    }

    // -- scanner

    public String text;
    public int pos;

    public TextUtil(String data) {
        // A null text is rejected here so the cursor methods can read text without checks.
        if (data == null) throw new IllegalStateException("I need a string to work with.");
        text = data;
        pos = 0;
    }

    private char currentChar() {
        // Character 0 marks the end of text for callers.
        return pos < text.length() ? text.charAt(pos) : (char) 0;
    }

    private void skipWhitespaceTo(char[] reference) {
        while (pos < text.length()) {
            char ch = text.charAt(pos);
            // Only space, tab and newline count as whitespace here; characters in reference are
            // skipped too, so callers can pass separators to jump over.
            if (ch == ' ' || ch == '\t' || ch == '\n') {
                ++pos;
                continue;
            }
            if (reference == null) break;
            boolean found = false;
            for (int i = 0; i < reference.length; i += 1) {
                if (ch == reference[i]) {
                    found = true;
                    break;
                }
            }
            if (!found) break;
            ++pos;
        }
    }

    public final boolean advance() {
        boolean result;
        // pos may reach text.length(), one past the last character; only then does this return
        // false.
        if ((pos + 1) <= text.length()) {
            ++pos;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final boolean advanceTo(char ch) {
        // When the character is missing, pos stays put; when it is found, pos points at it, not
        // past it.
        int index = text.indexOf(ch, pos);
        if (index != -1) {
            pos = index;
        }
        return index != -1;
    }

    public final boolean matchWord(String search, char[] steps) {
        // The word runs to the next space, tab or newline and is consumed even when it does not
        // match, leaving pos after it.
        skipWhitespaceTo(steps);
        String word = null;
        if (currentChar() != (char) 0) {
            int start = pos;
            ++pos;
            while (pos < text.length()) {
                char ch = text.charAt(pos);
                if (ch == ' ' || ch == '\t' || ch == '\n') {
                    break;
                }
                ++pos;
            }
            word = text.substring(start, pos);
        }
        return word != null && word.equalsIgnoreCase(search);
    }

    public final char nextChar() {
        // Returns 0 at end of text; advance then returns false and pos stays at the end.
        skipWhitespaceTo(null);
        char ch = currentChar();
        advance();
        return ch;
    }

    public final boolean matchChar(char query) {
        // The character is consumed whether or not it matches.
        skipWhitespaceTo(null);
        char ch = currentChar();
        advance();
        return ch == query;
    }
}
