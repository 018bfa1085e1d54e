/*
 * Declares one no-argument callback that reports a state change.
 */
package app.ui;

public interface GameListener
{
 void onStateChanged();
}
