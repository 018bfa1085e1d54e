/*
 * Extends Listener2 as a marker and adds no methods of its own.
 */
package app.ui;

public interface GameScreenListener extends Listener2 {
}
