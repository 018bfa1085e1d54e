/*
 * Receives the cash reply to the login request made in PaymentModule.onSessionChanged. It copies
 * the returned totals into UserProfile, then sends message 3 carrying the rewarded video id.
 */
package app.ui;

final class UserCashRequestHandler implements GroupsCallback {

    private final PaymentModule module;

    UserCashRequestHandler(PaymentModule module) {
        this.module = module;
    }

    @Override
    public final void onStart(Class requestClass) {
    }

    @Override
    public final void onReject(Class requestClass, boolean id) {
        Shell.getLogger().debug("UserCashRequest - reject");
    }

    // updating current values
    @Override
    public final void onGroupsLoaded(ObjectRef response, CashUpdate[] values) {
        // Values are applied only when the response code is 1. Types 1 and 2 are handled like
        // PaymentModule.handleSettings but leave the cash-enabled flag untouched; blocked values
        // are written only when present, and long values are cast to int.
        if (response.code == 1) {
            for (int i = 0; i < values.length; ++i) {
                CashUpdate setting = values[i];
                long amount = setting.value;
                Long blocked = setting.secondary;

                switch (setting.type) {
                    case 1:
                        if (blocked != null) {
                            UserProfile.setBlockedJm((int) blocked.longValue());
                        }
                        UserProfile.setTotalJm((int) amount);
                        break;

                    case 2:
                        if (blocked != null) {
                            UserProfile.setBlockedChips((int) blocked.longValue());
                        }
                        UserProfile.setTotalChips((int) amount);
                        break;

                    default:
                        break;
                }
            }
        }
        // The follow-up is sent whatever the response code, straight through the module's session
        // with no listener registration. The rewarded video id is read again here rather than
        // reused from the login request.
        PaymentSession session = (PaymentSession) module.handler;
        long rewardedVideoId = UserProfile.getRewardedVideoId();
        CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();
        codedWriter.writeInt64(1, rewardedVideoId);
        if (null != null) {
            codedWriter.writeBool(2, ((Boolean) null).booleanValue());
        }
        session.send(3, codedWriter.toByteArray());
    }
}
