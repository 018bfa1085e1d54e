/*
 * Receives decoded messages; code is always present, and the other arguments are null when absent.
 */
package app.ui;

public interface EventSink {
   void onStatus(int code, String message);

   void onItem(int code, String name, String value, Long timestamp);

   void onRecord(int code, String name, byte[] payload, Long timestamp, String type, String source);
}
