/*
 * Maps an index to a random value from 0 to index inclusive. It uses a Random created lazily on
 * first use and a bounded draw like Random.nextInt(int).
 */
package app.ui;

import java.util.Random;

public final class RandomIndexSource implements TagMapper {
  private Random rnd = null;

  private int nextBoundedRaw(int bound) {
      if (bound <= 0)
          throw new IllegalArgumentException("n must be positive");
      int result;
      // For a power-of-two bound, the result takes the top bits of a 31-bit draw. For example,
      // bound 8 keeps the top three bits.
      if ((-bound & bound) == bound)  // i.e., bound is a power of 2
          result = (int)((bound * (long)(rnd.nextInt() & 0x7fffffff)) >> 31);
      else {
          for (;;) {
              int bits = rnd.nextInt() & 0x7fffffff;
              int val = bits % bound;
              // The sum overflows to a negative number only when the draw falls in the last,
              // incomplete block of size bound. Such draws are rejected, so every remainder stays
              // equally likely.
              if (bits - val + (bound-1) >= 0) {
                  result = val;
                  break;
              }
          }
      }
      return result;
    }

  @Override
  public final int mapIndex(int index) {
      if (rnd == null) {
          rnd = new Random();
      }
      synchronized (rnd) {
          // A bound of index + 1 makes index 0 always yield 0. A negative index gives a bound of
          // zero or less, which throws IllegalArgumentException.
          return Math.abs(nextBoundedRaw(index + 1));
    }
}
}
