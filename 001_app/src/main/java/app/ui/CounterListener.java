/*
 * Notified with the new counter value, 0 when none is known.
 */
package app.ui;

public abstract interface CounterListener {
  public abstract void onCounterChanged(int paramInt);
}
