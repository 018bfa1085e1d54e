/*
 * A Runnable2 task that calls TableManager.loadGameType and then releases the held GameController
 * only when UserProfile.canProceed() returns true.
 */
package app.ui;

final class ReleaseCallback implements Runnable2 {
   private final GameController session;

   ReleaseCallback(GameController session) {
      this.session = session;
   }

   @Override
   public final void run() {
      TableManager.loadGameType();
      if (UserProfile.canProceed()) {
         this.session.release();
      }

   }
}
