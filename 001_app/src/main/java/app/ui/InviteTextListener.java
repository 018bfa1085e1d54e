package app.ui;

/**
 * Callback that receives the localized invitation text from InviteService.sendInviteText.
 */
public interface InviteTextListener extends Listener2 {
    void onText(String invitationText);
}
