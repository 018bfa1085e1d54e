/*
 * Shows a menu of copies of the given links. Each copy is shortened to AppConfig.volumeMax
 * characters, tagged with its index and set not to act on select. Action 7 hands the selected link
 * to applyValue, and action 8 closes the window with 0.
 */
package app.ui;

import java.util.Vector;

public final class UrlSelectScreen extends MenuWindow {

   Vector urls;


   public UrlSelectScreen(Vector v) {
      this.urls = new Vector();
      Group container = GameMenu.createContainer();

      for(int i = 0; i < v.size(); ++i) {
         // Every element of v must be a UrlLabel, or the cast throws ClassCastException;
         // setMaxLength also marks each copy's text as changed.
         UrlLabel label = new UrlLabel((UrlLabel)v.elementAt(i));
         label.setMaxLength(AppConfig.volumeMax);
         label.setTag(i);
         label.setAlignment(6);
         label.openOnSelect = false;
         this.urls.addElement(label);
         ToggleContainer toggle = new ToggleContainer(label);
         toggle.setVisible(true);
         toggle.setMargins(10, 1, 5, 1);
         toggle.moveFocusOnHide = false;
         container.addChild(toggle);
      }

      GameMenu.getSoftKeys(-11);
      this.addItemWithLabel(container, "_selecturlscrcaption", 20, -11, true);
   }

   @Override
   public final void onFocusChange(int actionId, Widget source, Widget target) {
      switch(actionId) {
      case 7:
         this.applyValue(this.selectedIndex());
         return;
      case 8:
         this.close2(0);
         return;
      default:
      }
   }

   @Override
   public final void applyValue(int action) {
      UrlLabel selected = null;
      // The argument is ignored, and an index outside the list does nothing.
      int index = this.selectedIndex();
      if(index >= 0 && index < this.urls.size()) {
         selected = (UrlLabel)this.urls.elementAt(index);
      }

      if(selected != null) {
         selected.onDetached();
      }

   }
}
