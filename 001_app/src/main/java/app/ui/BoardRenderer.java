/*
 * Paints a poker table: the background, pot and rake totals, one frame per seat, each seat's
 * cards, timers, badges and speech arrows, and the shared row of table cards. init must run first,
 * since it loads every sprite and font and derives all the cached offsets the painters read.
 * paintBoard draws the background and seat frames, then calls paintHand for the table cards.
 * paintUnits is a separate pass that draws the per-seat overlays on top. All text goes through one
 * shared StringBuffer that each drawing step refills just before it draws.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BoardRenderer {
    static FrameImage arrowSprite = null;
    private static int remainder;
    private static int availWidth;
    private static int areaHeight;
    private static int textY;
    private static int barOffsetX;
    private static int barOffsetY;
    private static int sitY;
    /**
     * Left offsets, inside a seat frame, of the two face-up cards shown for an all-in player. Set
     * once in init.
     */
    private static int[] columnX;
    private static int slotOffset;
    private static int iconX;
    private static int iconY;
    /**
     * Card size, copied from the card sprite in init. Public getters and the layout math here read
     * these values, so they are valid only after init.
     */
    static int cellWidth;
    static int cellHeight;
    static int speechX;
    static int speechXLeft;
    private static int iconOffsetX;
    private static int iconOffsetY;
    private static int halfCell;
    private static int slotWidth;
    private static int halfSlot;
    private static FrameImage cards = null;
    private static FrameImage unitSprite = null;
    private static FrameImage levelSprite = null;
    private static FrameImage boardSprite = null;
    public static FrameImage sitSprite = null;
    public static FrameImage frameSprite = null;
    public static FrameImage slotSprite = null;
    public static FrameImage barSprite = null;
    public static FrameImage iconSprite = null;
    public static FrameImage badgeSprite = null;
    public static FrameImage starSprite = null;
    private static TextStyle smallFont = null;
    private static TextStyle bigFont = null;
    /**
     * One buffer reused for every text draw. Each caller clears it and refills it right before
     * drawing, so its contents never carry over between draws.
     */
    private static StringBuffer textBuffer = new StringBuffer();
    /**
     * Left x of the first table card. init computes it once from spanWidth, so changing slotCount
     * afterwards does not move the row until init runs again.
     */
    private static int baseX = 0;
    /**
     * Number of card positions the table row is sized for. It is used only by spanWidth to centre
     * the row, and does not cap how many cards paintHand draws.
     */
    public static int slotCount = 5;

    public static int getBaseX() {
        return baseX;
    }

    /**
     * Measures the text against the frame width minus a small gap on each side. Text that fits is
     * centred in that space; text as wide as the space or wider is placed at the left gap.
     */
    public static int centerOffset(String text) {
        int maxWidth = availWidth - TableLayout.gapSmall * 2;
        int textWidth = smallFont.getStringWidth(text);
        return textWidth >= maxWidth ? TableLayout.gapSmall : Helpers.halfDifference(maxWidth, textWidth) + TableLayout.gapSmall;
    }

    // A non-zero offset draws the card as two halves shifted apart by that offset.
    public static void paintCell(int rank, int suit, boolean dimmed, int x, int y, Graphics graphics, int offset) {
        // The card sprite's column picks the dimmed or normal card face. Column 1 is dimmed and
        // column 0 is normal.
        if (dimmed) {
            unitSprite.setColumn(1);
        } else {
            unitSprite.setColumn(0);
        }

        // Only suits 0 to 3 pick a row. Any other suit leaves whatever row the previous call set.
        switch (suit) {
        case 0:
        case 1:
            levelSprite.setRow(0);
            break;
        case 2:
        case 3:
            levelSprite.setRow(1);
        }

        // The first half keeps the left part of the sprite, drawn offset to the right and clipped
        // to end at halfCell. The second half keeps the right part, drawn offset to the left and
        // clipped to start at halfCell. Together they cover x+offset to x+cellWidth-offset, so the
        // card looks 2*offset narrower about its centre.
        if (offset != 0) {
            ClipUtil.saveClip(graphics);
            int clipX = x + offset;

            try {
                // clipRect intersects with the clip saved just above, so this half cannot paint
                // outside the area already being repainted. The finally block restores the clip
                // even if a draw throws.
                graphics.clipRect(clipX, y, halfCell - offset, unitSprite.getCellHeight());
                unitSprite.draw(graphics, x + offset, y);
                if (rank != -1) {
                    // The column comes from rank minus 2, so rank 2 gives column 0 and rank 14
                    // gives column 12. The suit column is suit plus 13, so suits 0 to 3 give
                    // columns 13 to 16. A rank of -1 draws only the card sprite, with no rank or
                    // suit icons.
                    levelSprite.setColumn(rank - 2);
                    // Rank icon (the 13 values from 2 come first) at the top and suit icon at the
                    // bottom. They sit iconOffsetY from each edge, so with the gap between them the
                    // free height splits into three.
                    levelSprite.draw(graphics, iconOffsetX + x + offset, iconOffsetY + y + TableLayout.borderWidthWide);
                    levelSprite.setColumn(suit + 14 - 1);
                    levelSprite.draw(graphics, iconOffsetX + x + offset, unitSprite.getCellHeight() + y - iconOffsetY - levelSprite.getCellHeight() + TableLayout.borderWidth);
                }
            } finally {
                ClipUtil.restoreClip(graphics);
            }

            ClipUtil.saveClip(graphics);

            try {
                // This clip begins at x+halfCell and ends at x+cellWidth-offset. The sprite drawn
                // at x-offset therefore shows its columns from halfCell+offset to the right edge.
                graphics.clipRect(halfCell + x, y, cellWidth - offset - halfCell, unitSprite.getCellHeight());
                unitSprite.draw(graphics, x - offset, y);
                if (rank != -1) {
                    levelSprite.setColumn(rank - 2);
                    levelSprite.draw(graphics, iconOffsetX + x - offset, iconOffsetY + y + TableLayout.borderWidthWide);
                    levelSprite.setColumn(suit + 14 - 1);
                    levelSprite.draw(graphics, iconOffsetX + x - offset, unitSprite.getCellHeight() + y - iconOffsetY - levelSprite.getCellHeight() + TableLayout.borderWidth);
                }
            } finally {
                ClipUtil.restoreClip(graphics);
            }
        } else {
            // With no offset the card and both icons are drawn once, unclipped, at their normal
            // positions.
            unitSprite.draw(graphics, x, y);
            if (rank != -1) {
                levelSprite.setColumn(rank - 2);
                levelSprite.draw(graphics, iconOffsetX + x, iconOffsetY + y + TableLayout.borderWidthWide);
                levelSprite.setColumn(suit + 14 - 1);
                levelSprite.draw(graphics, iconOffsetX + x, unitSprite.getCellHeight() + y - iconOffsetY - levelSprite.getCellHeight() + TableLayout.borderWidth);
            }
        }

    }

    private static void drawTimeoutLabel(Graphics graphics, int x, int y) {
        drawLabel(graphics, x, y, "_timeouted");
    }

    /**
     * Draws the bar sprite, then the localized text centred horizontally inside it. The text sits
     * textY below the top, a value derived in init from the bar and font heights.
     */
    private static void drawLabel(Graphics graphics, int x, int y, String key) {
        barSprite.draw(graphics, x, y);
        setText(LocalizedStrings.getDefaultString(key));
        graphics.setColor(TableLayout.blackColor);
        smallFont.drawBuffer(graphics, Helpers.halfDifference(barSprite.getCellWidth(), smallFont.getBufferWidth(textBuffer)) + x, textY + y, textBuffer);
    }

    /**
     * Draws every card dimmed and unsplit, in a row starting at x with a step of cellWidth plus
     * baseIndex. Callers check visibility against a rectangle two cards wide.
     */
    private static void drawArmyRow(Graphics graphics, int x, int y, Vector cardList) {
        for (int i = 0; i < cardList.size(); ++i) {
            paintCell(((PlayingCard)cardList.elementAt(i)).rank, ((PlayingCard)cardList.elementAt(i)).suit, true, x + (cellWidth + TableLayout.baseIndex) * i, y, graphics, 0);
        }

    }

    /**
     * Draws one slot sprite per entry in cardList, starting from the slot's badge position. Only
     * the list's size matters here; the cards' values are never read.
     */
    private static void drawStackSlots(Graphics graphics, CardSlot slot, boolean dimmed, boolean split, Vector cardList) {
        int stackX = slot.badgeX;
        int stackY = slot.badgeY;

        for (int i = 0; i < cardList.size(); ++i) {
            // Each sprite is one slotWidth to the right of the previous one, so the sprites touch
            // with no gap between them.
            int x = slotWidth * i + stackX;
            int offset = slot.progress;
            if (dimmed) {
                slotSprite.setColumn(1);
            } else {
                slotSprite.setColumn(0);
            }

            // Split drawing narrows each sprite by slot.progress on both sides. The remainder term
            // lets the right clip cover the extra pixel of an odd width. For example, slotWidth 15
            // gives halfSlot 7 and remainder 1. The right clip then starts at x+7 and is 8-offset
            // wide, so it ends at x+15-offset.
            if (split) {
                ClipUtil.saveClip(graphics);

                try {
                    graphics.clipRect(x + offset, stackY, halfSlot - offset, slotSprite.getCellHeight());
                    slotSprite.draw(graphics, x + offset, stackY);
                } finally {
                    ClipUtil.restoreClip(graphics);
                }

                ClipUtil.saveClip(graphics);

                try {
                    graphics.clipRect(slotWidth + x - halfSlot - remainder, stackY, halfSlot - offset + remainder, slotSprite.getCellHeight());
                    slotSprite.draw(graphics, x - offset, stackY);
                } finally {
                    ClipUtil.restoreClip(graphics);
                }
            } else {
                slotSprite.draw(graphics, x, stackY);
            }
        }

    }

    /**
     * Paints the background, the pot totals, each seat's frame or sit marker, and the marker
     * sprite at the cursor position, then the table cards. It reads table.game each frame and
     * skips every game-dependent part when that is null.
     */
    public static void paintBoard(Graphics paintGraphics, TexasPokerTable table) {
        ClipUtil.saveClip(paintGraphics);

        try {
            // clipRect only narrows the current clip, so this fill covers just the part of the
            // screen being repainted. The clip is restored before the board sprite is drawn over
            // it.
            paintGraphics.clipRect(0, 0, Screen.screenWidth, Screen.screenHeight);
            paintGraphics.setColor(GameConfig.colorLobby);
            paintGraphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        } finally {
            ClipUtil.restoreClip(paintGraphics);
        }

        boardSprite.draw(paintGraphics, 0, 0);
        GameState game = table.game;
        if (game != null) {
            BetManager betManager = game.getPots();
            long rake = betManager.totalRake();
            int potCount = betManager.getPotCount();
            long mainPotAmount = 0L;

            // Sums potAmount minus getRakeAt over every pot. The pot label and its amount are
            // shown only when that sum is positive.
            for (int i = 0; i < potCount; ++i) {
                mainPotAmount += betManager.potAmount(i) - betManager.getRakeAt(i);
            }

            // Both the pot label and the amount are centred on the screen width, at two fixed
            // heights from TableLayout.
            if (mainPotAmount > 0L) {
                paintGraphics.setColor(TableLayout.colorWhite);
                textBuffer.setLength(0);
                textBuffer.append(LocalizedStrings.getDefaultString("_pot"));
                smallFont.drawBuffer(paintGraphics, Helpers.halfDifference(Screen.screenWidth, smallFont.getBufferWidth(textBuffer)), TableLayout.cardSpacing, textBuffer);
                setText(String.valueOf(mainPotAmount));
                smallFont.drawBuffer(paintGraphics, Helpers.halfDifference(Screen.screenWidth, smallFont.getBufferWidth(textBuffer)), TableLayout.arcMid, textBuffer);
            }

            // The rake line is drawn whenever the summed rake is positive, even if the pot amount
            // is not, so it can appear on its own.
            if (rake > 0L) {
                setText("R: " + rake);
                paintGraphics.setColor(TableLayout.colorWhite);
                smallFont.drawBuffer(paintGraphics, Helpers.halfDifference(Screen.screenWidth, smallFont.getBufferWidth(textBuffer)), TableLayout.arcEnd, textBuffer);
            }
        }

        Vector slots = table.places;

        for (int slotIndex = 0; slotIndex < slots.size(); ++slotIndex) {
            CardSlot cardSlot = (CardSlot)slots.elementAt(slotIndex);
            int cellX = cardSlot.normalArea.getLeft();
            int cellY = cardSlot.normalArea.getTop();
            TexasPokerTable parentTable = cardSlot.host;
            PokerPlayer pokerPlayer = (PokerPlayer)cardSlot.seat;
            boolean selected = cardSlot.active;
            boolean current = cardSlot.host.getCurrentSeat() == cardSlot;
            long timeout = cardSlot.getTimeout();
            // A seated player counts as inactive when their timestamp is 0. An empty seat counts
            // as inactive only when the table is waiting for a blind and the slot's timeout is not
            // positive.
            boolean inactive = pokerPlayer != null ? pokerPlayer.getTimestamp() == 0L : parentTable.waitingBlind() && timeout <= 0L;
            if (ClipUtil.isClipVisible(paintGraphics, cardSlot.normalArea)) {
                // An unnamed slot shows the sit sprite, which uses column 1 when it is the table's
                // current seat. The "_sit" text is shown only when no place is selected yet and
                // the roster is not a tournament.
                if (cardSlot.isNameEmpty()) {
                    int sitX = cellX + TableLayout.badgeSize;
                    int sitTop = cellY + TableLayout.digitTotal;
                    if (current) {
                        sitSprite.setColumn(1);
                    } else {
                        sitSprite.setColumn(0);
                    }

                    sitSprite.draw(paintGraphics, sitX, sitTop);
                    if (parentTable.selectedPlaceIdx == AppConfig.noValue && !GameParams.isTournament(parentTable.tableInfo.roster)) {
                        int labelY = sitY + sitTop;
                        int labelX = Helpers.halfDifference(availWidth, smallFont.getStringWidth(LocalizedStrings.getString("_sit"))) + cellX + 1;
                        if (current) {
                            paintGraphics.setColor(TableLayout.yellowColor);
                        } else {
                            paintGraphics.setColor(TableLayout.colorWhite);
                        }

                        setText(LocalizedStrings.getString("_sit"));
                        smallFont.drawBuffer(paintGraphics, labelX, labelY, textBuffer);
                    } else if (Shell.isSmallScreen() && GameParams.isNotTournament(cardSlot.host.tableInfo.roster)) {
                        iconSprite.draw(paintGraphics, sitX + iconX, sitTop + iconY);
                    }
                } else {
                    // The frame sprite's column 0 is always drawn first. Column 1 is drawn over it
                    // only for a selected slot.
                    frameSprite.setColumn(0);
                    frameSprite.draw(paintGraphics, cellX, cellY);
                    if (selected) {
                        frameSprite.setColumn(1);
                        frameSprite.draw(paintGraphics, cellX, cellY);
                    }

                    // The name starts at the slot's textWidth from the frame's left edge. It is
                    // gray for an inactive seat and white otherwise.
                    int labelY = TableLayout.colCount + cellY;
                    int labelX = cardSlot.textWidth + cellX;
                    String name = cardSlot.label;
                    if (inactive) {
                        paintGraphics.setColor(TableLayout.colorGray);
                    } else {
                        paintGraphics.setColor(TableLayout.colorWhite);
                    }

                    setText(name);
                    smallFont.drawBuffer(paintGraphics, labelX, labelY, textBuffer);
                    // The timeout value is placed one line height plus oneValue above the frame's
                    // bottom edge, centred across the frame width. It is skipped when the timeout
                    // is exactly zero.
                    int moneyY = cardSlot.normalArea.getBottom() - smallFont.getLineHeight() - TableLayout.oneValue;
                    if (timeout != 0L) {
                        if (selected) {
                            paintGraphics.setColor(TableLayout.yellowColor);
                        } else {
                            paintGraphics.setColor(TableLayout.colorWhite);
                        }

                        textBuffer.setLength(0);
                        textBuffer.append(timeout);
                        smallFont.drawBuffer(paintGraphics, Helpers.halfDifference(availWidth, smallFont.getBufferWidth(textBuffer)) + cellX, moneyY, textBuffer);
                    }
                }
            }

            // The flag is set only when the slot's placeNumber equals the size() of the big-blind
            // player. It then decides whether the marker sprite appears at the slot's cursor
            // position.
            boolean dealer = false;
            if (parentTable.game != null) {
                PokerPlayer bigBlindPlayer = parentTable.game.getPlayers().getBigBlindPlayer();
                if (bigBlindPlayer != null && cardSlot.placeNumber == bigBlindPlayer.size()) {
                    dealer = true;
                }
            }

            if (dealer && ClipUtil.isClipVisible(paintGraphics, new Rectangle(cardSlot.cursorX, cardSlot.cursorY, cards.getCellWidth(), cards.getCellHeight()))) {
                cards.draw(paintGraphics, cardSlot.cursorX, cardSlot.cursorY);
            }
        }

        // paintHand reads game state without checking it for null, so it is called only when the
        // table has a game.
        if (table.game != null) {
            paintHand(paintGraphics, table);
        }

    }

    /**
     * This is the same y that paintHand uses for the top of the table cards.
     */
    public static int getFooterY() {
        return TableLayout.dialogWidth;
    }

    /**
     * Shortens text that is wider than the frame minus both gaps. It keeps the longest prefix that
     * still fits once ".." is added. Example: a 72-pixel space with ".." 6 pixels wide leaves 66
     * pixels, and the loop walks the prefix length down until its width is 66 or less.
     */
    public static String truncate(String text) {
        int maxWidth = availWidth - TableLayout.gapSmall * 2;
        if (smallFont.getStringWidth(text) > maxWidth) {
            int fitWidth = maxWidth - smallFont.getStringWidth("..");

            // If no prefix fits, not even the empty one, the loop ends without a break and the
            // text is returned unchanged.
            for (int length = text.length() - 1; length >= 0; --length) {
                if (smallFont.getSubstringWidth(text, 0, length) <= fitWidth) {
                    text = new StringBuffer().append(text.substring(0, length)).append("..").toString();
                    break;
                }
            }
        }

        return text;
    }

    private static void drawRebuyLabel(Graphics graphics, int x, int y) {
        drawLabel(graphics, x, y, "_rebuy");
    }

    /**
     * Overlay pass run over every seat, after paintBoard. It draws timer bars, status squares,
     * star and count badges, the waiting, timeout and rebuy labels, the seat's cards, the bet
     * amount and the speech arrow. Each part is drawn only when its own rectangle meets the
     * current clip.
     */
    public static void paintUnits(Graphics graphics, TexasPokerTable table) {
        Vector units = table.places;
        for (int unitIdx = 0; unitIdx < units.size(); ++unitIdx) {
            CardSlot slot = (CardSlot)units.elementAt(unitIdx);
            int slotX = slot.normalArea.getLeft();
            int slotY = slot.normalArea.getTop();
            TexasPokerTable tbl = slot.host;
            GameState game = tbl.game;
            PokerPlayer unit = (PokerPlayer)slot.seat;
            long timeout = slot.getTimeout();
            // Same inactive rule as in paintBoard. It is recomputed here because this pass does
            // not share locals with that one.
            boolean inactive = false;
            if (unit != null) {
                inactive = unit.getTimestamp() == 0L;
            } else if (tbl.waitingBlind() && timeout <= 0L) {
                inactive = true;
            }

            AvatarView view = slot.view;
            Rectangle bounds = view.bounds;
            // The timer and status squares belong only to seats that have a name and whose avatar
            // bounds are visible.
            if (ClipUtil.isClipVisible(graphics, bounds) && !slot.isNameEmpty()) {
                TexasPokerTable host = slot.host;
                long total;
                // The full timer span comes from getSeats().getElapsed() while the game status is
                // 15, and from moveTime otherwise. A pending rebuy overrides both with its own
                // total and a deadline measured from now.
                if (host.game != null) {
                    switch (host.game.getStatus()) {
                        case 15:
                            total = host.game.getSeats().getElapsed();
                            break;
                        default:
                            total = host.moveTime;
                    }
                } else {
                    total = host.moveTime;
                }

                // Without a pending rebuy the remaining time is joinTime, set elsewhere.
                long timeLeft = slot.joinTime;
                if (slot.isRebuy) {
                    total = slot.rebuyTimeout;
                    timeLeft = slot.rebuyDeadline - System.currentTimeMillis();
                }

                Rectangle timerRect = slot.labelArea;
                // The bar fills in proportion to the time left, clamped to the bar width. Example:
                // 5000 ms left of 15000 ms on a 60-pixel bar gives a fill of 20. Since 20 is at
                // most a third of 60, the bar is red.
                if (timeLeft > 0L) {
                    int timerWidth = timerRect.width;
                    int timerHeight = timerRect.height;
                    int timerX = timerRect.getLeft();
                    int timerY = timerRect.getTop();
                    graphics.setColor(TableLayout.blackColor);
                    graphics.fillRect(timerX, timerY, timerWidth, timerHeight);
                    // The product is done in long arithmetic before the cast, so a large time left
                    // times the width does not overflow int.
                    int timerFill = (int)(timeLeft * timerWidth / total);
                    if (timerFill < 0) {
                        timerFill = 0;
                    } else if (timerFill > timerWidth) {
                        timerFill = timerWidth;
                    }

                    if (timerFill <= timerWidth / 3) {
                        graphics.setColor(TableLayout.redColor);
                    } else if (timerFill <= timerWidth * 2 / 3) {
                        graphics.setColor(TableLayout.yellowColor);
                    } else {
                        graphics.setColor(TableLayout.accentBlue);
                    }

                    graphics.fillRect(timerX + 1, timerY + 1, timerFill - 2, timerHeight - 2);
                }

                int statusX = bounds.getLeft();
                int statusY = bounds.getTop();
                // Statuses 2 and 3 each paint a square of side GameConfig.betLevels at the
                // avatar's top-left, in different colours. Any other status paints nothing.
                switch (slot.spectatorStatus) {
                    case 2:
                        graphics.setColor(GameConfig.callColor2);
                        graphics.fillRect(statusX, statusY, GameConfig.betLevels, GameConfig.betLevels);
                        break;
                    case 3:
                        graphics.setColor(GameConfig.foldColor);
                        graphics.fillRect(statusX, statusY, GameConfig.betLevels, GameConfig.betLevels);
                }
            }

            // Visibility of the bar area is checked once here, then reused for the waiting,
            // timeout and rebuy labels of a seat without a player.
            boolean labelVisible = ClipUtil.isClipVisible(graphics, new Rectangle(barOffsetX + slotX, barOffsetY + slotY, barSprite.getCellWidth(), barSprite.getCellHeight()));
            // The star is centred horizontally on the avatar's left edge, a quarter of the way
            // down. Level 1 uses star column 0.
            if (slot.tableRef != null && slot.tableRef.level > 0) {
                int starX = bounds.getLeft() - starSprite.getCellWidth() / 2;
                int starY = bounds.getTop() + bounds.height / 4 - starSprite.getCellHeight() / 2;
                Rectangle starRect = new Rectangle(starX, starY, starSprite.getCellWidth(), starSprite.getCellHeight());
                if (ClipUtil.isClipVisible(graphics, starRect)) {
                    starSprite.setColumn(slot.tableRef.level - 1);
                    starSprite.draw(graphics, starX, starY);
                }
            }

            // The badge sits on the avatar's left edge at half height. The number is drawn only
            // for counts above 1 and only when neither badge coordinate is zero.
            if (slot.tableRef != null && slot.tableRef.amount != null && slot.tableRef.amount.intValue() > 0) {
                int count = slot.tableRef.amount;
                int badgeX = bounds.getLeft() - badgeSprite.getCellWidth() / 2;
                int badgeY = bounds.getTop() + bounds.height / 2;
                Rectangle rect = new Rectangle(badgeX, badgeY, badgeSprite.getCellWidth(), badgeSprite.getCellHeight());
                if (ClipUtil.isClipVisible(graphics, rect)) {
                    badgeSprite.draw(graphics, badgeX, badgeY);
                }

                if (count > 1 && badgeX != 0 && badgeY != 0) {
                    graphics.setColor(TableLayout.colorWhite);
                    String txt = String.valueOf(count);
                    int countY = badgeY + badgeSprite.getCellHeight() / 2;
                    bigFont.drawBuffer(graphics, badgeX + badgeSprite.getCellWidth() / 2, countY, new StringBuffer(txt));
                }
            }

            if (labelVisible) {
                int labelX = barOffsetX + slotX;
                int labelY = barOffsetY + slotY;
                // A waiting slot gets a bar label. Any timeout or rebuy label drawn below for the
                // same slot uses the same position and paints over it.
                if (slot.isWaiting) {
                    drawLabel(graphics, labelX, labelY, "_wordsspeech1007");
                }
            }

            // With no player, the slot's pending items are drawn instead. The current slot shows
            // them at the fixed own-card position as a dimmed row. Other slots show dimmed card
            // backs only while less than animationDurationMs has passed since the slot's cooldown
            // time.
            if (unit == null) {
                Vector pending = slot.items;
                if (slot.isCurrent()) {
                    if (ClipUtil.isClipVisible(graphics, new Rectangle(TableLayout.arcLength, TableLayout.arcLength2, cellWidth * 2 + TableLayout.baseIndex, cellHeight))) {
                        drawArmyRow(graphics, TableLayout.arcLength, TableLayout.arcLength2, pending);
                    }
                } else {
                    long cooldown = slot.cooldown;
                    if (cooldown != AppConfig.noValue && System.currentTimeMillis() - cooldown < TableLayout.animationDurationMs && ClipUtil.isClipVisible(graphics, new Rectangle(slot.badgeX, slot.badgeY, slotSprite.getCellWidth() * 2, slotSprite.getCellHeight()))) {
                        drawStackSlots(graphics, slot, true, false, pending);
                    }
                }

                if (labelVisible && slot.active) {
                    drawTimeoutLabel(graphics, barOffsetX + slotX, barOffsetY + slotY);
                }

                if (labelVisible && slot.isRebuy) {
                    drawRebuyLabel(graphics, barOffsetX + slotX, barOffsetY + slotY);
                }
            } else {
                // A player's cards are drawn in one of three ways. The owner sees face-up cards at
                // the fixed own-card position. An all-in player's cards are face up under the seat
                // frame. Everyone else shows card backs through drawStackSlots.
                Vector playerCards = unit.getCards();
                int size = playerCards.size();
                boolean ownCards = slot.isOwnedByPlayer();
                boolean allIn = unit.isAllIn();
                if (size > 0) {
                    // During a draw phase, cards not marked for discard by the drawing seat are dimmed.
                    boolean drawing;
                    if ((game.getStatus() == 15 || game.getStatus() == 16 || game.getStatus() == 36 || game.getStatus() == 34) && game.getPlayers().hasPendingPlayer()) {
                        drawing = true;
                    } else {
                        drawing = false;
                    }

                    // The drawing seat comes from the table's updateGameTypeName. A result of
                    // noValue turns draw-phase dimming off for this seat.
                    int drawingSeat = AppConfig.noValue;
                    if (drawing) {
                        drawingSeat = tbl.updateGameTypeName();
                        if (drawingSeat == AppConfig.noValue) {
                            drawing = false;
                        }
                    }

                    // Own cards are split by slot.progress, and each one is placed cellWidth plus
                    // baseIndex further to the right.
                    if (ownCards) {
                        if (ClipUtil.isClipVisible(graphics, new Rectangle(TableLayout.arcLength, TableLayout.arcLength2, cellWidth * 2 + TableLayout.baseIndex, cellHeight))) {
                            for (int ci = 0; ci < size; ++ci) {
                                boolean dimmed = false;
                                if (drawing && (drawingSeat != slot.placeNumber || !unit.isDiscarded(ci))) {
                                    dimmed = true;
                                }

                                paintCell(((PlayingCard)playerCards.elementAt(ci)).rank, ((PlayingCard)playerCards.elementAt(ci)).suit, dimmed, TableLayout.arcLength + (cellWidth + TableLayout.baseIndex) * ci, TableLayout.arcLength2, graphics, slot.progress);
                            }
                        }
                    } else if (allIn) {
                        // All-in cards sit buttonHeight2 below the frame top, at the columnX
                        // offsets from init. They are split by slot.progress like own cards.
                        int cardY = slotY + TableLayout.buttonHeight2;

                        for (int ci = 0; ci < size; ++ci) {
                            boolean dimmed = false;
                            if (drawing && (drawingSeat != slot.placeNumber || !unit.isDiscarded(ci))) {
                                dimmed = true;
                            }

                            paintCell(((PlayingCard)playerCards.elementAt(ci)).rank, ((PlayingCard)playerCards.elementAt(ci)).suit, dimmed, columnX[ci] + slotX, cardY, graphics, slot.progress);
                        }
                    } else if (ClipUtil.isClipVisible(graphics, new Rectangle(slot.badgeX, slot.badgeY, slotSprite.getCellWidth() * 2, slotSprite.getCellHeight()))) {
                        // Backs are dimmed when the seat is inactive and split only while the slot
                        // is animating.
                        drawStackSlots(graphics, slot, inactive, slot.animating, playerCards);
                    }
                } else {
                    // A player with no cards falls back to the slot's pending items, using the
                    // same rules as an empty seat.
                    Vector pending = slot.items;
                    if (slot.isCurrent()) {
                        drawArmyRow(graphics, TableLayout.arcLength, TableLayout.arcLength2, pending);
                    } else {
                        long cooldown = slot.cooldown;
                        if (cooldown != AppConfig.noValue && System.currentTimeMillis() - cooldown < TableLayout.animationDurationMs && ClipUtil.isClipVisible(graphics, new Rectangle(slot.badgeX, slot.badgeY, slotSprite.getCellWidth() * 2, slotSprite.getCellHeight()))) {
                            drawStackSlots(graphics, slot, true, false, pending);
                        }
                    }
                }

                boolean nameVisible = ClipUtil.isClipVisible(graphics, new Rectangle(barOffsetX + slotX, barOffsetY + slotY, barSprite.getCellWidth(), barSprite.getCellHeight()));
                // An all-in player never gets the timeout label, even when the slot is active.
                if (nameVisible && !allIn && slot.active) {
                    drawTimeoutLabel(graphics, barOffsetX + slotX, barOffsetY + slotY);
                }

                if (nameVisible && slot.isRebuy) {
                    drawRebuyLabel(graphics, barOffsetX + slotX, barOffsetY + slotY);
                }

                // The bet is drawn only when positive. Its x is offsetX minus halfDifference of
                // the text width and zero, and its y is offsetY.
                long bet = unit.getBet();
                if (bet > 0L) {
                    textBuffer.setLength(0);
                    textBuffer.append(bet);
                    graphics.setColor(TableLayout.colorWhite);
                    smallFont.drawBuffer(graphics, slot.offsetX - Helpers.halfDifference(smallFont.getBufferWidth(textBuffer), 0), slot.offsetY, textBuffer);
                }

                // The speech arrow appears only when the player's state is not 5, a best index is
                // set and the player is not owned by the game. It also needs the time since the
                // slot's cooldown to be under animationDurationMs.
                if (unit.getState() != 5) {
                    long cooldown = slot.cooldown;
                    if (unit.getBestIndex() != AppConfig.noValue && !unit.isOwnedBy(game) && cooldown != AppConfig.noValue && System.currentTimeMillis() - cooldown < TableLayout.animationDurationMs) {
                        int arrowX;
                        int textX;
                        // Slots 5 to 8 place the arrow on the frame's right side using arrow row
                        // 1. Every other index places it on the left using row 0. The text offset
                        // from the arrow differs between the two sides.
                        switch (slot.index) {
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                arrowX = speechX + slotX;
                                textX = TableLayout.speechTextRight + arrowX;
                                arrowSprite.setRow(1);
                                break;
                            default:
                                arrowX = speechXLeft + slotX;
                                textX = TableLayout.chipLimit + arrowX;
                                arrowSprite.setRow(0);
                        }

                        int arrowY = TableLayout.iconSize + slotY;
                        if (ClipUtil.isClipVisible(graphics, new Rectangle(arrowX, arrowY, arrowSprite.getCellWidth(), arrowSprite.getCellHeight()))) {
                            arrowSprite.draw(graphics, arrowX, arrowY);
                            // The localized key is built from the best index, so each index maps
                            // to its own speech text.
                            setText(LocalizedStrings.getDefaultString("_wordsspeech" + unit.getBestIndex()));
                            graphics.setColor(TableLayout.blackColor);
                            smallFont.drawBuffer(graphics, textX + Helpers.halfDifference(arrowSprite.getCellWidth(), smallFont.getBufferWidth(textBuffer)), arrowY + TableLayout.arrowSize, textBuffer);
                        }
                    }
                }
            }
        }

    }

    /**
     * Total width of slotCount cards with cardGap between neighbours, and no gap at either end.
     * Example: 5 cards 30 wide with a gap of 4 give 5*34-4, which is 166.
     */
    static int spanWidth() {
        return slotCount * (cellWidth + TableLayout.cardGap) - TableLayout.cardGap;
    }

    /**
     * A null text leaves the buffer empty, so the next draw paints nothing.
     */
    private static void setText(String text) {
        textBuffer.setLength(0);
        if (text != null) {
            textBuffer.append(text);
        }

    }

    /**
     * Draws the table cards in one row from baseX at y dialogWidth. Below the row it draws the
     * winning player's hand name, when that player's hand type is known.
     */
    private static void paintHand(Graphics graphics, TexasPokerTable table) {
        GameState gameState = table.game;
        PlayersManager manager = gameState.getPlayers();
        ActionQueue queue = gameState.getBoard();
        boolean drawing;
        // This is the same draw-phase test as in paintUnits. It is repeated here so the table
        // cards can be dimmed or raised on their own.
        if ((gameState.getStatus() == 15 || gameState.getStatus() == 16 || gameState.getStatus() == 36 || gameState.getStatus() == 34) && manager.hasPendingPlayer()) {
            drawing = true;
        } else {
            drawing = false;
        }

        int drawingSeat = AppConfig.noValue;
        if (drawing) {
            drawingSeat = table.updateGameTypeName();
            if (drawingSeat == AppConfig.noValue) {
                drawing = false;
            }
        }

        int x = baseX;
        int y = TableLayout.dialogWidth;
        // The player is looked up for the drawing seat and read only while drawing is true. That
        // happens only when the seat lookup returned a value other than noValue.
        PokerPlayer pokerPlayer = table.getPlayerBySeat(drawingSeat);
        Vector entries = queue.getCards();

        for (int i = 0; i < entries.size(); ++i) {
            // During a draw phase, cards the drawing player keeps are raised by avatarLimit and
            // drawn bright. The rest stay on the baseline, dimmed.
            if (drawing) {
                boolean kept = pokerPlayer.isKept(i);
                if (!kept) {
                    paintCell(((PlayingCard)entries.elementAt(i)).rank, ((PlayingCard)entries.elementAt(i)).suit, true, x, y, graphics, 0);
                } else {
                    paintCell(((PlayingCard)entries.elementAt(i)).rank, ((PlayingCard)entries.elementAt(i)).suit, false, x, y - TableLayout.avatarLimit, graphics, 0);
                }
            } else {
                paintCell(((PlayingCard)entries.elementAt(i)).rank, ((PlayingCard)entries.elementAt(i)).suit, false, x, y, graphics, 0);
            }

            // Each card advances by cellWidth plus cardGap, the same step spanWidth uses. The row
            // therefore stays centred when the card count equals slotCount.
            x += cellWidth + TableLayout.cardGap;
        }

        PokerPlayer showdownPlayer = (PokerPlayer)table.getWinningPlayer();
        if (showdownPlayer != null) {
            int handType = showdownPlayer.getHandType();
            // Only hand types 2 to 11 have a label. The text is centred on the screen just below
            // the card row, at dialogWidth plus the card height.
            if (handType > 1 && handType < 12) {
                setText(LocalizedStrings.getString("_hand" + handType));
                int textX = Helpers.halfDifference(Screen.screenWidth, smallFont.getBufferWidth(textBuffer));
                int textTop = TableLayout.dialogWidth + unitSprite.getCellHeight();
                graphics.setColor(TableLayout.colorWhite);
                smallFont.drawBuffer(graphics, textX, textTop, textBuffer);
            }
        }

    }

    /**
     * Loads every sprite and both fonts, then derives the cached sizes and offsets. All paint
     * methods dereference these sprites, so init must run before any of them.
     */
    public static void init() {
        boardSprite = Resources.getSprite(50);
        unitSprite = Resources.getSprite(51);
        levelSprite = Resources.getSprite(52);
        arrowSprite = Resources.getSprite(57);
        slotSprite = Resources.getSprite(56);
        sitSprite = Resources.getSprite(54);
        frameSprite = Resources.getSprite(53);
        cards = Resources.getSprite(55);
        barSprite = Resources.getSprite(58);
        iconSprite = Resources.getSprite(64);
        badgeSprite = Resources.getSprite(65);
        starSprite = Resources.getSprite(26);
        smallFont = Resources.getFont(5);
        bigFont = Resources.getFont(2);
        // cellWidth must be set before spanWidth is called a few lines below, because baseX
        // depends on it.
        cellWidth = unitSprite.getCellWidth();
        halfCell = cellWidth >> 1;
        cellHeight = unitSprite.getCellHeight();
        iconOffsetX = Helpers.halfDifference(unitSprite.getCellWidth(), levelSprite.getCellWidth());
        // Splits the free card height into three equal gaps around the two icons. Example: a card
        // 40 high with icons 14 high gives (40-28)/3, which is 4.
        iconOffsetY = (unitSprite.getCellHeight() - levelSprite.getCellHeight() * 2) / 3;
        // Integer division can round the gap to 0, for example with a card 29 high. The gap is
        // then forced to 1 so the icons do not touch the card edges.
        if (iconOffsetY == 0) {
            iconOffsetY = 1;
        }

        baseX = Helpers.halfDifference(Screen.screenWidth, spanWidth());
        int smallFontHeight = smallFont.getLineHeight();
        availWidth = frameSprite.getCellWidth();
        areaHeight = frameSprite.getCellHeight();
        slotWidth = slotSprite.getCellWidth();
        halfSlot = slotWidth >>> 1;
        // Holds the pixel lost when halving an odd slot width. Example: width 15 gives halfSlot 7
        // and remainder 1, while an even width gives 0.
        remainder = slotWidth - halfSlot * 2;
        textY = Helpers.halfDifference(barSprite.getCellHeight(), smallFontHeight);
        if (availWidth > barSprite.getCellWidth()) {
            barOffsetX = Helpers.halfDifference(availWidth, barSprite.getCellWidth());
        } else {
            barOffsetX = -Helpers.halfDifference(availWidth, barSprite.getCellWidth());
        }

        barOffsetY = Helpers.halfDifference(areaHeight, barSprite.getCellHeight());
        sitY = Helpers.halfDifference(sitSprite.getCellHeight(), smallFontHeight);
        speechXLeft = TableLayout.speechMargin;
        // The right-side arrow x keeps the same margin from the frame's right edge that the
        // left-side arrow keeps from its left edge.
        speechX = availWidth - TableLayout.speechMargin - arrowSprite.getCellWidth();
        columnX = new int[2];
        // When two cards are wider than the frame, they are pinned to its two edges and overlap.
        // Otherwise the pair is placed so the right margin equals the left margin.
        if (cellWidth * 2 > availWidth) {
            columnX[0] = 0;
            columnX[1] = availWidth - cellWidth;
        } else {
            columnX[0] = Helpers.halfDifference(availWidth, cellWidth * 2);
            columnX[1] = availWidth - columnX[0] - cellWidth;
        }

        // Offset of a menu-icon-sized item across the frame width, exposed through getSlotOffset.
        slotOffset = Helpers.halfDifference(availWidth, GameConfig.menuIconSize);
        iconX = Helpers.halfDifference(sitSprite.getCellWidth(), iconSprite.getCellWidth());
        iconY = Helpers.halfDifference(sitSprite.getCellHeight(), iconSprite.getCellHeight());
    }

    /**
     * Always returns false. No state here can pause painting.
     */
    public static boolean isPaused() {
        return false;
    }

    public static int getHalfSlot() {
        return halfSlot;
    }

    public static int getCellWidth() {
        return cellWidth;
    }

    public static int getCellHeight() {
        return cellHeight;
    }

    public static int getBoardWidth() {
        return availWidth;
    }

    public static int getBoardHeight() {
        return areaHeight;
    }

    public static int getSlotOffset() {
        return slotOffset;
    }
}
