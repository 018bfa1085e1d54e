/*
 * A raise screen laid out as a column of chip buttons beside a vertical slider, with an amount
 * label above them. The constructor builds the grids and panels. onLayout derives innerBounds and
 * outerBounds from the slider's bounds, and placeHandle cuts outerBounds down to a bottom strip,
 * which TournamentSlider uses to clip its fill image. Keys 1 and 6 step the amount up and down,
 * and each setValue places the handle again. loadImages must run before construction because the
 * constructor reads borderImage and backgroundImage.
 */
package app.ui;

import java.util.Vector;

public final class TournamentTable extends RaiseScreen {
    private static FrameImage backgroundImage = null;
    private static FrameImage borderImage = null;
    private Rectangle innerBounds;
    private Group rootPanel;
    private Widget scrollPanel;
    private Rectangle outerBounds;
    private AmountInputScreen tableView;

    /**
     * Static accessors so TournamentSlider can read the bounds.
     */
    static Rectangle getInnerBounds(TournamentTable table) {
        return table.innerBounds;
    }

    static Rectangle getOuterBounds(TournamentTable table) {
        return table.outerBounds;
    }

    public TournamentTable(Stepper stepper, Vector buttons, ActionButton[] chipImages, int[] chipsValues, TexasPokerTable gameScreen, AmountInputScreen labelSource) {
        super(stepper, 0, buttons, chipImages, chipsValues, gameScreen);
        setClipped(true);
        final Grid outerGrid = new Grid(new int[]{-201, -201}, new int[]{-201});
        Grid innerGrid = new Grid(new int[]{-201}, new int[0]);
        // Chips are placed in reverse order: the last chip goes in row 0 and the first in the last
        // row. Each row gets its chipOffsets entry as a margin, and each chip starts hidden.
        for (int i = chipImages.length - 1; i >= 0; i--) {
            chipImages[i].setBackground(borderImage);
            chipImages[i].clearRedrawPending();
            chipImages[i].setLayoutSpec(borderImage.getCellWidth(), borderImage.getCellHeight());
            chipImages[i].setVisible(false);
            innerGrid.appendRow(-201);
            innerGrid.placeCell(chipImages[i], 0, chipImages.length - i - 1);
            innerGrid.setCellMargins(0, chipImages.length - i - 1, 0, TableLayout.chipOffsets[chipImages.length - i - 1], 0, 0);
        }
        this.rootPanel = new TableRootPanel(this);
        this.rootPanel.setBackground(backgroundImage);
        this.rootPanel.setLayoutSpec(TableLayout.buttonHeight, TableLayout.alphaHigh);
        // In a new instance scrollPanel is still null here, so the slider and the outer rectangle
        // are created here.
        if (this.scrollPanel == null) {
            this.scrollPanel = new TournamentSlider(this);
            this.scrollPanel.setMatchParent(true);
            this.outerBounds = new Rectangle();
        }
        Group bottomPanel = new Group();
        bottomPanel.setMargins(TableLayout.borderA, TableLayout.borderSize, TableLayout.borderD, TableLayout.footerHeight);
        bottomPanel.setMatchParent(true);
        Widget sliderBorder = new Group();
        sliderBorder.setBackground(Resources.getSprite(60));
        sliderBorder.setMatchParent(true);
        bottomPanel.addChild(sliderBorder);
        this.rootPanel.addChild(bottomPanel);
        Group progressPanel = new Group();
        progressPanel.setMargins(0, TableLayout.borderSize + TableLayout.borderC, 0, TableLayout.footerHeight + TableLayout.arcSteps);
        progressPanel.setMatchParent(true);
        progressPanel.addChild(this.scrollPanel);
        this.rootPanel.addChild(progressPanel);
        outerGrid.placeCell(innerGrid, 0, 0);
        outerGrid.placeCell(this.rootPanel, 1, 0);
        Grid rootGrid = new Grid(new int[]{-201}, new int[]{-201, -201});
        // The amount screen sits hidden in the top cell and keeps a reference back to this screen.
        this.tableView = labelSource;
        tableView.setVisible(false);
        tableView.raiseScreen = this;
        tableView.setAlignment(8);
        rootGrid.placeCell(tableView, 0, 0);
        rootGrid.placeCell(outerGrid, 0, 1);
        setChild(rootGrid);
        setAlignment(40);
        invalidate();
    }

    public static void loadImages() {
        backgroundImage = Resources.getSprite(59);
        borderImage = Resources.getSprite(63);
    }

    private void placeHandle() {
        // The strip height is scaleValue of the slider's measured height, anchored to the slider
        // bottom. With bottom 200 and mainH 50, the top becomes 151 and the height 50.
        int mainH = scaleValue(this.scrollPanel.measuredHeight);
        Rectangle scrollBounds = this.scrollPanel.bounds;
        this.outerBounds.setPosition(scrollBounds.left, (scrollBounds.getBottom() - mainH) + 1);
        this.outerBounds.height = mainH;
        redraw();
    }

    private boolean stepByKey(int keyCode) {
        boolean dispatched = true;
        // Key 1 increments and key 6 decrements. Keys 2 and 5 are swallowed without action, and
        // any other key is not handled here.
        switch (keyCode) {
            case 1:
                increment();
                break;
            case 6:
                decrement();
                break;
            case 2:
            case 5:
                break;
            default:
                dispatched = false;
                break;
        }
        return dispatched;
    }

    private boolean pressKey(int keyCode) {
        return stepByKey(keyCode);
    }

    @Override
    public final void onPressed(Widget widget, MouseEvent mouseEvent) {
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rectangle scrollBounds = this.scrollPanel.bounds;
        // Both rectangles are rebuilt on every layout. placeHandle then replaces the outer top
        // and height but keeps the full width.
        this.outerBounds = new Rectangle();
        this.outerBounds.setPosition(scrollBounds.left, scrollBounds.top);
        this.outerBounds.width = scrollBounds.width;
        this.outerBounds.height = scrollBounds.height;
        this.innerBounds = new Rectangle();
        this.innerBounds.setPosition(scrollBounds.left + TableLayout.borderA + TableLayout.borderE, scrollBounds.top);
        // The inner rectangle starts after borderA and borderE, and its width drops all four
        // borders from the slider width.
        this.innerBounds.width = (((scrollBounds.width - TableLayout.borderA) - TableLayout.borderE) - TableLayout.borderD) - TableLayout.borderF;
        this.innerBounds.height = scrollBounds.height;
        placeHandle();
    }

    @Override
    public final boolean onKeyPressed(Widget widget, int keyCode) {
        // Keys that are not handled fall through to the superclass.
        return stepByKey(keyCode) || super.onKeyPressed(widget, keyCode);
    }

    @Override
    public final boolean dispatchKeyDown(int keyCode) {
        return pressKey(keyCode) || super.dispatchKeyDown(keyCode);
    }

    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        return stepByKey(keyCode) || super.dispatchKeyUp(keyCode);
    }

    @Override
    public final boolean onKeyRepeated(Widget widget, int keyCode) {
        // Repeats only step the amount, and other keys are not passed on.
        return pressKey(keyCode);
    }

    @Override
    public final void setValue(int direction) {
        super.setValue(direction);
        // Each value change moves the handle to match.
        placeHandle();
    }

    @Override
    public final void onEnabledChanged() {
        // Stops listening to the root's state before the superclass handles the change.
        getRoot().removeStateListener(this);
        super.onEnabledChanged();
    }
}
