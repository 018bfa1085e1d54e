/*
 * Completes a transfer by nickname. The friend lookup's batch is searched for the nick, and the id
 * of the match goes to PaymentModule.sendTransfer; otherwise the waiting RecordCallback gets a
 * not-found reply.
 */
package app.ui;

final class FindUsersByNickHandler implements BatchListener {

    private final String nick;
    private final int amount;
    private final RecordCallback handler;

    FindUsersByNickHandler(String nick, int amount, RecordCallback handler) {
        this.nick = nick;
        this.amount = amount;
        this.handler = handler;
    }

    @Override
    public final void onStart(Class requestClass) {
    }

    @Override
    public final void onReject(Class requestClass, boolean id) {
        Shell.getLogger().debug("find users by nick request - reject");
    }

    /**
     * The first entry whose name equals nick, ignoring case, wins, and its deadline field is used
     * as the money id. With no match the id stays AppConfig.noValue. Any id not above zero sends
     * code 15 with "_usernotfound" straight to the handler without a server call, and so does an
     * empty batch.
     */
    @Override
    public final void onBatch(FileMetadata[] batch) {
        long moneyId = AppConfig.noValue;
        FileMetadata fileMeta;
        for (int i = 0; i < batch.length; ++i) {
            fileMeta = batch[i];
            if (nick.equalsIgnoreCase(fileMeta.name)) {
                moneyId = fileMeta.deadline;
                break;
            }
        }

        if (moneyId > 0) {
            // The analytics event is logged before the transfer request is sent.
            Analytics.logEvent("transfer_event", "jm_transfer", "from:" + UserProfile.getNick() + ";to=" + nick, new Long(amount));
            PaymentModule.sendTransfer(handler, moneyId, amount);
        } else {
            ObjectRef response = new ObjectRef();
            response.code = 15;
            response.message = "_usernotfound";
            handler.onRecordLoaded(response);
        }
    }
}
