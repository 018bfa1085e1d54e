/*
 * Plain holder for a result code, payload bytes and a success flag.
 */
package app.ui;

public final class PurchaseResult {
  public Integer code;
  public byte[] payload;
  public boolean success;
}
