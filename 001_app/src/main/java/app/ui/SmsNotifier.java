/*
 * Passes a recipient and a text to a helper class that is loaded by name at run time and used as
 * an lcdui Item, if it can be loaded.
 */
package app.ui;

import javax.microedition.lcdui.Item;

public final class SmsNotifier {
   public static void showSms(String recipient, String text) {
      Item helper;
      try {
         Class helperClass = Class.forName("com.valvoro.client.j2me.sms.SmsHelper");
         if(helperClass != null) {
            helper = (Item)helperClass.newInstance();
         } else {
            helper = null;
         }
      } catch (Throwable e) {
         e.printStackTrace();
         helper = null;
      }

      if(helper != null) {
         helper.setLayout(1);
         helper.setLabel(recipient);
         helper.setLayout(2);
         helper.setLabel(text);
         helper.notifyStateChanged();
      }

   }
}
