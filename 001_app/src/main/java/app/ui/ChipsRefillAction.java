/*
 * Callback that opens window 115 and shows it at the default level.
 */
package app.ui;

final class ChipsRefillAction implements Runnable2
{
    @Override
    public final void run() {
        WindowManager.showWindow(WindowManager.openWindow(115), true, WindowManager.defaultLevel, true);
    }
}
