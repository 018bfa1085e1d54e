/*
 * Orders strings by comparing UTF-16 chars one at a time, lowercasing each char first when
 * ignoreCase is set; if one string is a prefix of the other, the shorter sorts first, so "ab"
 * comes before "abc". Arguments that are not Strings make the casts throw ClassCastException.
 */
package app.ui;

final class StringComparator implements ObjectComparator {

    private final boolean ignoreCase;

    public StringComparator(final boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    public final int compare(final Object s1, final Object s2) {
        final String str1 = (String) s1;
        final String str2 = (String) s2;

        final int max = Math.min(str1.length(), str2.length());
        char char1, char2;
        for (int i = 0; i < max; i++) {
            char1 = str1.charAt(i);
            char2 = str2.charAt(i);
            if (this.ignoreCase) {
                char1 = Character.toLowerCase(char1);
                char2 = Character.toLowerCase(char2);
            }
            if (char1 < char2) {
                return -1;
            }
            if (char1 > char2) {
                return 1;
            }
        }
        return str1.length() < str2.length() ? -1 : (str1.length() > str2.length() ? 1 : 0);
    }

}
