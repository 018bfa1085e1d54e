/*
 * Receives seat actions forwarded by PurchaseService as a code and a record.
 */
package app.ui;

public abstract interface BannerHandler {
  public abstract void handle(int paramInt, StatusRecord paramStatusRecord);
}
