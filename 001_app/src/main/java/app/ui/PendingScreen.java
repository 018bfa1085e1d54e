/*
 * A queued screen with its show options; contentId copies the screen's tag, and a remainingTime of
 * 0 means the entry never expires.
 */
package app.ui;

final class PendingScreen
{
    MenuWindow content;
    int contentId;
    boolean keepOpen;
    int layer;
    boolean modal;
    int remainingTime = 0;

    public PendingScreen(MenuWindow content, boolean keepOpen, int layer, boolean modal)
    {
        this.content = content;
        contentId = content.getTag();
        this.keepOpen = keepOpen;
        this.layer = layer;
        this.modal = modal;
    }
}
