package app.ui;

final class ErrorCodeListener implements SimpleCallback {
	private int retryCount = 0;

	@Override
	public final void onLoad(Class model) {
	}

	/**
	 * Any reject reports error code 2, and loads are ignored.
	 */
	@Override
	public final void onReject(Class model, boolean soft) {
		ErrorReporter.report(2);
	}
}
