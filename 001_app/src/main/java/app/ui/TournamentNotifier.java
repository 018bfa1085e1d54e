/*
 * Event 15 asks the window factory, cast to GameController, whether this tournament invitation may
 * be accepted. If not, it replies at once with the "_invdeclinenotallowed" status; otherwise it
 * vibrates and opens a six-choice list dialog whose selection goes to an InviteDialogCallback. The
 * notifier is the reply listener on both paths, so handleInfo gets the outcome and shows an error
 * for any code other than 1. Event handling and error display both hold the monitor of
 * SettingsStore.getInstance().
 */
package app.ui;

/**
 * Shows tournament invitations and reports failed invitation replies.
 */
public final class TournamentNotifier implements TournamentInfoHandler, FullUpdateListener {

    @Override
    public final void notifyFullUpdate(int eventType, Long ownerItemId, int updateKind, int action, Integer rank, Integer prize, Long extraValue,
            String eventPayload, Long duration, Boolean asDialog, Note[] messages, Long replyId, SyncBatch connStatus, Long paymentId, Range range,
            Long tournamentId, int recordKind, Long playerId, Item2 tournament, String eventText) {
        synchronized (SettingsStore.getInstance()) {
            switch (eventType) {
            case 15: {

                Long tournamentControllerId = tournament.id;
                boolean jagMoneyAvailable = ((GameController) WindowManager.getWindowFactory())
                        .canInviteToTournament(tournamentId.longValue(), tournament);

                // The immediate reply passes accept TRUE with a status id and no cancel, the same
                // form the callback uses for decline reasons. It returns before any dialog is
                // built.
                if (!jagMoneyAvailable) {
                    TournamentService.requestTournamentInfo(tournamentControllerId, tournamentId, Boolean.TRUE, "_invdeclinenotallowed",
                            this, false);
                    return;
                }

                FxMoves.vibrate();
                DialogForm dialog;
                String[] buttonLabels;
                ActionButton[] buttons;

                {
                    // string preparation
                    StringBuffer infoBuffer = new StringBuffer();
                    // The invitation text is eventText, the start marker, " sit-n-go " only for
                    // start type 1, the quoted name and the prize-pool marker. The amount with its
                    // short currency suffix follows only when prizePool is known.
                    infoBuffer.append(eventText);
                    infoBuffer.append(" _invtournamentstart ");

                    if (tournament.startType == 1) {
                        infoBuffer.append(" sit-n-go ");
                    }

                    infoBuffer.append("\"" + tournament.name + "\"");
                    infoBuffer.append(" _prizepool ");

                    Long prizepool = tournament.prizePool;
                    if (prizepool != null) {
                        infoBuffer.append(String.valueOf(prizepool) + " " + TournamentHelper.getCurrencySuffixDefault(tournament));
                    }

                    String[] choiceTitles = new String[] { "_yes", "_no", "_invdeclinebusy",
                            "_invdeclinealreadyplaying", "_invdeclinegottago", "_invdeclinemaybelater" };
                    // Ids are paired with the labels by index, 1 for "_yes" through 6 for
                    // "_invdeclinemaybelater".
                    int[] choiceIndexes = new int[] { 1, 2, 3, 4, 5, 6 };

                    buttonLabels = choiceTitles;

                    buttons = new ActionButton[buttonLabels.length];
                    for (int i = 0, e = buttonLabels.length; i < e; ++i) {
                        TextItem labelWidget = new TextItem(buttonLabels[i]);
                        labelWidget.textColor = Screen.buttonText;

                        // Labels from index 2 on, the four decline reasons, use the small text
                        // style.
                        if (i >= 2) {
                            labelWidget.setLayout(TextStyle.getSmall());
                        }

                        ActionButton button = new ActionButton();
                        button.setId(choiceIndexes[i]);
                        button.setContent(labelWidget, -1, -2, true);
                        buttons[i] = button;
                    }

                    // tournament.id becomes the callback's tournament id and the tournamentId
                    // argument its player id, the same order as the immediate reply above.
                    InviteDialogCallback callback = new InviteDialogCallback(this, tournamentControllerId, tournamentId, this);

                    dialog = WindowManager.createListDialog(
                            /* header */"_invtournamentdialogcaption",
                            /* text */infoBuffer.toString(),
                            /* buttons */buttons,
                            /* callback */callback,
                            /* text style */Screen.dialogText);

                    dialog.setAlignment(3);

                    // The dialog has a timeout of 600000 and ignores presses for 1000 ms after it opens.
                    dialog.timeoutCounter = 600000;
                    dialog.timeoutMillis = 1000L;

                    // The dialog is shown at window level 16 once its timeout fields are set.
                    WindowManager.showWindow(dialog, false, 16, true);
                }
            }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public final void onStart(Class type) {
    }

    @Override
    public final void onReject(Class type, boolean flag) {
    }

    @Override
    public final void handleInfo(Session session) {
        // Code 1 is taken as success and shows nothing. Any other code shows the default "_err"
        // text followed by the session message, under the same settings lock as the event handler.
        if (session.code != 1) {
            String errorText = LocalizedStrings.getDefaultString("_err") + " " + session.message;

            synchronized (SettingsStore.getInstance()) {
                MessageBox.showError(errorText);
            }
        }
    }

}
