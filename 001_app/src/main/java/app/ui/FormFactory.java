/*
 * Helpers for building form rows and checking credentials. Each add method builds a captioned
 * input row, wraps it in a ToggleContainer and appends it to the given container. It then returns
 * the TextBoxItem so the caller can read the input later. The other static methods check the
 * stored login, an e-mail address or a password length, and make a random string of digits.
 */
package app.ui;

import java.util.Random;

public final class FormFactory {
   /**
    * The tag is what focus handlers read back with getTag to tell which label was activated.
    */
   public static ActionButton createLabel(String value, int tag) {
      ActionButton label = GameMenu.createLabel(value);
      label.setTag(tag);
      label.setAlignment(3);
      return label;
   }

   /**
    * The row holds an optional prefix text, the label, then the input; the input's offset is the
    * widest character width times AppConfig.maxListItems, the same value passed to setConstraints.
    */
   public static TextBoxItem addTextFieldRow(ChildContainer outerList, String labelKey, String prefix) {
      TextItem label = new TextItem(labelKey);
      TextBoxItem input = new TextBoxItem("");
      input.hint = label;
      ((Widget) input).setAlignment(3);
      input.setConstraints(AppConfig.maxListItems);
      ((Widget) input).setMatchParent(false);
      input.setOffset(((Widget) input).layout.getMaxCharWidth() * AppConfig.maxListItems);
      input.setChoices(new int[] {
         1,
         0,
         5,
         4
      });

      Group panel = new FixedPanel();
      if(prefix != null) {
         TextItem editionLabel = new TextItem(prefix);
         panel.addChild(editionLabel);
      }
      panel.addChild(label);
      panel.addChild(input);
      Widget button = new ToggleContainer(panel);
      button.setMargins(1, 1, 1, 2);
      outerList.addChild(button);

      return input;
   }

   /**
    * Unlike addTextFieldRow, the input sits in its own ScrollPanel2 at four fifths of the screen
    * width, and the label style is replaced only when t is non-null.
    */
   public static TextBoxItem addIconField(ChildContainer container, String labelKey, TextStyle t, int labelAlignment) {
      Group dialog = new FixedPanel();
      TextItem label = new TextItem(labelKey);
      if(t != null) {
         label.setLayout(t);
      }
      label.setAlignment(labelAlignment);
      ScrollPanel2 textContainer = new ScrollPanel2();
      textContainer.setWidthMatchParent(false);
      textContainer.setAlignment(33);
      TextBoxItem input = new TextBoxItem("");
      ((Widget) input).setAlignment(6);
      input.setConstraints(AppConfig.alphaMax);
      input.hint = label;
      ((Widget) input).setWidthSpec(SettingsStore.getScreenWidth() * 4 / 5);
      input.setMode(1);
      input.setChoices(new int[] {
         1,
         4
      });
      textContainer.appendChild(input);
      dialog.appendChild(label).appendChild(textContainer);
      ToggleContainer c = new ToggleContainer(dialog);
      container.addChild(c);
      return input;
   }

   /**
    * True when the stored login contains an '@' anywhere; getLogin must not return null.
    */
   public static boolean isEmailLogin() {
      String login = Settings2.getLogin();
      int emailPos = login.indexOf('@');
      return emailPos != -1;
   }

   /**
    * Rejects null, empty or '@'-less input before trimming. It then requires a non-empty local
    * part and domain split at the first '@', no two dots in a row, no dot at the start or next to
    * the '@', no second '@', and at least two characters after the last dot.
    */
   public static boolean isValidEmail(String email) {
      if(email == null || email.length() == 0 || email.indexOf("@") == -1) {
         return false;
      }
      email = email.trim();
      String reversedEmail = new StringBuffer(email).reverse().toString();
      int emailLength = email.length();

      int atPos = email.indexOf("@");
      int dotPos = reversedEmail.indexOf(".");
      String localPart = email.substring(0, atPos);
      String domain = email.substring(atPos + 1, emailLength);

      if(localPart.length() == 0 || domain.length() == 0) {
         return false;
      }
      int i = 0;
      while (email.length() - 1 > i) {
         char c1 = email.charAt(i);
         char c2 = email.charAt(i + 1);
         if(c1 == '.' && c2 == '.') {
            return false;
         }
         i++;
      }

      // atPos - 1 and atPos + 1 are in range because the local part and domain were checked
      // non-empty above.
      return email.charAt(atPos - 1) != '.' && email.charAt(0) != '.' && email.charAt(atPos + 1) != '.' &&
            domain.indexOf("@") == -1 && dotPos >= 2;
   }

   /**
    * Mode 65536 is the same mode createComponent uses for ids starting with "password".
    */
   public static TextBoxItem addPasswordField(ChildContainer outerList, String labelKey, String value) {
      Group row = new FixedPanel();
      MarkupLabel label = new MarkupLabel(labelKey);
      label.setAlignment(20);
      row.addChild(label);
      TextBoxItem input = new TextBoxItem(value);
      ((Widget) input).setAlignment(33);
      ((Widget) input).setWidthSpec(SettingsStore.getScreenWidth() * 4 / 5);
      input.setConstraints(AppConfig.alphaFull);
      input.setMode(65536);
      input.setCaretPosition(5);
      input.hint = label;
      row.addChild(input);
      ToggleContainer button = new ToggleContainer(row);
      outerList.addChild(button);
      return input;
   }

   /**
    * True only when the login is not an e-mail address, is non-empty and consists only of the
    * ASCII digits '0' to '9'.
    */
   public static boolean isAllDigits() {
      if(!isEmailLogin()) {
         String login = Settings2.getLogin();
         if(login.length() > 0) {
            for(int i = 0; i < login.length(); i++) {
               char c = login.charAt(i);
               if(c < '0' || c > '9') {
                  return false;
               }
            }
            return true;
         }
      }
      return false;
   }

   public static boolean isValidPasswordLength(String password) {
      // The limits are inclusive: 4 and 16 characters pass, 3 and 17 fail.
      return password != null && (password.length() >= 4 && password.length() <= 16);
   }

   /**
    * Makes 5 to 8 digits: nextInt(4) gives 0 to 3, plus 5. Each digit is nextInt(10) plus 48, the
    * character code of '0', so 0 to 9 map to '0' to '9'.
    */
   public static String randomDigits() {
      Random numGen = new Random();
      StringBuffer b = new StringBuffer();
      int digitCount = numGen.nextInt(4) + 5;
      for(int i = 0; i < digitCount; i++) {
         int number = numGen.nextInt(10) + 48;
         b.append((char)number);
      }
      return b.toString();
   }
}
