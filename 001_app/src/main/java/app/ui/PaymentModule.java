/*
 * Client service for cash and chips messages, built like GoogleBillingModule. Each request
 * registers its callback under the callback's interface class and sends one encoded message
 * through PaymentSession. The dispatch method for that class takes the listener and forwards the
 * reply. The class also holds static state: the nick, the cash-enabled flag set from settings, and
 * default handlers for refill info and user cash. On each active session it requests the current
 * cash.
 */
package app.ui;

public final class PaymentModule extends ServiceBase implements PaymentHandler {

    private static PaymentModule instance;
    private static String nick = null;
    private static boolean enabled;
    /**
     * Set by GoogleBillingModule.initBridge from whether the server offers mobile payments.
     */
    public boolean billingEnabled;
    /**
     * Default callbacks that can be passed to requestChipsRefillInfo and requestUserCash.
     */
    public static PurchaseResultCallback defaultRefillRequest = new ChipsRefillInfoHandler();
    public static RestoreResultCallback userCashHandler = new UserCashHandler();

    private PaymentModule() {
        super(8, true);
    }

    public static PaymentModule getInstance() {
        if (instance == null) {
            instance = new PaymentModule();
    	}
    	return instance;
    }

    @Override
    public final MessageHandler createHandler() {
    	return new PaymentSession(Platform.getContext(), this);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Sends message 28 with an empty body; the reply arrives at dispatchRefillResult.
     */
    public static void requestChipsRefill(FlagsCallback callback) {
        if (getInstance().registerListener(rwClass != null ? rwClass : (rwClass = loadClass("app.ui.FlagsCallback")), callback, true)) {
            PaymentSession session = (PaymentSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            session.send(28, codedWriter.toByteArray());
        }
    }

    /**
     * The count is written as field 1 only when non-null. The reply arrives at dispatchUserInfo.
     */
    public static void requestOperations(ItemsCallback callback, Integer count) {
        if (getInstance().registerListener(ryClass != null ? ryClass : (ryClass = loadClass("app.ui.ItemsCallback")), callback, true)) {
            PaymentSession session = (PaymentSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            if (count != null) {
                codedWriter.writeInt32(1, count.intValue());
            }

            session.send(9, codedWriter.toByteArray());
        }
    }

    /**
     * Writes the activity flag and a fixed 1 as field 2. The reply arrives at dispatchResetResult.
     */
    public static void requestChipsReset(boolean activity, ItemCallback callback) {
    	if (getInstance().registerListener(rvClass != null ? rvClass : (rvClass = loadClass("app.ui.ItemCallback")), callback, false)) {
            PaymentSession session = (PaymentSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            codedWriter.writeBool(1, activity);
            codedWriter.writeUInt32(2, 1);

            session.send(36, codedWriter.toByteArray());
    	}
	}

    /**
     * The int amount is written as int64, so it widens without loss. The reply arrives at
     * dispatchTransfer.
     */
    public static void sendTransfer(RecordCallback callback, long moneyId, int amount) {
        if (getInstance().registerListener(rxClass != null ? rxClass : (rxClass = loadClass("app.ui.RecordCallback")), callback, false)) {
            PaymentSession session = (PaymentSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            codedWriter.writeInt64(1, moneyId);
            codedWriter.writeInt64(2, amount);
            session.send(26, codedWriter.toByteArray());
        }
    }

    /**
     * Sends nothing itself: the friend lookup runs first, and FindUsersByNickHandler then calls
     * sendTransfer or answers the callback with not found.
     */
    public static void findUsersByNick(RecordCallback callback, String nick, int amount) {
        UserProfileService.requestFriends(nick, new FindUsersByNickHandler(nick, amount, callback));
    }

    /**
     * Sends message 32 with an empty body; the reply arrives at dispatchUserCash.
     */
    public static void requestUserCash(RestoreResultCallback callback) {
        if (getInstance().registerListener(rsClass != null ? rsClass : (rsClass = loadClass("app.ui.RestoreResultCallback")), callback, true)) {
            PaymentSession session = (PaymentSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            session.send(32, codedWriter.toByteArray());
        }
    }

    /**
     * Runs on every login. It asks for current cash with the rewarded video id, then creates a
     * ChipsResetHandler. The reply goes to UserCashRequestHandler, which sends follow-up message
     * 3.
     */
    @Override
    public final void onSessionChanged(boolean active) {
    	super.onSessionChanged(active);
    	// An inactive session only reaches super; no request is made.
    	if (!active) {
    		return;
    	}
    	UserCashRequestHandler usercashReqWaiter = new UserCashRequestHandler(this);
    	long rewardedVideoId = UserProfile.getRewardedVideoId();
    	// Registering under GroupsCallback routes the reply through dispatchUserCashUpdate to the
    	// waiter's onGroupsLoaded.
    	if (getInstance().registerListener(sbClass != null ? sbClass : (sbClass = loadClass("app.ui.GroupsCallback")), usercashReqWaiter, false)) {
            PaymentSession session = (PaymentSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();

            codedWriter.writeInt64(1, rewardedVideoId);
            if (null != null) {
                codedWriter.writeBool(2, ((Boolean) null).booleanValue());
            }

            session.send(1, codedWriter.toByteArray());
    	}
    	new ChipsResetHandler(this);
    } 

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * As in GoogleBillingModule, each cached class field serves both the request method and the
     * dispatch method of one callback kind.
     */
    private static Class rvClass;

    @Override
    public final void dispatchResetResult(ObjectRef response) {
    	ItemCallback callback = (ItemCallback) takeListener(rvClass != null ? rvClass : (rvClass = loadClass("app.ui.ItemCallback")));
    	if (callback != null) {
            callback.onItemLoaded(response);
        }
    }

    private static Class sbClass;

    @Override
    public final void dispatchUserCashUpdate(ObjectRef response, CashUpdate[] userCash) {
    	GroupsCallback integerCallback = (GroupsCallback) takeListener(sbClass != null ? sbClass : (sbClass = loadClass("app.ui.GroupsCallback")));
    	if (integerCallback != null) {
    		integerCallback.onGroupsLoaded(response, userCash);
    	}
    }

    private static Class ryClass;

    @Override
    public final void dispatchUserInfo(ObjectRef response, MoneyOperation[] userInfo) {
        ItemsCallback operationsCallback = (ItemsCallback) takeListener(ryClass != null ? ryClass : (ryClass = loadClass("app.ui.ItemsCallback")));
        if (operationsCallback != null) {
            operationsCallback.onItemsLoaded(response, userInfo);
        }
    }

    private static Class rrClass;

    @Override
    public final void dispatchChipsRefillInfo(ObjectRef response, PaymentData purchaseInfo) {
        PurchaseResultCallback callback =
                (PurchaseResultCallback) takeListener(rrClass != null ? rrClass : (rrClass = loadClass("app.ui.PurchaseResultCallback")));
        if (callback != null) {
            callback.onPurchaseResult(response, purchaseInfo);
        }
    }

    private static Class rwClass;

    @Override
    public final void dispatchRefillResult(Boolean newStatus, Long availableJM, Long availableChips, Integer declineCode) {
        FlagsCallback refillResultCallback =
                (FlagsCallback) takeListener(rwClass != null ? rwClass : (rwClass = loadClass("app.ui.FlagsCallback")));
        if (refillResultCallback != null) {
            refillResultCallback.onStatus(newStatus, availableJM, availableChips, declineCode);
        }
    }

    private static Class rsClass;

    @Override
    public final void dispatchUserCash(ObjectRef response, PaymentData purchaseInfo) {
        RestoreResultCallback callback =
                (RestoreResultCallback) takeListener(rsClass != null ? rsClass : (rsClass = loadClass("app.ui.RestoreResultCallback")));
        if (callback != null) {
            callback.onRestoreResult(response, purchaseInfo);
        }
    }

    private static Class rxClass;

    @Override
    public final void dispatchTransfer(ObjectRef response) {
    	RecordCallback sendTransfer = (RecordCallback) takeListener(rxClass != null ? rxClass : (rxClass = loadClass("app.ui.RecordCallback")));
    	if (sendTransfer != null) {
            sendTransfer.onRecordLoaded(response);
        }
    }

    // resolves a listener class by its name
    private static final Class loadClass(String name) {
    	try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

    public static void showError(ObjectRef response) {
    	if (response.message != null) {
            WindowManager.createDialog("_err", response.message, null);
        }
    }

    @Override
    public final void handleSettings(CashUpdate setting) {
        long amount = setting.value;
        Long blocked = setting.secondary;

        switch (setting.type) {
            case 1:
                setEnabled(Boolean.TRUE.equals(setting.flag));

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

    public static String getNick() {
        return nick;
    }

    public static void setNick(String nickName) {
        nick = nickName;
    }

    /**
     * Returns the flag last set by setEnabled; it is false until set.
     */
    public static boolean isCashEnabled() {
        return enabled;
    }

	/**
	 * Sends message 30 with an empty body; the reply arrives at dispatchChipsRefillInfo.
	 */
	public static void requestChipsRefillInfo(PurchaseResultCallback purchaseLoader) {
		if (getInstance().registerListener(rrClass != null ? rrClass : (rrClass = loadClass("app.ui.PurchaseResultCallback")), purchaseLoader, false)) {
            PaymentSession session = (PaymentSession) getInstance().handler;
            CodedOutputWriter codedWriter = CodedOutputWriter.newInstance();
            session.send(30, codedWriter.toByteArray());
        }
	}

}
