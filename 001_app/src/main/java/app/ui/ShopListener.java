/*
 * Listener2 type with no methods, used as a takeListener key.
 */
package app.ui;

public abstract interface ShopListener
  extends Listener2
{
}
