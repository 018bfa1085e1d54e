/*
 * Callback for an application review request that logs each outcome and, when a result arrives,
 * shows the user either a thank-you dialog or an error dialog.
 */
package app.ui;

final class AppReviewResponseListener implements ResultListenerF {

    private final RateScreen parent;

    AppReviewResponseListener(RateScreen parent) {
        this.parent = parent;
    }

    @Override
    public final void onStart(Class c) {
        // nothing to do here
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

        // Status code 1 counts as success and shows the thank-you text; any other code shows
        // statusInfo.message in an error dialog.
        if (statusInfo.code == 1) {
            WindowManager.createDialog("", "_rateappthankyou", null, 3000);
        } else {
            WindowManager.createErrorDialog(statusInfo.message, null);
        }
    }

}
