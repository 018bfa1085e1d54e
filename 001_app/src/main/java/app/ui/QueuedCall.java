/*
 * Holds one deferred sendRequest call: its listener, long argument and flag.
 */
package app.ui;

final class QueuedCall {
   ResponseListener call;
   long arg;
   boolean flag;

   private QueuedCall() {
   }

   QueuedCall(byte unused) {
      this();
   }
}
