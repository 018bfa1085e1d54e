/*
 * Tabbed pane built as a one-column grid of three rows: a header strip with scroll arrows around a
 * scroller holding the header row, a delimiter row drawn by paint, and a Group holding the pages.
 * addTab puts a header button into a column of tabRow and the page into tabList, so column i and
 * page i belong together. setSelectedIndex attaches only the selected page, moves focus to its
 * header or page, and notifies listeners on a change. Left and right keys act on release by
 * tapping an arrow. Focus changes with cause 1 onto the arrows step the selection with wraparound.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Tabbed pane: a scrollable row of tab headers with the pages below it.
 */
public final class TabPane
        extends SingleChildWidget
        implements FocusListener, KeyListener, Painter {

    private static FrameImage imageBank;
    /**
     * Header frames shared by every pane; TabButton uses them as its background, and paint draws
     * the delimiter row from them.
     */
    static FrameImage imageLoader;

    int normalColor = Screen.TAB_COLOR;
    int selectedColor = Screen.TAB_SELECTED_COLOR;
    public int borderColor = Screen.TAB_BORDER_COLOR;

    /**
     * Always 16, the tabs-above layout, whatever the constructor argument.
     */
    final private int placement;
    public Group tabList;
    /**
     * Index into tabList and also the column of the matching header in tabRow; -1 means nothing
     * selected yet.
     */
    public int selectedIndex = -1;
    /**
     * Tracks whether the scroll arrows currently sit in scrollLayout, so onMeasure2 moves them
     * only when this flips.
     */
    private boolean itemsAttached = true;
    public Grid tabRow;
    boolean inverted;
    private ScrollContainer scroller;
    private ActionButton leftArrow;
    private ActionButton rightArrow;
    private Grid scrollLayout;
    private Grid rootLayout;
    /**
     * Header of the last selected tab; onFocusRequested sends focus requests to it.
     */
    TabButton activeTab;

    public TabPane() {
        this(16, false);
    }

    public TabPane(int tabsPlacement, boolean invertTabs) {
        inverted = invertTabs;
        // the requested placement is not used
        placement = 16;
        setMatchParent(true);

        int[] geometry;

        // --- scrolling functions

        leftArrow = new ScrollBarPane(imageBank, Screen.SCROLL_LEFT_FRAME);
        leftArrow.setAlignment(3);
        // Tags 1 and 2 let onFocusChange tell the left arrow from the right one.
        leftArrow.setTag(1);
        leftArrow.childListener = this;
        leftArrow.lock();

        leftArrow.setVisible(false);
        leftArrow.setHeightMatchParent(true);

        rightArrow = new ScrollBarPane(imageBank, Screen.SCROLL_RIGHT_FRAME);
        rightArrow.setAlignment(3);
        rightArrow.setTag(2);
        rightArrow.childListener = this;
        rightArrow.lock();

        rightArrow.setVisible(false);
        rightArrow.setHeightMatchParent(true);

        // --- list of tabs
        tabList = new Group();
        tabList.setMatchParent(true);

        // --- container for tabs
        switch (placement) {
            case 16:
            case 32: {
                // Rows from top to bottom: the header strip, a delimiter row as tall as the header
                // frame (or the Screen default when no frames are set), and the page area.
                geometry = new int[]{-201,
                        imageLoader != null ? imageLoader.getFrameHeight(Screen.TAB_HEADER_FRAME) : Screen.TAB_HEADER_HEIGHT,
                        -200};

                // reorient
                if (placement == 32) {
                    // Swaps the first and last row sizes for tabs placed below; with three entries
                    // a single swap of index 0 and index 2 is enough, so the loop stops after loop
                    // 0.
                    int loop = 0;
                    do {
                        int length = geometry.length;
                        int local = geometry[loop];
                        int mirrorIndex = (length - 1) - loop;
                        geometry[loop] = geometry[mirrorIndex];
                        geometry[mirrorIndex] = local;
                    } while (++loop <= 0);
                }

                // tabs holder
                rootLayout = new Grid(Grid.filled(1, -200), geometry);
                rootLayout.allowHorizontal = false;
                rootLayout.allowVertical = false;
                rootLayout.setMatchParent(true);

                // Non-inverted rows start with one filler column that stays last; addTab inserts
                // headers before it, so header column i matches page i.
                geometry = Grid.filled(inverted ? 0 : 1, -200);
                tabRow = new Grid(geometry, new int[]{-200});

                tabRow.setWidthMatchParent(inverted);
                tabRow.setAlignment(2);
                tabRow.allowVertical = false;
                tabRow.removeRowAt(Screen.TAB_ROW_SIZE);

                // -- add attacheable scrollbar

                scroller = new ScrollContainer(tabRow, -1, -1);
                scroller.setTransparent(false);
                scroller.setBackgroundColor(Screen.TAB_BORDER_COLOR);

                // -- prepare scroll row

                scrollLayout = new Grid(new int[]{-201, -200, -201}, new int[]{Screen.SCROLL_ROW_HEIGHT});
                scrollLayout.setHeightMatchParent(false);
                scrollLayout.placeCell(leftArrow, 0, 0);
                scrollLayout.placeCell(scroller, 1, 0);
                scrollLayout.placeCell(rightArrow, 2, 0);

                // The middle row is painted by this pane as the delimiter between the headers and
                // the pages.
                rootLayout.getCell(0, 1).painter = this;
                if (placement == 16) {
                    // tabs
                    rootLayout.placeCell(scrollLayout, 0, 0);
                    // delimiter
                    rootLayout.setCellMargins(0, 2, 1, 2, 1, 1);
                    // content
                    rootLayout.placeCell(tabList, 0, 2);
                } else {
                    // tabs
                    rootLayout.placeCell(scrollLayout, 0, 2);
                    // delimiter
                    rootLayout.setCellMargins(0, 0, 1, 1, 1, 1);
                    // content
                    rootLayout.placeCell(tabList, 0, 0);
                }

                // to attach row
                super.setChild(rootLayout);
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported tabs placement: " + placement);
        }
    }

    public static void setImages(FrameImage baseImage, FrameImage bank) {
        // Must run before panes are built, since the constructor reads both frame sets for the
        // arrows and the row height.
        TabPane.imageLoader = baseImage;
        TabPane.imageBank = bank;
    }

    // ----------------------------- scrolling tabs logic

    private boolean handleScrollKey(int code) {
        // Emulates a full tap on the matching arrow; other keys are reported as unhandled.
        boolean handled = true;
        switch (code) {
            case Canvas.LEFT:
                leftArrow.onPress();
                leftArrow.onRelease();
                break;
            case Canvas.RIGHT:
                rightArrow.onPress();
                rightArrow.onRelease();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private static boolean isScrollKey(int code) {
        return code == Canvas.RIGHT || code == Canvas.LEFT;
    }

    public final int indexOfTab(Widget tab) {
        return tabList.indexOfChild(tab);
    }

    @Override
    protected final void onMeasure2(int pw, int ph) {
        super.onMeasure2(pw, ph);
        // compute attacheable scroll mode
        boolean fits = tabRow.measuredWidth > scrollLayout.measuredWidth;
        if (itemsAttached != fits) {
            itemsAttached = fits;
            if (fits) {
                scrollLayout.placeCell(leftArrow, 0, 0);
                scrollLayout.placeCell(rightArrow, 2, 0);
            } else {
                scrollLayout.placeCell(null, 0, 0);
                scrollLayout.placeCell(null, 2, 0);
            }
            leftArrow.setAttached(fits);
            rightArrow.setAttached(fits);
        }
        // do again
        super.onMeasure2(pw, ph);
    }

    @Override
    public final void onFocusChange(int cause, Widget oldFocus, Widget newFocus) {
        // Only focus changes with cause 1 move the selection.
        if (cause != 1) return;

        int sideIndex;
        if (newFocus.getTag() == 1) {
            sideIndex = selectedIndex;
            if (sideIndex >= 0) {
                // navigate
                sideIndex = (sideIndex + tabList.getChildCount() - 1) % tabList.getChildCount();
                setSelectedIndex(sideIndex);
            }
        } else if (newFocus.getTag() == 2) {
            sideIndex = selectedIndex;
            if (sideIndex >= 0) {
                // navigate
                sideIndex = (sideIndex + 1) % tabList.getChildCount();
                setSelectedIndex(sideIndex);
            }
        }
    }

    @Override
    public final void onDraw(Graphics context) {
        super.onDraw(context);
        if (hasSelection()) {
            // The bounds of tabList are relative to its parent, so the offset to this pane moves
            // them into this pane's coordinates; the border sits one pixel outside on each side.
            int originX = tabList.getOffsetXFrom(this);
            int originY = tabList.getOffsetYFrom(this);
            Rectangle current = tabList.bounds;

            ClipUtil.drawBorder(context, current.getLeft() - 1 + originX, originY + (current.getTop() - 1),
                    current.width + 2, current.height + 2,
                    selectedColor);
        }
    }

    @Override
    public final void paint(Widget component, Graphics context) {
        // Without header frames the delimiter row keeps its plain background.
        if (imageLoader != null) {
            imageLoader.setColumn(Screen.TAB_HEADER_FRAME);
            imageLoader.setRow(0);
            ClipUtil.drawFrame(context, component.bounds, imageLoader);
        }
    }

    /**
     * Adds a page with its header; the first tab added gets selected.
     */
    public final void addTab(Widget tabButton, Widget tabContent) {
        // The first argument becomes the page in tabList; the second becomes the contents of the
        // new header button.
        boolean isFirstTab = tabList.getChildCount() == 0;
        TabButton button = new TabButton(this, tabContent);
        // Column count before insertion; in the non-inverted grid the last column is the filler,
        // so the header goes at cols - 1.
        int tabIndex = tabRow.data.cols;

        if (inverted) {
            // append at end
            tabRow.insertColumnAt(tabIndex, -200);
        } else {
            // append before end border
            tabIndex = tabIndex - 1;
            tabRow.insertColumnAt(tabIndex, -201);
        }

        tabRow.placeCell(button, tabIndex, 0);
        tabList.addChild(tabButton);

        // New pages start detached; setSelectedIndex attaches only the selected one, here the
        // first page added.
        tabButton.setAttached(false);
        // select this if there is no other tabs
        if (isFirstTab) {
            setSelectedIndex(0);
        }

        this.scroller.setChild(this.tabRow);
        // correct focus
        if (activeTab != null) {
            activeTab.requestFocus();
        }
    }

    public final void addOrReplaceTab(Widget tabButton, Widget tabContent, Widget name) {
        // The third argument is looked up among the pages; when it is found, its page is swapped
        // and tabContent is not used.
        int tabIndex = indexOfTab(name);

        if (tabIndex != -1) {
            replaceTab(tabIndex, tabButton);
        } else addTab(tabButton, tabContent);
    }

    /**
     * Selects the tab whose header is the given button
     */
    final void selectTabFor(TabButton target) {
        // Header column i matches page i, so the column holding the target is the index to select.
        for (int i = 0; i < tabRow.data.cols; i += 1) {
            if (tabRow.getSideCell(i, 0) == target) {
                setSelectedIndex(i);
            }
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // After layout, a selected header that holds focus from activate passes focus into its
        // page.
        if (hasSelection() && tabAt(selectedIndex).activated) {
            SettingsStore.focusInside(tabList.getChild(selectedIndex));
        }
    }

    @Override
    public final boolean onKeyPressed(Widget emitter, int code) {
        return handleScrollKey(code);
    }

    @Override
    public final boolean dispatchKeyDown(int keyEvent) {
        // Left and right are consumed on press and repeat and acted on only in dispatchKeyUp, so
        // each press scrolls once, on release.
        return isScrollKey(keyEvent) || super.dispatchKeyDown(keyEvent);
    }

    /**
     * Replaces the page at the given index
     */
    public final void replaceTab(int index, Widget page) {
        // For the selected tab, focus moves into the new page when the old page held it or the
        // header was activated; if the new page takes no focus, the header is activated instead.
        Widget old = tabList.getChild(index);
        tabList.setChildAt(page, index);

        // if replacing focused
        if (selectedIndex == index) {
            Widget delegate = SettingsStore.getFocused(old);
            TabButton activeOne = tabAt(selectedIndex);
            if ((delegate != null || (activeOne != null && activeOne.activated))
                    && !SettingsStore.focusInside(page)) {
                activeOne.activate();
            }
        } else {
            // pages of unselected tabs stay detached
            page.setAttached(false);
        }
    }

    public final boolean isTabSelected(Widget page) {
        return hasSelection() && selectedIndex == indexOfTab(page);
    }

    @Override
    public final boolean onKeyReleased(Widget emitter, int code) {
        return isScrollKey(code);
    }

    @Override
    public final boolean dispatchKeyUp(int keyEvent) {
        return handleScrollKey(keyEvent) || super.dispatchKeyUp(keyEvent);
    }

    @Override
    public final boolean onKeyRepeated(Widget emitter, int code) {
        return isScrollKey(code);
    }

    final boolean hasSelection() {
        // False whenever selectedIndex is outside [0, page count), including -1 before the first
        // tab.
        return selectedIndex >= 0 && selectedIndex < tabList.getChildCount();
    }

    final TabButton tabAt(int index) {
        return (TabButton) tabRow.getSideCell(index, 0);
    }

    @Override
    protected final void onFocusRequested(Widget child) {
        // While a tab is active the request goes to its header; otherwise the pane asks focus for
        // itself, whichever child asked.
        if (activeTab != null) {
            activeTab.activate();
        } else {
            child = this;
            super.onFocusRequested(child);
        }
    }

    /**
     * Change selected index to given whatever widget is there.
     */
    public final void setSelectedIndex(int newIndex) {
        // Rejects indexes outside [0, count): with 3 pages, both 3 and -1 throw.
        if (newIndex >= tabList.getChildCount() || newIndex < 0) {
            throw new IllegalArgumentException("Pane index MUST be in range [0, " + tabList.getChildCount() + "): " + newIndex);
        }

        int oldIndex = this.selectedIndex;
        selectedIndex = newIndex;

        for (int i = 0; i < tabList.getChildCount(); ++i) {
            // Only the selected page stays attached.
            tabList.getChild(i).setAttached(newIndex == i);
            if (newIndex == i) {
                TabButton selectedButton = tabAt(i);

                // A visible header takes focus directly; a hidden one requests it and, when its
                // page cannot take focus, is activated, which shows it for as long as it holds
                // focus.
                if (selectedButton.isVisible()) {
                    SettingsStore.setFocus(selectedButton);
                } else {
                    selectedButton.requestFocus();

                    if (!SettingsStore.focusInside(tabList.getChild(i))) {
                        selectedButton.activate();
                    }
                }
                activeTab = selectedButton;
            }
        }

        // signal state change
        if (oldIndex != selectedIndex) {
            redraw();
            notifyListeners(12);
        }
    }

    @Override
    public final boolean dispatchKeyRepeat(int keyEvent) {
        return isScrollKey(keyEvent) || super.dispatchKeyRepeat(keyEvent);
    }

    @Override
    public final void setChild(Widget chain) {
        // prohibited!
    }
}
