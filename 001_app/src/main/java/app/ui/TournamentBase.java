/*
 * Handles tournament events from a full update by switching on eventType, and on updateKind for
 * event 3. The private tournamentData lookup turns a table id into the tournament info (Item2)
 * held by that table. Events 6 to 9 and 13 change fields on that info; events 18, 19 and 50 change
 * the break state on every table returned for the id. Other events build dialogs or screens: the
 * start countdown, rebuy offers, notifications and final rank. The start countdown writes the
 * notice time into TournamentService.sharedTable and then reads it back. onStart and onReject do
 * nothing.
 */
package app.ui;

import java.util.Vector;

public class TournamentBase implements FullUpdateListener {
    protected static FullUpdateListener handler = null;

    @Override
    public final void notifyFullUpdate(int eventType, Long ownerItemId, int updateKind, int action, Integer rank, Integer prize, Long extraValue,
            String eventPayload, Long duration, Boolean asDialog, Note[] messages, Long replyId, SyncBatch connStatus, Long paymentId, Range range,
            Long callerId, int recordKind, Long playerId, Item2 subscrInfo, String requesterName) {
        Shell.getLogger().debug("**************************\nTournamentEventHandlerImpl.tournamentEvent() handle tournament event with type " + eventType
                + "\n**************************");

        Item2 t = null;

        switch (eventType) {
            // Event 3 carries its sub-kind in updateKind. After either sub-kind, any non-null
            // eventPayload is also shown as an info dialog, with 15000 as the last argument.
            case 3: {
                switch (updateKind) {
                    case 4: {
                        // remember when the notice came and count down to the tournament start
                        TournamentService.sharedTable.put(ownerItemId, new Long(System.currentTimeMillis()));
                        // The time is stored under ownerItemId just before this lookup, so the
                        // countdown starts from the moment the notice arrived.
                        t = tournamentData(ownerItemId);
                        PokerTable table = TableManager.getTableByTableId(ownerItemId.longValue());
                        if (t != null && t.startDelay != null) {
                            // The stored time is read back under the tournament's own id rather
                            // than ownerItemId; a missing entry shows no dialog.
                            Long noticeTime = (Long) TournamentService.sharedTable.get(t.id);
                            if (noticeTime != null) {
                                // Remaining time is notice time plus startDelay minus now. With
                                // startDelay 30000 and a notice stored a few ms earlier, about
                                // 30000 ms remain and the wait dialog opens. Once the start has
                                // passed the result is not positive and nothing is shown.
                                long timeLeft = noticeTime.longValue() + t.startDelay.longValue() - System.currentTimeMillis();
                                if (timeLeft > 0L) {
                                    table.tableView.showWaitDialog(timeLeft, t.name, "_tournamentwillstart", null);
                                }
                            }
                        }
                    }
                    break;

                    // The notice is shown once, and the same status text is then set on every
                    // table returned for the id.
                    case 8: {
                        MessageBox.showNotice("_tournamentwaitingfinish");
                        Vector tables = TableManager.getTablesByTableId(ownerItemId.longValue());

                        for (int i = 0; i < tables.size(); ++i) {
                            PokerTable table = (PokerTable) tables.elementAt(i);
                            table.tableView.showStatus("_tournamentwaitingfinish");
                        }
                    }
                    break;

                    default:
                        break;
                }

                if (eventPayload != null) {
                    WindowManager.createDialog("_info", eventPayload, null, 15000);
                }
            }
            break;

            // Events 6 and 7 switch rebuyEnabled, and 8 and 9 switch paused. Each does nothing
            // when tournamentData finds no table or no tournament data.
            case 6: {
                t = tournamentData(ownerItemId);
                if (t != null) {
                    t.rebuyEnabled = Boolean.TRUE;
                }
            }
            break;

            case 7: {
                t = tournamentData(ownerItemId);
                if (t != null) {
                    t.rebuyEnabled = Boolean.FALSE;
                }
            }
            break;

            case 8: {
                t = tournamentData(ownerItemId);
                if (t != null) {
                    t.paused = Boolean.TRUE;
                }
            }
            break;

            case 9: {
                t = tournamentData(ownerItemId);
                if (t != null) {
                    t.paused = Boolean.FALSE;
                }
            }
            break;

            case 10: {
                PokerTable table = TableManager.getTableByTableId(ownerItemId.longValue());
                if (table != null) {
                    // The rebuy screen is built only when a table exists for the id. Its table,
                    // state 1 and title are set before the texts that read from the table's
                    // tournament data.
                    RebuyScreen rebuyScreen = new RebuyScreen();
                    rebuyScreen.tableId = ownerItemId;
                    rebuyScreen.rebuyState = 1;
                    rebuyScreen.table = table;
                    rebuyScreen.title = "_rebuy";

                    TournamentData rebuyTournamentData = rebuyScreen.table.getTournamentData();
                    rebuyScreen.currency = TournamentHelper.getFeeCashName(rebuyTournamentData.info);

                    FieldValue rebuyStackParam = TournamentHelper.findParam(rebuyTournamentData, "rebuystack");
                    FieldValue rebuyCashParam = TournamentHelper.findParam(rebuyTournamentData, "rebuycash");

                    // Both texts come from attribute hints. The cash text gets the short currency
                    // suffix, so a hint of "100" with a "jm" fee becomes "100 JM", and with any
                    // other fee cash name other than "chips" it stays "100".
                    String stackText = rebuyStackParam.hint;
                    String cashText = rebuyCashParam.hint + TournamentHelper.getCurrencySuffixDefault(rebuyTournamentData.info);
                    int buttonAction = 0;
                    String rebuyQuestion = "_rebuydealtext";

                    String[] actionTexts = new String[] {stackText, cashText};
                    // The deal text shown on the screen is filled with the stack text and the cash
                    // text, in that order.
                    rebuyScreen.messageText = TextUtil2.formatPlaceholders("_rebuydealtext", actionTexts, true);

                    String buttonText = "_makerebuybtnlabel";
                    // amount the player lacks for the rebuy
                    int max = 0;
                    // The rebuy cost is the int value of the "rebuycash" attribute.
                    int rebuyCost = rebuyCashParam.value.intValue.intValue();
                    String rebuyCurrency = rebuyScreen.currency;

                    // The shortfall subtracts both the total and the blocked balance of the fee
                    // currency. With a cost of 500, a total of 300 and 100 blocked it is 100, so
                    // the refill path below is taken. A currency other than "jm" or "chips" leaves
                    // it at 0.
                    if ("jm".equals(rebuyCurrency)) {
                        max = rebuyCost - UserProfile.getTotalJm() - UserProfile.getBlockedJm();
                    } else if ("chips".equals(rebuyCurrency)) {
                        max = rebuyCost - UserProfile.getTotalChips() - UserProfile.getBlockedChips();
                    }

                    // A positive shortfall changes the question to the not-enough-money text
                    // (suffix, amount, suffix), turns the first button into refill with action 3
                    // and makes the screen non-interactive. Otherwise the first button keeps the
                    // rebuy label and action 0.
                    if (max > 0) {
                        String rebuyCurrencySuffix = TournamentHelper.currencySuffix(rebuyTournamentData.info, true);
                        buttonAction = 3;

                        String[] args = new String[] {rebuyCurrencySuffix, String.valueOf(max), rebuyCurrencySuffix};
                        rebuyQuestion = TextUtil2.formatPlaceholders("_rebuynotenoughmoney", args, true);
                        buttonText = "_refill";
                        rebuyScreen.interactive = false;
                    }

                    // Texts and actions are paired by index: the first button is rebuy or refill,
                    // the second is give up with action 1.
                    String[] texts = new String[] {buttonText, "_giveup"};
                    int[] actions = new int[] {buttonAction, 1};

                    // The dialog content and the event duration are set before the table view
                    // either shows the screen or queues it.
                    rebuyScreen.showDialog(rebuyQuestion, stackText, cashText, texts, actions, duration);
                    table.tableView.showOrQueueScreen(rebuyScreen, false, AppConfig.noValue, true, true);
                }
            }
            break;

            case 11: {
                // Event 11 shows eventPayload as an info dialog only when asDialog is TRUE,
                // passing the duration cast to int when one is given. A null or FALSE asDialog
                // shows it as plain text instead.
                Shell.getLogger().debug("tournament notification: " + eventPayload + " dialog = " + asDialog);

                if (asDialog != null && asDialog.booleanValue()) {
                    if (duration == null) {
                        WindowManager.createDialog("_info", eventPayload, null);
                    } else {
                        WindowManager.createDialog("_info", eventPayload, null, (int) duration.longValue());
                    }
                } else {
                    MessageBox.showText(eventPayload, false);
                }
            }
            break;

            case 13: {
                // Event 13 copies recordKind into the player state of the table's tournament info.
                // It does nothing when the table or its data is missing.
                PokerTable table = TableManager.getTableByTableId(ownerItemId.longValue());
                if (table != null && table.getTournamentData() != null) {
                    table.getTournamentData().info.playerState = recordKind;
                }
            }
            break;

            case 14: {
                // A positive replyId always becomes the new instanceId. The old table is destroyed
                // and the client sent to the table for replyId only when an instance id was
                // already set, so the first id just gets recorded. Destruction comes before
                // comeUpToTable.
                if (replyId != null && replyId.longValue() > 0) {
                    t = tournamentData(ownerItemId);
                    if (t != null) {
                        Long oldInstanceId = t.instanceId;
                        t.instanceId = replyId;
                        if (oldInstanceId != null) {
                            PokerTable table = TableManager.getTableByTableId(ownerItemId.longValue());
                            if (table != null) {
                                TableManager.destroyTable2(table);
                            }
                            GameServiceManager.comeUpToTable(replyId, null, false, null);
                        }
                    }
                }
            }
            break;

            // Break start sets state 1 on every table of the tournament that has tournament data
            // and skips the others. The duration is stored
            // before lockTableForBreak, which reads the remaining time from the same data.
            case 18: {
                Vector tables = TableManager.getTablesByTableId(ownerItemId.longValue());
                Shell.getLogger().debug("*********\n" + "TournamentEventHandlerImpl.tournamentEvent() tournament " + ownerItemId.longValue()
                    + "tables count " + tables.size() + "\n" + "*********");

                for (int i = 0; i < tables.size(); ++i) {
                    PokerTable table = (PokerTable) tables.elementAt(i);
                    TournamentData tournamentInfo = table.getTournamentData();
                    if (tournamentInfo == null) {
                        continue;
                    }
                    tournamentInfo.info.breakState = 1;
                    tournamentInfo.setEndTime(duration);
                    MenuWindow.refresh(table.tableView);
                    TournamentHelper.lockTableForBreak(table);
                }
            }
            break;

            case 19: {
                // Break end mirrors break start with state 2 and a new end time, but does not lock
                // the table.
                Vector tables = TableManager.getTablesByTableId(ownerItemId.longValue());
                Shell.getLogger().debug("*********\n" + "TournamentEventHandlerImpl.tournamentEvent() tournament " + ownerItemId.longValue()
                    + "tables count " + tables.size() + "\n" + "*********");

                for (int i = 0; i < tables.size(); ++i) {
                    PokerTable table = (PokerTable) tables.elementAt(i);
                    TournamentData tournamentInfo = table.getTournamentData();

                    if (tournamentInfo != null) {
                        tournamentInfo.info.breakState = 2;
                        tournamentInfo.setEndTime(duration);
                        MenuWindow.refresh(table.tableView);
                    }
                }
            }
            break;

            case 50: {
                Vector tables = TableManager.getTablesByTableId(ownerItemId.longValue());
                Shell.getLogger().debug("*********\n" + "TournamentEventHandlerImpl.tournamentEvent() tournament " + ownerItemId.longValue()
                    + "tables count " + tables.size() + "\n" + "*********");

                for (int i = 0; i < tables.size(); ++i) {
                    PokerTable table = (PokerTable) tables.elementAt(i);
                    TournamentData tournamentInfo = table.getTournamentData();
                    // Event 50 sets break state 3 on each table returned for the id. A missing
                    // "breakduration" attribute makes String.valueOf produce "null" in the waiting
                    // text.
                    tournamentInfo.info.breakState = 3;

                    String[] formattingArguments = new String[] {String.valueOf(TournamentHelper.findIntParam(tournamentInfo.attributes, "breakduration"))};
                    String formattedText = TextUtil2.formatPlaceholders("_trnbreakwaitingmsg", formattingArguments, true);

                    // A table whose partyId equals AppConfig.noValue gets a wait dialog with an
                    // empty title for 60*60*1000 = 3600000 ms. Any other table stores the text as
                    // timerMessage and shows it as a notice.
                    if (table.partyId == AppConfig.noValue) {
                        table.tableView.showWaitDialog(60L * 60L * 1000L, "", formattedText, null);
                    } else {
                        table.timerMessage = formattedText;
                        MessageBox.showNotice(formattedText);
                    }
                }
            }
            break;

            case 55: {
                // The rank result is shown only when range.memberId matches
                // UserProfile.getRewardedVideoId().
                if (UserProfile.getRewardedVideoId() == range.memberId) {
                    PokerTable table = TableManager.getTableByTableId(ownerItemId.longValue());
                    Item2 info = null;
                    // The player state is copied before the result check, so it updates even when
                    // no rank follows. info stays null when the table or its tournament data is
                    // missing.
                    if (table != null && table.getTournamentData() != null) {
                        info = table.getTournamentData().info;
                        info.playerState = range.playerState;
                    }

                    // Without a result there is no rank to show.
                    if (range.result == null) {
                        break;
                    }

                    String innerText;

                    // Result type 4 fills a one-placeholder template with the rank alone. Every
                    // other type fills a two-placeholder template with the rank and a prize text.
                    if (range.result.type == 4) {
                        // in this case we have single rank and should not consider jm or chips here
                        String[] filled = new String[] {range.result.rank.toString()};
                        String messageText = "_tournamentrank1";
                        innerText = TextUtil2.formatPlaceholders(messageText, filled, true);
                    } else {
                        StringBuffer sb = new StringBuffer();

                        // The prize text is built only for types 1 and 3 and only when info was
                        // found. A prize of 250 with prize cash name "jm" gives "250 JM", with
                        // "chips" "250 _chips", and with any other name just "250". Other types
                        // pass an empty string as the second value.
                        if (info != null) {
                            switch (range.result.type) {
                                case 1:
                                case 3:
                                    Object valueObj = range.result.prize;
                                    sb.append(valueObj.toString());
                                    String prizeCashName = TournamentHelper.getPrizeCashName(info);

                                    if ("jm".equals(prizeCashName)) {
                                        sb.append(" ");
                                        sb.append("JM");
                                    } else if ("chips".equals(prizeCashName)) {
                                        sb.append(" ");
                                        sb.append("_chips");
                                    }
                                    break;
                            }
                        }

                        String[] filled = new String[] {range.result.rank.toString(), sb.toString()};
                        String rankText = "_tournamentrank2";
                        innerText = TextUtil2.formatPlaceholders(rankText, filled, true);
                    }

                    String infoTitle = "_info";
                    // The plain dialog gets the quaternary border color before it is shown at the
                    // default window level.
                    DialogForm df = WindowManager.createPlainDialog(infoTitle, innerText, null);
                    df.backScreen.setBorder(GameConfig.colorQuaternary);
                    WindowManager.showWindow(df, false, WindowManager.defaultLevel, true);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public final void onStart(Class type) {
    }

    @Override
    public final void onReject(Class type, boolean flag) {
    }

    /**
     * Returns null without a log when no table exists for the id, and logs a warning before
     * returning null when the table has no tournament data.
     */
    private static Item2 tournamentData(Long ownerItemId) {
        Item2 t;
        t = null;
        PokerTable tournamentTable = TableManager.getTableByTableId(ownerItemId.longValue());

        if (tournamentTable != null) {
            TournamentData tournamentData = tournamentTable.getTournamentData();

            if (tournamentData == null) {
                Shell.getLogger().warn("Table tournament data is null!");
            } else {
                t = tournamentData.info;
            }
        }

        return t;
    }
}
