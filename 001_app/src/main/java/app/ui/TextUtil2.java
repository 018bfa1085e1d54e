/*
 * Static helpers for integer math, comparing dotted version strings, random five-character tokens,
 * duration text, and filling %n% placeholders in localized strings. formatWithOne and
 * formatWithTwo wrap formatPlaceholders and convert their arguments with TextUtil.toStringOrNull.
 */
package app.ui;

import java.util.Random;

public final class TextUtil2 {
  private static final Random random = new Random();
  /**
   * The 72 characters include the ten digits twice, so each token character is a digit with
   * probability 20/72.
   */
  private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

  // Integer square root by Newton's iteration.
  public static final int sqrt(int x) {
      // A negative input throws NumberFormatException, and zero returns at once, which avoids
      // dividing by zero.
      if (x < 0) {
          throw new NumberFormatException();
      }
      if (x == 0) {
          return x;
      }

      // Starts from x and steps down until the next estimate is no smaller, which gives the floor
      // of the root. For example, 10 goes 10, 5, 3, then 3 again, and 3 is returned.
      int previousValue = x;
      int currentValue;
      while (true) {
          currentValue = (x / previousValue + previousValue) / 2;
          if (previousValue <= currentValue) {
              break;
          }
          previousValue = currentValue;
      }
      return previousValue;
  }

  public static final int halfDifference(int a, int b) {
      // The absolute difference halved and rounded down; for example, 7 and 2 give 2.
      return Math.abs(a - b) >> 1;
    }

  // Returns the n-th dot-separated number of the text, or 0 if it is not a number.
  private static final int findVersionNumber(int n, String text) {
      // Skips n dots and then parses up to the next dot. For "1.12.3" with n=1 this gives 12. A
      // missing or non-numeric part yields 0.
      int separatorCount = 0;
      int numberStart = 0;
      while (separatorCount < n) {
          while (numberStart < text.length()) {
              if (text.charAt(numberStart) == '.') {
                  numberStart++;
                  break;
              }
              numberStart++;
          }
          separatorCount++;
      }
      int numberEnd = numberStart;
      while ((numberEnd < text.length()) && text.charAt(numberEnd) != '.') {
          numberEnd++;
      }

      int versionNumber = 0;
      try {
          versionNumber = Integer.parseInt(text.substring(numberStart, numberEnd));
      } catch (NumberFormatException e) {
      }

      return versionNumber;
  }

  // 1 if version2 is newer, -1 if it is older, 0 if both are equal.
  public static final int compareVersions(String version1, String version2) {
      int result = 1;

      int[] versionNumberDeltas = {findVersionNumber(0, version2) - findVersionNumber(0, version1),
              findVersionNumber(1, version2) - findVersionNumber(1, version1),
              findVersionNumber(2, version2) - findVersionNumber(2, version1)};

      for (int i = 0; i < 3; i++) {
          if (versionNumberDeltas[i] < 0) {
                result = -1;
                return result;
          }
          if (versionNumberDeltas[i] > 0) {
                return result;
          }
        }
      result = 0;
      return result;
      }

  public static final String randomToken() {
      // Five characters chosen independently from the alphabet; tokens can repeat.
      char[] sequence = new char[5];
      for (int i = 0; i < sequence.length; i++) {
          sequence[i] = (char) alphabet[random.nextInt(alphabet.length)];
    }
      return new String(sequence);
}

  public static String formatDuration(long duration) {
      int hours = 0;

      // Truncates to whole seconds and leaves out zero parts. For example, 3725000 gives "1h2m5s",
      // 3600000 gives "1h", and anything under 1000 gives an empty string.
      long seconds = duration / 1000;
      long minutes = seconds / 60;
      hours = (int) (minutes / 60);
      seconds = seconds - minutes * 60;
      minutes = minutes - hours * 60;
      String s_hours = (hours == 0) ? "" : new StringBuffer().append(hours).append("h").toString();
      String s_minutes = (minutes == 0) ? "" : new StringBuffer().append(minutes).append("m").toString();
      String s_seconds = (seconds == 0) ? "" : new StringBuffer().append(seconds).append("s").toString();

      return new StringBuffer().append(s_hours).append(s_minutes).append(s_seconds).toString();
  }

  public static String formatWithOne(String locStringId, Object param1) {
      return formatPlaceholders(locStringId, new String[]{TextUtil.toStringOrNull(param1)}, true);
      }

  public static String formatWithTwo(String locStringId, Object param1, Object param2) {
      return formatPlaceholders(locStringId,
              new String[]{TextUtil.toStringOrNull(param1), TextUtil.toStringOrNull(param2)}, true);
      }

  public static String replaceFirst(String subject, String original, String replacement) {
      // Replaces only the first match. A null replacement removes the match, and a subject without
      // a match is returned unchanged.
      int matchIndex = subject.indexOf(original);
      if (matchIndex != -1) {
          if (replacement == null) {
              replacement = "";
          }
          subject = new StringBuffer().append(subject.substring(0, matchIndex)).append(replacement).append(subject.substring(matchIndex + original.length())).toString();
          }
      return subject;
          }

  // Replaces %1%, %2%, ... in the localized string with the given values.
  public static String formatPlaceholders(String key, String[] params, boolean allowMissing) {
      StringBuffer buffer = new StringBuffer();
      // Each %i% is replaced once, in order, and a null value only removes its placeholder. For
      // example, "%1% of %2%" with {"3","5"} becomes "3 of 5". A value inserted earlier can itself
      // contain a later placeholder, which is then replaced.
      buffer.append(LocalizedStrings.getDefaultString(key));
      for (int i = 0; i < params.length; i++) {
          String value = params[i];
          String placeholder = new StringBuffer().append("%").append(i + 1).append("%").toString();
          String result = buffer.toString();
          int placeholdeIndex = result.indexOf(placeholder);
          if (placeholdeIndex != -1) {
              buffer.delete(placeholdeIndex, placeholdeIndex + placeholder.length());
              if (value != null)
                  buffer.insert(placeholdeIndex, value);
              }
          }
      return buffer.toString();
          }

  public static long clampDelay(long delay) {
      // Values above 300000 become 300000. Smaller values, including negatives, pass through
      // unchanged.
      return delay > 300000L ? 300000L : delay;
  }
}
