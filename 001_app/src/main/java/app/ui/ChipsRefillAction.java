package app.ui;

/**
 * Reopens screen 115, the same screen showSupportScreen opens with this task.
 */
final class ChipsRefillAction implements Task
{
    @Override
    public final void run() {
        ScreenManager.openScreen(ScreenManager.getScreen(115), true, ScreenManager.defaultTransition, true);
    }
}
