/*
 * Tries to create a popup item by reflection from a fixed class name; on success, it gives the
 * item three localized commands and the title as its label. Any failure while loading or creating
 * the class is printed, and the method then does nothing more.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;

public final class PopupLauncher {
   /** Creates a BrowserPopup by reflection and sets its commands and label. */
   public static void showPopup(final String title) {
      Item popup;

      try {
         Class cls = Class.forName("com.valvoro.client.j2me.window.browser.BrowserPopup");
         if (cls != null) {
            popup = (Item) cls.newInstance();
         } else popup = null;
      } catch (Throwable ignored) {
         ignored.printStackTrace();
         popup = null;
      }
      if (popup != null) {
         popup.setDefaultCommand(new Command(LocalizedStrings.getDefaultString("_loading"), 0, 0));
         popup.setDefaultCommand(new Command(LocalizedStrings.getDefaultString("_bck"), 0, 1));
         popup.setDefaultCommand(new Command(LocalizedStrings.getDefaultString("_close"), 0, 2));
         popup.setLabel(title);
      }
   }
}
