/*
 * A window with a description and two buttons for choosing the login method. On key 1 the focused
 * widget's tag goes to applyValue, which closes the window with code 2 for command 1 and code 1
 * for command 2. Key 8 closes it with 0.
 */
package app.ui;

public final class LoginMethodScreen extends MenuWindow {
   public LoginMethodScreen() {
      GameMenu.getSoftKeys(-22);

      Group windowContent = GameMenu.createContainer();

      TextItem label = new TextItem("_selectlogindescr");
      ActionButton button = GameMenu.createButton("_guestloginbtnlabel", 1, 3);
      button.setSelected(true);
      button.setVisible(true);
      ActionButton loginbutton = GameMenu.createButton("_loginbtnlabel", 2, 3);

      windowContent.appendChild(label).appendChild(loginbutton).appendChild(button);

      addItemWithLabel(WindowLayouts.applyPadding(windowContent), "_selectloginmethodcaption", 32, -14, true);
   }

   @Override
   public final void applyValue(int cmd) {
      if(cmd == 1) {
         close2(2);
      } else if(cmd == 2) {
         close2(1);
      }
   }

   @Override
   public final void onFocusChange(int key, Widget src, Widget dst) {
      if(key == 8) {
         close2(0);
      } else if(key == 1) {
         applyValue(dst.getTag());
      }
   }
}
