/*
 * Declares two argument-less callbacks, onStart and onStop, for implementing classes.
 */
package app.ui;

public interface Callback2 {
	public void onStart();
	public void onStop();
}
