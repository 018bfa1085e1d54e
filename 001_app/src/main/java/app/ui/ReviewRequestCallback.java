/*
 * Handles the server's reply to the review check that UserProfileService sends at start. A reject
 * is only logged. A completed status with code 15 is logged as an existing review. Any other code
 * uses the login count and the rate-cancelled flag to decide whether to start a RateAppThread,
 * which shows the rating screen.
 */
package app.ui;

final class ReviewRequestCallback implements CompletionListener {

    private final UserProfileService service;

    ReviewRequestCallback(UserProfileService service) {
        this.service = service;
    }

    @Override
    public void onStart(Class iface) {
    }

    @Override
    public void onReject(Class iface, boolean floodlocked) {
        Shell.getLogger().logError("checkApplicationReviewRequest - reject");
    }

    @Override
    public void onCompleted(StatusInfo status) {
        Shell.getLogger().logInfo("checkApplicationReviewResponse: " + status.code);
        if (status.code != 15) {
            boolean show = false;
            // The check is answered before the login it comes with is counted.
            int logins = Settings2.getLoginsAmount() + 1;
            if (Settings2.isRateCancelled()) {
                // After a cancelled rating the prompt recurs every fifth login counted from the
                // seventh: logins 7, 12 and 17 give a remainder of 0, while login 10 gives 3.
                if ((logins - 7) % 5 == 0) {
                    // show rate dialog again
                    show = true;
                }
            } else {
                // Without a cancellation the prompt appears only once, at exactly the seventh
                // login.
                if (logins == 7) {
                    // first time logins amount reaches 7
                    show = true;
                }
            }

            if (show) {
                RateAppThread thread = new RateAppThread(this);
                thread.start();
            }
        } else {
            Shell.getLogger().logInfo("application review was already added");
        }
    }
}
