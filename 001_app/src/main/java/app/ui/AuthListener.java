/*
 * Callbacks for a login's outcome: success, or an error carrying a result code.
 */
package app.ui;

public interface AuthListener {
	void onAuthError(int errorCode);

	void onAuthSuccess();
}
