/*
 * Told whether an SMS was sent; SmsSender and SmsSendThread call it.
 */
package app.ui;

public interface SmsDoneListener {
   void onSmsDone(boolean success);
}
