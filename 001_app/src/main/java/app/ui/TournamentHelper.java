/*
 * Static helpers that read tournament attributes by name, format labels, times and dates, search
 * member and table lists, and open the break wait dialog. Attributes are FieldValue entries looked
 * up by linear scan, and the first match wins. Two shapes are handled: an ObjectList (findParam,
 * findIntParam) and the FieldValue array of Item2 (the cash-name readers). Every method that
 * writes text into the shared formatBuffer holds its monitor from reset to toString().
 * buyInLabelFull, describeAddon and the rebuy helpers are built on findParam and the cash-name
 * readers.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

public final class TournamentHelper {
    public static String startTypeFilter = "TournamentStartTypeFilter";
    public static String feeTypeFilter = "TournamentFeeTypeFilter";
    /**
     * Shared scratch buffer. Each writer clears it, appends and copies it out with toString()
     * inside synchronized(formatBuffer), so concurrent callers cannot interleave their text.
     */
    private static StringBuffer formatBuffer = new StringBuffer();

    public static Integer getMemberCount(ObjectList objectList) {
        return findIntParam(objectList, "members");
    }

    /**
     * Returns the intValue of the first FieldValue whose name equals name, and that value may
     * itself be null. A null list or no match also gives null.
     */
    public static Integer findIntParam(ObjectList objectList, String name) {
        if (objectList != null) {
            for (int i = 0; i < objectList.count(); i++) {
                if (name.equals(((FieldValue) objectList.get(i)).name)) {
                    return ((FieldValue) objectList.get(i)).value.intValue;
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Payment type 1 maps to "JagMoney", 2 to "_chips", 3 to "_ordinary", and any other value to
     * an empty string.
     */
    public static String currencyLabel(int paymentType) {
        String paymentStr;

        switch (paymentType) {
        case 1:
            paymentStr = "JagMoney";
            break;

        case 2:
            paymentStr = "_chips";
            break;

        case 3:
            paymentStr = "_ordinary";
            break;

        default:
            paymentStr = "";
            break;
        }

        return paymentStr;
    }

    /**
     * Formats as H:MM in the default time zone, with the hour unpadded and the minute padded: 9
     * hours 5 minutes gives "9:05", 14:30 gives "14:30".
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        synchronized (formatBuffer) {
            formatBuffer.setLength(0);
            formatBuffer.append(hours);
            formatBuffer.append(":");

            if (minutes < 10) {
                formatBuffer.append(0);
            }

            formatBuffer.append(minutes);
            return formatBuffer.toString();
        }
    }

    /**
     * Returns the string value of the first "feecashname" attribute, or null when there is none.
     * When attributes is null it returns the text "tournament profile is null", which, like null,
     * matches neither "jm" nor "chips" in the callers' comparisons.
     */
    public static String getFeeCashName(Item2 t) {
        FieldValue[] einfo = t.attributes;

        if (einfo != null) {
            for (int i = 0; i < einfo.length; ++i) {
                FieldValue attachment = einfo[i];

                if ("feecashname".equals(attachment.name)) {
                    return attachment.value.stringValue;
                }
            }

            return null;
        } else {
            return "tournament profile is null";
        }
    }

    /**
     * Gives " JagMoney" (long) or " JM" (short) for a "jm" fee, " _chips" for a "chips" fee
     * whatever the format, and an empty string otherwise. The leading space lets callers append it
     * straight after a number.
     */
    public static String currencySuffix(Item2 tournament, boolean longFormat) {
        synchronized (formatBuffer) {
            formatBuffer.setLength(0);

            String cashName = getFeeCashName(tournament);

            if ("jm".equals(cashName)) {
                formatBuffer.append(" ");
                if (longFormat) {
                    formatBuffer.append("JagMoney");
                } else {
                    formatBuffer.append("JM");
                }
            } else if ("chips".equals(cashName)) {
                formatBuffer.append(" ");
                formatBuffer.append("_chips");
            }

            return formatBuffer.toString();
        }
    }

    /**
     * @return jm or chips or ordinary
     */
    public static String getCurrencyType(TournamentData tournament) {
        // Null, unknown names and the text returned for missing attributes all fall through to
        // "ordinary".
        String currency = TournamentHelper.getFeeCashName(tournament.info);

        if ("jm".equals(currency)) {
            return "jm";
        } else if ("chips".equals(currency)) {
            return "chips";
        } else {
            return "ordinary";
        }
    }

    public static String buyInLabel(TournamentData tournament, String javaFeeText, boolean addCurrency) {
        // Shorthand for buyInLabelFull with buyInOnly set to true.
        return buyInLabelFull(tournament, javaFeeText, addCurrency, true);
    }

    /**
     * @param tournament
     * @param fee
     *            text used when there is no positive cash fee
     * @param addCurrency
     *            append the currency to the cash fee
     * @param buyInOnly
     *            include the cash fee of the buy-in
     * @return buy-in label, never null
     */
    public static String buyInLabelFull(TournamentData tournament, String fee, boolean addCurrency, boolean buyInOnly) {
        String currencySuffix = "";

        // The suffix is computed once here; whether it is appended later depends on addCurrency,
        // which the cash branch may clear.
        if (addCurrency) {
            currencySuffix = currencySuffix(tournament.info, false);
        }

        FieldValue feeTypeAinfo = findParam(tournament, "feetype");
        String label;

        // With no "feetype" attribute the label is simply empty.
        if (feeTypeAinfo != null) {
            int feetype = feeTypeAinfo.value.intValue.intValue();
            label = null;

            // The cash amount is used only for fee types 1 and 3 when buyInOnly is set; a missing
            // "feecash" attribute counts as 0.
            if (buyInOnly && (feetype == 1 || feetype == 3)) {
                FieldValue labeledItem = findParam(tournament, "feecash");
                int amount;

                if (labeledItem != null) {
                    amount = labeledItem.value.intValue.intValue();
                } else {
                    amount = 0;
                }

                // With no positive amount, the label becomes the caller's fee text itself, or
                // stays null when fee is null.
                if (amount <= 0) {
                    if (fee != null) {
                        label = fee;
                    }
                } else {
                    label = String.valueOf(amount);

                    // Clearing addCurrency after appending the suffix keeps the ticket branch
                    // below from adding it a second time. For example, feecash 100 with a "jm" fee
                    // gives "100 JM" once.
                    if (addCurrency) {
                        label = label + currencySuffix;
                        addCurrency = false;
                    }
                }
            }

            // a fee text taken over from the caller stays as it is
            if ((fee == null || label != fee) && (feetype == 2 || feetype == 3)) {
                // In this branch feetype is 2 or 3. Type 3 with a label combines it with "_ticket"
                // through the cash-and-ticket template, for example "100 JM" and "_ticket". Type
                // 2, or type 3 whose label is still null (fee null, no positive amount), becomes
                // "_ticket" alone.
                if (feetype != 2 && label != null) {
                    label = feetype == 3 && label != null
                            ? TextUtil2.formatWithTwo("_tournamentbuyinlabelcashandticket", addCurrency ? label + currencySuffix : label, "_ticket")
                            : "";
                } else {
                    label = "_ticket";
                }
            }
        } else {
            label = "";
        }

        // A label still null here (for example type 1 with buyInOnly false) is handed to
        // TextUtil.toStringOrEmpty.
        return TextUtil.toStringOrEmpty(label);
    }

    /**
     * Returns the smallest positive member size as text. Null sizes and values of 0 or less are
     * skipped, and an empty string means no positive size was found: sizes 0, 500 and 200 give
     * "200".
     */
    public static String minPositiveValue(MatchMembers table) {
        ObjectList objectList = table.members;

        long chipStackMin = Long.MAX_VALUE;

        boolean atLeastOneisPositive = false;

        for (int j = 0; j < objectList.count(); ++j) {
            ItemRecord item = (ItemRecord) (objectList.get(j));
            Long chips = item.size;

            if (chips != null) {
                long chipsValue = chips.longValue();

                if (chipsValue < chipStackMin && chipsValue > 0L) {
                    atLeastOneisPositive = true;
                    chipStackMin = chipsValue;
                }
            }
        }

        return atLeastOneisPositive ? String.valueOf(chipStackMin) : "";
    }

    /**
     * Returns the first attribute with the given name, or null when there is none. Unlike
     * findIntParam, it reads tournament.attributes without a null check.
     */
    public static FieldValue findParam(TournamentData tournament, String paramName) {
        ObjectList objectList = tournament.attributes;

        for (int i = 0; i < objectList.count(); ++i) {
            FieldValue item = (FieldValue) (objectList.get(i));

            if (item.name.equals(paramName)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Matches on memberId and logs before returning null when there is no match.
     */
    public static Range findMemberInfo(TournamentData tournamentInfo, long memberId) {
        ObjectList objectList = tournamentInfo.members;

        for (int j = 0; j < objectList.count(); ++j) {
            Range entry = (Range) (objectList.get(j));

            if (memberId == entry.memberId) {
                return entry;
            }
        }

        Shell.getLogger().debug("Member info for id " + memberId + " not found");

        return null;
    }

    /**
     * A table matches when item.matchInfo.version equals tableId; tableId must be non-null.
     */
    public static MatchMembers findTableById(TournamentData tournament, Long tableId) {
        ObjectList objectList = tournament.tables;

        for (int i = 0; i < objectList.count(); ++i) {
            MatchMembers item = (MatchMembers) (objectList.get(i));

            if (item.matchInfo.version.longValue() == tableId.longValue()) {
                return item;
            }
        }

        Shell.getLogger().debug("Table with id " + tableId + " not found in tournament data");

        return null;
    }

    /**
     * The wait dialog runs for the remaining time taken from the table's tournament data, which
     * must be present. A null table does nothing.
     */
    public static void lockTableForBreak(PokerTable table) {
        if (table != null) {
            TournamentData tournamentInfo = table.getTournamentData();
            Item2 tournament = tournamentInfo.info;

            long timeout = tournamentInfo.getRemainingTime();

            Shell.getLogger().debug("*********\n" + "TournamentHelper.lockTableForBreak() timeout " + timeout + "\n" + "*********");

            ScrollPanel2 menu = null;

            // The rebuy and addon menu (item ids 12 and 11) is attached only when playerState is
            // 2, the table has a place number other than AppConfig.noValue, and rebuyEnabled is
            // TRUE; a null rebuyEnabled counts as false. Otherwise the dialog opens with a null
            // menu.
            if (tournament.playerState == 2 && table.placeNumber != AppConfig.noValue
                && (Boolean.TRUE.equals(tournament.rebuyEnabled))) {
                Widget itemRebuy = GameMenu.createMenuItem("_rebuybtnlabel", 12, table.tableView);
                Widget itemAddon = GameMenu.createMenuItem("_addonbtnlabel", 11, table.tableView);

                menu = new ScrollPanel2(Constants.MENU_STYLE);
                menu.setWidthMatchParent(false);
                menu.setTransparent(true);
                menu.setAlignment(1);
                menu.add(itemRebuy).append(itemAddon);

                itemRebuy.setFocusable(true);
                itemAddon.setFocusable(true);
            }

            table.tableView.showWaitDialog(timeout, "_tournamentbreakheader", "_breakontablelabel", menu);
        }
    }

    /**
     * Overwrites the stored record that has the same memberId field by field. The member must
     * already be in the list, because the lookup result is used without a null check.
     */
    public static void updateMemberInfo(TournamentData tournamentInfo, Range newRuntimeRecord) {
        Range runtimeRecord = findMemberInfoByEntry(tournamentInfo, newRuntimeRecord);

        runtimeRecord.name = newRuntimeRecord.name;
        runtimeRecord.result = newRuntimeRecord.result;
        runtimeRecord.score = newRuntimeRecord.score;
        runtimeRecord.playerState = newRuntimeRecord.playerState;
        runtimeRecord.memberId = newRuntimeRecord.memberId;
    }

    /**
     * Reads the long value of "starttime", or returns 0 when the attribute is missing.
     */
    public static long getStartTime(TournamentData tournamentInfo) {
        FieldValue startAttachement = findParam(tournamentInfo, "starttime");

        return startAttachement != null ? startAttachement.value.longValue.longValue() : 0L;
    }

    /**
     * Formats as D.MM with the day unpadded and the month padded: March 5 gives "5.03".
     */
    public static String formatDate(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar months start at 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        synchronized (formatBuffer) {
            formatBuffer.setLength(0);
            formatBuffer.append(day);
            formatBuffer.append(".");

            if (month < 10) {
                formatBuffer.append(0);
            }

            formatBuffer.append(month);
            return formatBuffer.toString();
        }
    }

    /**
     * Same lookup as getFeeCashName but for "prizecashname", with the same null and
     * missing-attributes results.
     */
    public static String getPrizeCashName(Item2 t) {
        FieldValue[] einfo = t.attributes;

        if (einfo != null) {
            for (int i = 0; i < einfo.length; ++i) {
                FieldValue attachment = einfo[i];

                if ("prizecashname".equals(attachment.name)) {
                    return attachment.value.stringValue;
                }
            }

            return null;
        } else {
            return "tournament profile is null";
        }
    }

    /**
     * Returns the largest positive member size as text, starting below every possible value. Sizes
     * 0, 500 and 200 give "500"; an empty string means no positive size was found.
     */
    public static String maxPositiveValue(MatchMembers table) {
        ObjectList objectList = table.members;

        long chipStackMax = Long.MIN_VALUE;

        boolean atLeastOneisPositive = false;

        for (int j = 0; j < objectList.count(); ++j) {
            ItemRecord item = (ItemRecord) (objectList.get(j));
            Long chips = item.size;

            if (chips != null) {
                long chipsValue = chips.longValue();

                if (chipsValue > chipStackMax && chipsValue > 0L) {
                    atLeastOneisPositive = true;
                    chipStackMax = chipsValue;
                }
            }
        }

        return atLeastOneisPositive ? String.valueOf(chipStackMax) : "";
    }

    /**
     * Matches on memberId like findMemberInfo but returns null without logging.
     */
    public static Range findMemberInfoByEntry(TournamentData tournamentInfo, Range entry_runtime) {
        ObjectList objectList = tournamentInfo.members;

        for (int j = 0; j < objectList.count(); ++j) {
            Range entry = (Range) (objectList.get(j));

            if (entry.memberId == entry_runtime.memberId) {
                return entry;
            }
        }

        return null;
    }

    /**
     * True only when the "break" int is exactly 1. A missing list, a missing attribute or a null
     * value all give false.
     */
    public static boolean isBreak(ObjectList objectList) {
        Integer intParam = findIntParam(objectList, "break");
        boolean breakFlag = intParam != null ? (intParam.intValue() == 1) : false;

        return breakFlag;
    }

    /**
     * Returns the int "prizepool" value widened to long, or AppConfig.noValue when the attribute
     * is missing.
     */
    public static long getPrizePool(TournamentData tournamentInfo) {
        FieldValue startAttachement = findParam(tournamentInfo, "prizepool");

        return startAttachement == null ? (long) AppConfig.noValue : startAttachement.value.intValue.intValue();
    }

    /**
     * Same lookup for "additionalprizecashname", with the same null and missing-attributes
     * results.
     */
    public static String getAdditionalPrizeCashName(Item2 t) {
        FieldValue[] einfo = t.attributes;

        if (einfo != null) {
            for (int i = 0; i < einfo.length; ++i) {
                FieldValue attachment = einfo[i];

                if ("additionalprizecashname".equals(attachment.name)) {
                    return attachment.value.stringValue;
                }
            }

            return null;
        } else {
            return "tournament profile is null";
        }
    }

    /**
     * Returns the first table holding an item whose modifiedTime equals member.memberId. A null
     * member or no match gives null.
     */
    public static MatchMembers findTableForMember(TournamentData tournament, Range member) {
        if (member != null) {
            ObjectList objectList = tournament.tables;

            for (int i = 0; i < objectList.count(); ++i) {
                MatchMembers table = (MatchMembers) (objectList.get(i));
                ObjectList tableMembers = table.members;

                for (int j = 0; j < tableMembers.count(); ++j) {
                    ItemRecord item = (ItemRecord) (tableMembers.get(j));

                    if (item.modifiedTime == member.memberId) {
                        return table;
                    }
                }
            }

            return null;
        }

        return null;
    }

    /**
     * True only when matchInfo.enabled is TRUE; a null table, matchInfo or flag gives false.
     */
    public static boolean hasFlag(MatchMembers table) {
        return table != null && table.matchInfo != null && table.matchInfo.enabled != null && table.matchInfo.enabled.booleanValue();
    }

    /**
     * Same as getPrizePool for "bonusprizepool": an int value widened to long, or
     * AppConfig.noValue.
     */
    public static long getBonusPrizePool(TournamentData tournamentInfo) {
        FieldValue startAttachement = findParam(tournamentInfo, "bonusprizepool");

        return startAttachement == null ? (long) AppConfig.noValue : startAttachement.value.intValue.intValue();
    }

    public static String getCurrencySuffixDefault(Item2 tournament) {
        return currencySuffix(tournament, false);
    }

    /**
     * A missing "rebuynumber" gives "_norebuys", a positive count n gives "n _rebuys" (3 gives "3
     * _rebuys"), and 0 or a negative count gives "_rebuyunlim".
     */
    public static String describeRebuys(TournamentData tournamentInfo) {
        synchronized (formatBuffer) {
            formatBuffer.setLength(0);

            FieldValue rebuys = findParam(tournamentInfo, "rebuynumber");

            if (rebuys == null) {
                formatBuffer.append("_norebuys");
            } else if (rebuys.value.intValue.intValue() > 0) {
                formatBuffer.append(rebuys.value.intValue);
                formatBuffer.append(" _rebuys");
            } else {
                formatBuffer.append("_rebuyunlim");
            }

            return formatBuffer.toString();
        }
    }

    public static boolean isJagMoney(Item2 tournament) {
        String cashName = getFeeCashName(tournament);

        return "jm".equals(cashName);
    }

    /**
     * Appends the "addoncash" value, then " JM" or " _chips" for the fee currency: 200 with "jm"
     * gives "200 JM". A missing attribute gives an empty string.
     */
    public static String describeAddon(TournamentData tournamentInfo) {
        synchronized (formatBuffer) {
            formatBuffer.setLength(0);

            FieldValue rebuys = findParam(tournamentInfo, "addoncash");

            if (rebuys != null) {
                formatBuffer.append(rebuys.value.intValue);

                String cashName = TournamentHelper.getFeeCashName(tournamentInfo.info);

                if ("jm".equals(cashName)) {
                    formatBuffer.append(" ");
                    formatBuffer.append("JM");
                } else if ("chips".equals(cashName)) {
                    formatBuffer.append(" ");
                    formatBuffer.append("_chips");
                }
            }

            return formatBuffer.toString();
        }
    }

    public static boolean isChips(Item2 tournament) {
        String cashName = getFeeCashName(tournament);

        return "chips".equals(cashName);
    }

    /**
     * Needs both a "rebuys" attribute and a "rebuynumber" of 0 or more. A count of 0, shown as
     * unlimited by describeRebuys, counts as having rebuys; a negative or missing count does not.
     */
    public static boolean hasRebuys(TournamentData tournamentInfo) {
        if (TournamentHelper.findParam(tournamentInfo, "rebuys") != null) {
            FieldValue rebuys = TournamentHelper.findParam(tournamentInfo, "rebuynumber");

            if (rebuys != null && rebuys.value.intValue.intValue() >= 0) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * The first "ratingtournament" attribute decides the result. Only a TRUE value returns the
     * tournament info id as a Long; a null list, a missing attribute, or a null or FALSE value
     * returns null.
     */
    public static Long getRatingTournamentId(TournamentData tournamentInfo) {
        Boolean ratingTournament = null;
        ObjectList einfo = tournamentInfo.attributes;

        if (einfo != null) {
            for (int i = 0; i < einfo.count(); ++i) {
                FieldValue info = (FieldValue) einfo.get(i);

                if ("ratingtournament".equals(info.name)) {
                    ratingTournament = info.value.boolValue;

                    break;
                }
            }
        }

        return ratingTournament != null && ratingTournament.booleanValue() ? new Long(tournamentInfo.info.id) : null;
    }
}
