/*
 * Receives a product reply's result and record.
 */
package app.ui;

public abstract interface ProductListener2
  extends Listener2
{
  public abstract void onProductResult(ResultInfo paramResultInfo, TimedRecord paramActionRecord);
}
