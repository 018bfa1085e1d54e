/*
 * Holds one amount; UserProfile.hasBalance treats a null amount as zero.
 */
package app.ui;

public final class PriceInfo {
   public Long amount;
}
