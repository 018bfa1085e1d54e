/*
 * Callback for an application review request that only logs: a rejection is logged as an error and
 * a result as an info line carrying the returned status code.
 */
package app.ui;

final class AppReviewLogListener implements ResultListenerF {

	private final RateScreen parent;

	AppReviewLogListener(RateScreen parent) {
		this.parent = parent;
	}

	@Override
	public final void onStart(Class c) {
	}

	@Override
	public final void onReject(Class c, boolean serviceProblem) {
		Shell.getLogger().error("addApplicationReviewRequest - reject");
	}

	@Override
	public final void onResult(StatusInfo statusInfo) {
		Shell.getLogger().info(
				new StringBuffer("addApplicationReviewResponse: ").append(
						statusInfo.code).toString());
	}

}
