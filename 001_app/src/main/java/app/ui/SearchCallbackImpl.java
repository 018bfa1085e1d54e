/*
 * Handles the result of a tournament search: a found id opens that tournament through the
 * controller, a rejection is only logged, and onStart does nothing.
 */
package app.ui;

final class SearchCallbackImpl implements TournamentIdHandler {
   private final GameController controller;

   SearchCallbackImpl(GameController controller) {
      this.controller = controller;
   }

   @Override
   public final void onStart(Class cls) {
   }

   @Override
   public final void onReject(Class cls, boolean unused) {
      Shell.getLogger().log("searchTournamentByNameRequest - reject");
   }

   @Override
   public final void handleId(Long tournamentId) {
      // A null id is ignored, and the controller is not called.
      if(tournamentId != null) {
         this.controller.showTournamentById(tournamentId.longValue());
      }

   }
}
