/*
 * Callback that ignores the start notice and reports error 2 through Platform when a request is
 * rejected.
 */
package app.ui;

final class ErrorCodeListener implements SimpleCallback {
	private int retryCount = 0;

	@Override
	public final void onStart(Class model) {
	}

	@Override
	public final void onReject(Class model, boolean soft) {
		Platform.reportError(2, null);
	}
}
