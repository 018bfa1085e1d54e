/*
 * Each time it becomes visible, the window asks ClientRequests for status with itself as the
 * listener. A rejected request opens an error dialog, and the focus keys close the window.
 */
package app.ui;

public final class TimezoneScreen extends MenuWindow implements StatusListener {
   @Override
   public final void applyValue(int inputValue) {
      throw null;
   }

   @Override
   public final void onStart(Class cls) {
   }

   @Override
   public final void onReject(Class cls, boolean force) {
      WindowManager.createErrorDialog("_cantreceivetimezones", this);
   }

   @Override
   public final void onFocusChange(int key, Widget src, Widget dst) {
      // Keys 2 and 8 close with 0, and key 7 submits (closes with 1).
      if (key != 2 && key != 8) {
         if (key == 7) {
            close2(1);
            return;
         }
      } else {
         close2(0);
      }
   }

   @Override
   public final void onShow(boolean show) {
      // super.onShow runs first, and the request is sent only when the window is shown, not when
      // it is hidden.
      super.onShow(show);
      if (show) {
         ClientRequests.requestStatus(this);
      }
   }
}
