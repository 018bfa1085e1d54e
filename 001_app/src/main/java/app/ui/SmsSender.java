/*
 * Starts an SMS send on a new thread when sending is possible; otherwise it reports failure to the
 * listener at once on the caller's thread.
 */
package app.ui;

public final class SmsSender {
   public static synchronized void sendSms(String text, String number, SmsDoneListener listener) {
      if(canSendSms()) {
         SmsSendThread thread = new SmsSendThread(number, text, listener);
         thread.start();
      } else {
         listener.onSmsDone(false);
      }

   }

   public static boolean canSendSms() {
      // Both AppConfig.allowGuest and hasSmsSupport must hold; the latter also needs
      // AppConfig.autoReconnect and a loadable messaging class.
      return AppConfig.allowGuest && hasSmsSupport();
   }

   private static boolean hasSmsSupport() {
      if(AppConfig.autoReconnect) {
         try {
            if(Class.forName("javax.wireless.messaging.MessageConnection") != null) {
               return true;
            }
         } catch (Throwable e) {
            // the messaging API is not available on this device
         }
      }

      return false;
   }
}
