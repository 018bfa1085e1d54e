/*
 * Poker table seat view that maps a seat index to fixed screen rectangles and offsets from
 * TableLayout, and asks the host table view to repaint those regions whenever the seat's state
 * changes. initSlots must run before select(), because select reads the static rectangle arrays
 * that initSlots fills. select must in turn run before redraw does anything and before contains is
 * called, since both rely on the areas it sets. Most setters pass the change to PlayerSeat and
 * then repaint. updateAnimation and finishAnimation drive a timed progress value, announce the
 * player's hand type once, and pass the turn to the next seat.
 */
package app.ui;

import java.util.Vector;

public final class CardSlot extends PlayerSeat
{
    public static StringBuffer textBuffer = new StringBuffer();
    /**
     * contains() moves this rectangle to each queried point, so its origin always holds the last
     * query rather than the centered start position.
     */
    private static final Rectangle centeredBounds = new Rectangle(-Screen.width / 2, -Screen.height / 2, Screen.width, Screen.height);
    private static Rectangle[] slotBoundsA = null;
    private static Rectangle[] slotBoundsB = null;
    private static Rectangle[] focusBounds = null;
    private static Rectangle[] clickBounds = null;
    /**
     * Animation offset in pixels, written by updateAnimation and reset to 0 by finishAnimation.
     */
    int progress = 0;
    Vector items = new Vector<>();
    public Integer tag = null;
    boolean highlighted = false;
    /**
     * Millisecond timestamp that updateAnimation measures elapsed time from while animating is
     * true.
     */
    long startTime;
    boolean animating;
    boolean active;
    int offsetX;
    int offsetY;
    Rectangle normalArea;
    Rectangle labelArea;
    long idleTime;
    int textWidth;
    int cursorX;
    int cursorY;
    int badgeX;
    int badgeY;
    String label;
    private Rectangle focusArea;
    private Rectangle clickArea;
    int index;
    long cooldown;
    TexasPokerTable host;

    public CardSlot(int placeNumber, PokerTable father)
    {
        super(placeNumber, father);
    }

    public static void initSlots()
    {
        slotBoundsB = new Rectangle[10];
        focusBounds = new Rectangle[10];
        slotBoundsA = new Rectangle[10];
        clickBounds = new Rectangle[10];
        FrameImage focusSprite = Resources.getSprite(54);
        int clickWidth = focusSprite.getCellWidth();
        int clickHeight = focusSprite.getCellHeight();

        // The loop stops at length - 1, so entries 0 to 8 are filled and entry 9 of each array
        // stays null.
        for (int i = 0; i < slotBoundsA.length - 1; i++)
        {
            focusBounds[i] = new Rectangle(TableLayout.seatXAlt[i], TableLayout.bounceYOffsets[i], TableLayout.mediumWidths[i], TableLayout.dimPattern[i]);
            slotBoundsB[i] = new Rectangle(TableLayout.seatXOffsets[i], TableLayout.seatYOffsets[i], BoardRenderer.getBoardWidth(), BoardRenderer.getBoardHeight());
            clickBounds[i] = new Rectangle(TableLayout.seatXOffsets[i] + TableLayout.gap, TableLayout.seatYOffsets[i] + TableLayout.textOffset, clickWidth, clickHeight);
            // The label strip is inset by TableLayout.size on both sides, so with a board width of
            // 100 and a size of 5 it is 90 wide.
            slotBoundsA[i] = new Rectangle(TableLayout.seatXOffsets[i] + TableLayout.size, TableLayout.seatYOffsets[i] + TableLayout.state, BoardRenderer.getBoardWidth() - TableLayout.size * 2, TableLayout.widthBase);
        }
    }

    @Override
    public final void setSpectatorStatus(int status)
    {
        // The old status is read before the super call overwrites it, so the seat repaints only
        // when the value actually changes.
        int old = spectatorStatus;
        super.setSpectatorStatus(status);
        if (status != old)
        {
            redraw();
        }
    }

    @Override
    public final void setName(String name)
    {
        super.setName(name);
        // textWidth is measured on the truncated label, not the full name, so centering matches
        // the text that is drawn.
        label = BoardRenderer.truncate(name);
        textWidth = BoardRenderer.centerOffset(label);
        redraw();
    }

    @Override
    public final void setView(AvatarView view)
    {
        super.setView(view);
        redraw();
    }

    @Override
    public final void setSeat(SizeProvider seat)
    {
        // When the seat is being cleared, the outgoing player's revealed flag is copied into
        // active before super replaces the seat.
        if (seat == null)
        {
            PokerPlayer player = (PokerPlayer) this.seat;
            if (player != null)
            {
                active = player.isRevealed();
            }
        }

        super.setSeat(seat);
        redraw();
    }

    @Override
    public final void setTable(PlayerAction table)
    {
        super.setTable(table);
        redraw();
    }

    @Override
    public final void onDragged(Widget widget, MouseEvent evt, boolean conflict)
    {
        super.onDragged(widget, evt, conflict);
        // The menu path runs only when there is no conflict, the table view is not locked and the
        // host's canCancel is false.
        if (!conflict && !host.tableView.locked && !host.canCancel)
        {

            int left = widget.bounds.getLeft();
            int top = widget.bounds.getTop();
            try
            {
                // The event is shifted into the widget's frame for the hit test against the avatar
                // view, and the finally block shifts it back so later handlers see the original
                // coordinates.
                evt.translate(left, top);
                if (view.containsEvent(evt))
                {
                    ActionModel model = new ActionModel();
                    ActionContext context = new ActionContext(tableId, name);
                    ModelMenu menu = new ModelMenu(-55, model, context);
                    // The menu is registered and shown only when onChanged reports more than zero
                    // entries.
                    if (menu.onChanged() > 0)
                    {
                        WindowManager.registerWindow(menu, menu);
                        WindowManager.showWindow(menu, false, 16, true);
                    }
                }
            }
            finally
            {
                evt.translate(-left, -top);
            }
        }

    }

    @Override
    public final void setWaiting(boolean waiting)
    {
        super.setWaiting(waiting);
        PokerPlayer player = (PokerPlayer) this.seat;
        // Entering the waiting state with a player present sets that player's state to 5; leaving
        // it does not reset the state.
        if (player != null && waiting)
        {
            player.setState(5);
        }
        redraw();
    }

    /**
     * Positions one shared screen-sized rectangle at (x, y) instead of allocating per call.
     * clickArea is set only by select().
     */
    public final boolean contains(int x, int y)
    {
        // This tests overlap between clickArea and a screen-sized rectangle whose top-left corner
        // is (x, y), not whether the point itself lies inside clickArea.
        centeredBounds.setOrigin(x, y);
        return clickArea.intersects(centeredBounds);
    }

    @Override
    public final void setSeatIndex(int seatIndex)
    {
        super.setSeatIndex(seatIndex);
        redraw();
    }

    @Override
    public final void setRebuy(boolean rebuy)
    {
        // Both the repaint and the super call are skipped when the rebuy flag is unchanged.
        if (isRebuy != rebuy)
        {
            redraw();
            super.setRebuy(rebuy);
        }
    }

    public final int countFor(int targetState)
    {
        // The result is 9, 10 or 0, chosen by targetState and the selected index. For example,
        // targetState 1 gives 9 at index 2, 10 at index 7 and 0 at index 4. Any targetState other
        // than 1, 2, 5 or 6 gives 0.
        int searchIndex = 10;
        int foundIdx = 0;
        int n = index;
        switch (targetState)
        {
            case 1:
                switch (n)
                {
                    case 1:
                    case 2:
                    case 3:
                        return 9;
                    case 6:
                    case 7:
                    case 8:
                        return searchIndex;
                    default:
                        return 0;
                }
            case 2:
                switch (n)
                {
                    case 0:
                    case 1:
                    case 7:
                    case 8:
                        return 9;
                    case 4:
                    case 5:
                    case 6:
                        return searchIndex;
                    default:
                        return 0;
                }
            case 5:
                switch (n)
                {
                    case 0:
                    case 1:
                    case 2:
                        return searchIndex;
                    case 3:
                    case 4:
                    case 5:
                        // For targetState 5, indexes 3 to 5 reach 9 through foundIdx instead of an
                        // early return, and every other index falls through to 0.
                        foundIdx = 9;
                        break;
                    default:
                        break;
                }
                return foundIdx;
            case 6:
                switch (n)
                {
                    case 2:
                    case 3:
                    case 4:
                        return searchIndex;
                    case 5:
                    case 6:
                    case 7:
                        return 9;
                    default:
                        return 0;
                }
            default:
                break;
        }
        return 0;
    }

    @Override
    public final void setBusy()
    {
        super.setBusy();
        // A busy seat is always highlighted, and clearBusy removes the highlight before handing
        // over to the superclass.
        setHighlighted(true);
        redraw();
    }

    public final void setHighlighted(boolean definition)
    {
        highlighted = definition;
        redraw();
    }

    @Override
    public final void clearBusy()
    {
        setHighlighted(false);
        super.clearBusy();
    }

    public final void select(int index)
    {
        // The index must be valid for the TableLayout offset arrays and the slot arrays. It also
        // decides which rectangles redraw, drawFocus and contains use.
        this.index = index;
        offsetX = TableLayout.bottomSeatsX[this.index];
        offsetY = TableLayout.bottomSeatsY[this.index];
        cursorX = TableLayout.cardXOffsets[this.index];
        cursorY = TableLayout.cardYOffsets[this.index];
        badgeX = TableLayout.chipXOffsets[this.index];
        badgeY = TableLayout.chipYOffsets[this.index];
        normalArea = slotBoundsB[this.index];
        focusArea = focusBounds[this.index];
        labelArea = slotBoundsA[this.index];
        clickArea = clickBounds[this.index];
        AvatarView view = this.view;
        // The avatar is placed relative to the seat's board rectangle, so it follows whichever
        // index was selected.
        view.setPosition(normalArea.getLeft() + BoardRenderer.getSlotOffset(), normalArea.getTop() + TableLayout.avatarSize);
        // An empty name clears the avatar back to id 0 and turns off its pending state.
        if (TextUtil.isEmpty(name))
        {
            view.setPending(false);
            view.setAvatarId(0L);
        }
        redraw();
    }

    @Override
    public final void join(long money)
    {
        super.join(money);
        redraw();
    }

    public final void setSelected(boolean definition)
    {
        active = definition;
        redraw();
    }

    public final void setCooldown(long seconds)
    {
        if (seconds != cooldown)
        {
            cooldown = seconds;
            redraw();
        }
    }

    public final boolean isOwnedByPlayer()
    {
        SizeProvider seat = this.seat;
        // This is an identity check against the host's place session object, and an empty seat is
        // never owned.
        return seat != null && seat == host.getPlaceSession();
    }

    public final boolean isCurrent()
    {
        return host.placeNumber == placeNumber;
    }

    protected final void updateAnimation()
    {
        if (animating)
        {
            long timeElapsed = System.currentTimeMillis() - startTime;

            // The animation has three phases. Up to 500 ms, progress grows toward the half-slot
            // width: at 250 ms with a half slot of 40 it is 20. From 500 to 1000 ms it is
            // cellWidth * (1000 - t) / 1000: at 750 ms with a cell width of 80 it is 20. After
            // 1000 ms finishAnimation ends it.
            if (timeElapsed > 1000L)
            {
                finishAnimation();
            }
            else if (timeElapsed > 500L)
            {
                progress = (int) ((1000L - timeElapsed) * BoardRenderer.getCellWidth() / 1000L);

                PokerPlayer player = (PokerPlayer) this.seat;

                // isAllIn and markAllIn act as a once-only guard, so the hand announcement is
                // shown a single time across both the timed phase and finishAnimation.
                if (!player.isAllIn())
                {
                    int handType = player.getHandType();

                    if (handType > 0)
                    {
                        host.tableView.showStatus(name + LocalizedStrings.getDefaultString(": _hand".concat(String.valueOf(handType))));
                    }

                    player.markAllIn();
                }
            }
            else
            {
                progress = (int) (timeElapsed * BoardRenderer.getHalfSlot() / 500L);
            }

            redraw();
        }
    }

    protected final void finishAnimation()
    {
        if (animating)
        {
            PokerPlayer player = (PokerPlayer) this.seat;
            if (!player.isAllIn())
            {
                int handType = player.getHandType();
                if (handType > 0)
                {
                    host.tableView.showStatus(name + LocalizedStrings.getDefaultString(": _hand".concat(String.valueOf(handType))));
                }
                player.markAllIn();
            }
            // The turn moves to the next seat after this player's seat that has entries.
            PlayersManager manager = host.game.getPlayers();
            manager.setCurrentSeat(manager.findNextSeatWithEntries(player.getSeat()));
            redraw();
            // The flags are cleared after the last repaint, so a second call is ignored by the
            // animating check.
            animating = false;
            progress = 0;
            host.needsRefresh = false;
        }
    }

    public final void redraw()
    {
        // Does nothing until select() has set the areas and the host has a table view. The seat's
        // areas are marked for repaint under the settings lock.
        if (focusArea != null && host.tableView != null)
        {
            synchronized (SettingsStore.getLock())
            {
                // The board region is widened to the left by half the badge sprite width so a
                // badge drawn over the seat edge is also repainted.
                host.tableView.repaintRegion(normalArea.getLeft() - BoardRenderer.badgeSprite.getCellWidth() / 2, normalArea.getTop(), normalArea.width, normalArea.height);

                int bubbleX, bubbleY;
                // Seats 5 to 8 use the speechX offset for the bubble, while all other seats use
                // speechXLeft.
                switch (index)
                {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        bubbleX = normalArea.getLeft() + BoardRenderer.speechX;
                        break;
                    default:
                        bubbleX = normalArea.getLeft() + BoardRenderer.speechXLeft;
                        break;
                }

                bubbleY = normalArea.getTop() + TableLayout.iconSize;

                host.tableView.repaintRegion(bubbleX, bubbleY, BoardRenderer.arrowSprite.getCellWidth(), BoardRenderer.arrowSprite.getCellHeight());

                if (isCurrent())
                {
                    PokerPlayer player = (PokerPlayer) this.seat;
                    if (player != null)
                    {
                        Vector cards = player.getCards();
                        if (cards != null)
                        {
                            // The card row width grows with the hand size: 3 cards with a
                            // cellWidth of 20 and a baseIndex of 4 give a width of 64.
                            host.tableView.repaintRegion(TableLayout.arcLength, TableLayout.arcLength2, cards.size() * BoardRenderer.cellWidth + TableLayout.baseIndex, BoardRenderer.cellHeight);
                        }
                    }
                }
                else
                {
                    // Other seats repaint only their chip badge area, which is two slot sprite
                    // cells wide.
                    host.tableView.repaintRegion(badgeX, badgeY, BoardRenderer.slotSprite.getCellWidth() * 2, BoardRenderer.slotSprite.getCellHeight());
                }
            }
        }
    }

    public final void drawFocus()
    {
        if (labelArea != null && host.tableView != null)
        {
            synchronized (SettingsStore.getLock())
            {
                // Only the label strip is repainted, under the same lock that redraw uses.
                host.tableView.repaintRegion(labelArea.getLeft(), labelArea.getTop(), labelArea.width, labelArea.height);
            }
        }
    }

    public final long getTimeout()
    {
        PokerPlayer player = (PokerPlayer) this.seat;
        // An empty seat yields a timer value chosen by table type: idleTime for sit-and-go tables,
        // lastRequestTime for tournament rosters, and waitTime otherwise. An occupied seat returns
        // the player's cash instead.
        return this.seat == null ? (host.isSngTable() ? idleTime : (GameParams.isTournament(host.tableInfo.roster) ? lastRequestTime : waitTime)) : player.getCash();
    }
}
