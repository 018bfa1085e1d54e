package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Runtime facade: the global lock, the canvas and its size, the MIDlet and its display, the
 * logger, the base settings store, the root group, the windows on their layers, focus, repaint,
 * key and pointer dispatch and the frame loop that animates the windows.
 * Shell.init calls init three times: with no canvas, with the canvas, and with the game sprite and
 * the window handler.
 */
public final class SettingsStore implements Runnable {

    /** Frame step of the animation loop, in ms. */
    private static final int FRAME_TIME = 40;

    /** Screen size assumed until the canvas exists. */
    private static final int DEFAULT_WIDTH = 240;
    private static final int DEFAULT_HEIGHT = 320;

    /** Vibration of the touch feedback and slide time of animated windows, in ms. */
    private static final int FEEDBACK_TIME = 30;
    private static final int WINDOW_ANIMATION_TIME = 300;

    private static final SettingsStore instance = new SettingsStore();

    private static Object mutex = new Object();
    private static Canvas canvas;
    private static MIDlet midlet;
    /** Game sprite and window handler, as Shell.init hands them over. */
    private static FrameImage sprite;
    private static LogSink logger = new LogBuffer();
    private static SettingsStore2 store;
    private static TargetHolder windowHandler;
    private static Thread frameThread;

    /** Root group, the lowest window; Shell adds the main panel to it. */
    private static Group rootGroup;
    /** Id and layer of the root group, below every other window. */
    private static final int ROOT_ID = Integer.MIN_VALUE;

    /** Window controllers ordered by layer, the top one last. */
    private static final ObjectList controllers = new ObjectList();
    private static final Hashtable layers = new Hashtable();
    private static final Hashtable cache = new Hashtable();

    private static Widget focused;
    private static Widget held;
    private static FocusListener focusListener;
    private static int lastId;
    private static boolean dragging;
    private static boolean layoutPending = true;
    private static boolean repaintAll = true;
    private static final Rectangle dirty = new Rectangle();
    private static boolean dirtyEmpty = true;
    private static final MouseEvent pointerEvent = new MouseEvent();
    private static Widget pointerTarget;
    /** The offset of the pointer target's parent on the screen: a list box's open drop-down takes presses directly. */
    private static int pointerDx, pointerDy;
    private static boolean softKeyDown;

    private SettingsStore() {
    }

    // =========================================================
    //   Setup
    // =========================================================

    public static void init(Canvas canvas, MIDlet midlet, FrameImage sprite, LogSink logger,
            SettingsStore2 store, TargetHolder windowHandler) {
        synchronized (lock()) {
            SettingsStore.canvas = canvas;
            SettingsStore.midlet = midlet;
            SettingsStore.sprite = sprite;
            if (logger != null) {
                SettingsStore.logger = logger;
            }
            SettingsStore.store = store;
            SettingsStore.windowHandler = windowHandler;
            if (canvas != null && frameThread == null) {
                frameThread = new Thread(instance);
                frameThread.start();
            }
        }
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    public static void setMutex(Object mutex) {
        if (mutex != null) {
            SettingsStore.mutex = mutex;
        }
    }

    public static Object lock() {
        return mutex;
    }

    public static Object getLock() {
        return mutex;
    }

    public static Object getUiLock() {
        return mutex;
    }

    public static Object getSyncLock() {
        return mutex;
    }

    public static LogSink getLogger() {
        return logger;
    }

    public static LogSink getLog() {
        return logger;
    }

    public static String getDebugName() {
        return Thread.currentThread().toString();
    }

    public static SettingsStore2 getStore() {
        return store;
    }

    public static SettingsStore2 getProperties() {
        return store;
    }

    // =========================================================
    //   Settings kept in the base store
    // =========================================================

    public static SettingsStore getSettings() {
        return instance;
    }

    public static SettingsStore getPreferences() {
        return instance;
    }

    public static SettingsStore getScreenStack() {
        return instance;
    }

    public final Object getValue(String key, Object defaultValue) {
        return store == null ? defaultValue : store.getProperty(key, defaultValue);
    }

    public final Object get(String key, Object defaultValue) {
        return getValue(key, defaultValue);
    }

    public final void put(String key, Object value) {
        if (store != null) {
            store.setProperty(key, value);
        }
    }

    /** Replaces each default in the table with the stored value. */
    public final void load(Hashtable table) {
        for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            table.put(key, getValue(key, table.get(key)));
        }
    }

    public final void saveAll(Hashtable table) {
        if (store != null) {
            store.setProperties(table);
        }
    }

    /** Finishes pending layout before a new screen is built. */
    public final void prepare() {
        synchronized (lock()) {
            layoutControllers();
        }
    }

    /** Shows the screen on top. */
    public final void push(Screen2 screen) {
        screen.show();
    }

    /**
     * Nothing to do: Settings2's saving thread writes each value as soon as it is queued. Its
     * flushWrites stops that thread for good, so it is no save.
     */
    public static void save() {
    }

    public static void flush() {
        save();
    }

    public static Object getCached(int key) {
        return cache.get(new Integer(key));
    }

    public static void putCached(Object value, int key, int flags) {
        cache.put(new Integer(key), value);
    }

    // =========================================================
    //   Screen size and device
    // =========================================================

    public static int getScreenWidth() {
        return canvas == null ? DEFAULT_WIDTH : canvas.getWidth();
    }

    public static int getScreenHeight() {
        return canvas == null ? DEFAULT_HEIGHT : canvas.getHeight();
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public static int getImageWidth() {
        return getScreenWidth();
    }

    public static int getImageHeight() {
        return getScreenHeight();
    }

    public static int getTotalHeight() {
        return getScreenHeight();
    }

    public static int windowX() {
        return getScreenWidth();
    }

    public static int windowY() {
        return getScreenHeight();
    }

    public static int dialogX() {
        return getScreenWidth() / 2;
    }

    public static int dialogY() {
        return getScreenHeight() / 2;
    }

    public static int getSwipeHeight() {
        return getScreenHeight();
    }

    public static int getSoftKeyBarWidth() {
        return getScreenWidth();
    }

    public static int getSoftKeyBarHeight() {
        return Font.getDefaultFont().getHeight() + 4;
    }

    /** The bottom edge of the windows' panel: an opened list box that reaches past it lifts its window. */
    public static int getPanelPadding() {
        return getScreenHeight();
    }

    /** The widest a window's content is made: the screen's width. */
    public static int getMaxVolume() {
        return getWidth();
    }

    public static boolean isSmallScreen() {
        return getScreenWidth() < 176 || getScreenHeight() < 176;
    }

    public static boolean hasFixedLineHeight() {
        return false;
    }

    public static boolean gradientsEnabled() {
        return true;
    }

    public static boolean useGradient() {
        return gradientsEnabled();
    }

    public static boolean hideKeyLabels() {
        return isTouchMode();
    }

    public static boolean isTouchMode() {
        return canvas != null && canvas.hasPointerEvents();
    }

    public static boolean isTouchEnabled() {
        return isTouchMode();
    }

    public static boolean isKeyNavigable(Widget widget) {
        return !isTouchMode();
    }

    public static boolean isPressAlwaysAllowed() {
        return isTouchMode();
    }

    /** Kinetic scrolling, on by default in the animation settings. */
    public static boolean isDragEnabled() {
        return isTouchMode() && isOn("kineticscrolling", true);
    }

    public static boolean isTouchLocked() {
        return dragging;
    }

    public static boolean isPaused() {
        return canvas == null || !canvas.isShown();
    }

    /** A short vibration on touch, while tactile feedback is on in the animation settings. */
    public static void playFeedback() {
        if (midlet != null && isOn("tactilefb", true)) {
            Display.getDisplay(midlet).vibrate(FEEDBACK_TIME);
        }
    }

    /** Slide time of windows: 0 unless window animation is on in the animation settings. */
    public static int getAnimationDuration() {
        return isOn("animatewindows", false) ? WINDOW_ANIMATION_TIME : 0;
    }

    private static boolean isOn(String key, boolean defaultValue) {
        return Boolean.TRUE.equals(instance.getValue(key, defaultValue ? Boolean.TRUE : Boolean.FALSE));
    }

    public static void notifyPress() {
        playFeedback();
    }

    /** The soft key bars in the cache stay: they show icons, and the windows built already refer to them. */
    public static void onLocaleChanged() {
        synchronized (lock()) {
            layoutPending = true;
            requestRepaint();
        }
    }

    // =========================================================
    //   Display
    // =========================================================

    public static void setCurrent(Displayable displayable) {
        if (midlet != null) {
            Display.getDisplay(midlet).setCurrent(displayable);
        }
    }

    public static void showDisplayable(Displayable displayable) {
        setCurrent(displayable);
    }

    public static void showTextBox(Displayable textBox) {
        setCurrent(textBox);
    }

    public static void showCanvas() {
        setCurrent(canvas);
        requestRepaint();
    }

    public static void restoreDisplay() {
        showCanvas();
    }

    public static void goBack() {
        showCanvas();
    }

    // =========================================================
    //   Windows and layers
    // =========================================================

    public static Group getRootGroup() {
        if (rootGroup == null) {
            rootGroup = new Group();
            rootGroup.setLayoutParams(new LayoutParams(getScreenWidth(), getScreenHeight()));
            addWindow(rootGroup, ROOT_ID, ROOT_ID);
        }
        return rootGroup;
    }

    private static FocusController controllerOf(Widget window) {
        for (int i = 0; i < controllers.count(); i++) {
            FocusController c = (FocusController) controllers.get(i);
            if (c.owner == window) {
                return c;
            }
        }
        return null;
    }

    private static int layerOf(Widget window) {
        Integer layer = (Integer) layers.get(window);
        return layer == null ? 0 : layer.intValue();
    }

    /** Adds the window above the others of its layer, or moves it there. */
    public static void addWindow(Widget window, int id, int layer) {
        synchronized (lock()) {
            FocusController c = controllerOf(window);
            if (c == null) {
                c = new FocusController(window, 0, 0);
                c.active = false;
            } else {
                controllers.remove(c);
            }
            window.setTag(id);
            layers.put(window, new Integer(layer));
            // the window shown last is on top of the screens (their layer is their soft key id, below
            // 0); the overlays (layer 0 and up) stay above them
            int index = controllers.count();
            while (index > 0 && layer < 0 && layerOf(((FocusController) controllers.get(index - 1)).owner) >= 0) {
                index--;
            }
            controllers.insert(c, index);
            window.onAttached();
            layoutPending = true;
            repaintAll = true;
        }
    }

    public static void register(Widget window, int id, int layer) {
        addWindow(window, id, layer);
    }

    public static void register(Screen2 screen) {
        addWindow(screen, screen.getTag(), screen.layer);
    }

    public static void pushScreen(Screen2 screen, int padding, boolean active) {
        addWindow(screen, screen.getTag(), screen.layer);
        if (active) {
            activateWindow(screen);
        }
    }

    /** A window hidden behind another keeps its place under it. */
    public static void updateWindow(Widget window, int layer, int mode) {
        if (controllerOf(window) == null) {
            addWindow(window, window.getTag(), layer);
        }
    }

    public static void removeWindow(Widget window) {
        synchronized (lock()) {
            FocusController c = controllerOf(window);
            if (c != null) {
                unfocus(window);
                controllers.remove(c);
                layers.remove(window);
                window.clearFocus();
                repaintAll = true;
            }
        }
    }

    public static void removeScreen(Screen2 screen, int depth, boolean active) {
        removeWindow(screen);
    }

    /** Gives focus to the window now on top once a screen has gone. */
    public static void attachWidget(Widget closed) {
        Widget top = getTopScreen();
        if (top != null && top != closed && focused == null) {
            activateWindow(top);
        }
    }

    public static void activateWindow(Widget window) {
        synchronized (lock()) {
            FocusController c = controllerOf(window);
            if (c != null && c.focused == null) {
                assignFocus(window);
            }
            // a window not shown yet is not the top screen: assignFocus only chose its child
            if (c != null && c.focused != null) {
                setFocus(c.focused);
            }
            repaintAll = true;
        }
    }

    public static Widget findWindow(int id) {
        for (int i = controllers.count() - 1; i >= 0; i--) {
            Widget w = ((FocusController) controllers.get(i)).owner;
            if (w.getTag() == id) {
                return w;
            }
        }
        return null;
    }

    public static Widget getTopScreen() {
        for (int i = controllers.count() - 1; i >= 0; i--) {
            Widget w = ((FocusController) controllers.get(i)).owner;
            if (w instanceof Screen2 && w.isShown()) {
                return w;
            }
        }
        return null;
    }

    public static Widget getCurrentRoot() {
        Widget top = getTopScreen();
        return top != null ? top : rootGroup;
    }

    /** A screen's layer is the id of its soft key bar (GameMenu.getSoftKeys registers one per id). */
    public static Widget getLayerTop(int layer) {
        Object bar = getCached(layer);
        return bar instanceof Widget ? (Widget) bar : null;
    }

    /**
     * The soft key bar of the top screen, reporting to that screen: it lies along the bottom of
     * the screen and acts on a soft key once, when the key is released or the bar is pressed
     * (left half: left key).
     */
    private static SoftkeyScreen softKeys() {
        Widget top = getTopScreen();
        Widget bar = top == null ? null : getLayerTop(((Screen2) top).layer);
        if (!(bar instanceof SoftkeyScreen)) {
            return null;
        }
        bar.childListener = (Screen2) top;
        bar.measure(Group.resolveChildSpec(0, 0, bar.layoutParams.width), Group.resolveChildSpec(0, 0, bar.layoutParams.height));
        bar.setBounds(0, getScreenHeight() - bar.measuredHeight, bar.measuredWidth, bar.measuredHeight);
        return (SoftkeyScreen) bar;
    }

    public static Widget getLayerWidget(int layer) {
        return getLayerTop(layer);
    }

    public static boolean isLayerUsed(int layer) {
        return getLayerTop(layer) != null;
    }

    /** True for the window whose key was remembered by setLastId. */
    public static boolean isKeyAllowed(int key) {
        return lastId == key;
    }

    public static void setLastId(int id) {
        lastId = id;
    }

    public static void setFocusListener(FocusListener listener) {
        focusListener = listener;
    }

    public static boolean isBusy() {
        for (int i = 0; i < controllers.count(); i++) {
            if (((FocusController) controllers.get(i)).active) {
                return true;
            }
        }
        return false;
    }

    public static void closeScreen(int id) {
        WindowManager.destroyWindow(id, false);
    }

    public static void freeScreen(int id) {
        cache.remove(new Integer(id));
    }

    public static void hideBack(int id) {
        closeScreen(id);
    }

    public static void hideExit(int id) {
        freeScreen(id);
    }

    public static void setDisplayMode(int id) {
        closeScreen(id);
    }

    public static void setDisplayFlags(int id) {
        freeScreen(id);
    }

    public static Widget findRemoveAdsItem(MenuWindow window) {
        ObjectList items = new ObjectList();
        collectWidgets(window, 2, items, true);
        for (int i = 0; i < items.count(); i++) {
            Widget w = (Widget) items.get(i);
            if (w.getTag() == REMOVE_ADS_ITEM) {
                return w;
            }
        }
        return null;
    }

    /** Id of the main menu item that removes ads. */
    public static final int REMOVE_ADS_ITEM = 126;

    // =========================================================
    //   Widget tree
    // =========================================================

    /**
     * Collects the descendants of root into out, skipping those already there. Mode 2 takes every
     * descendant, mode 3 the shown ones that carry an id of their own (menu items: a grid's cells
     * share its id), modes 4 and 5 the shown ones that can take focus.
     */
    public static void collectWidgets(Widget root, int mode, ObjectList out, boolean recursive) {
        if (!(root instanceof ChildContainer)) {
            return;
        }
        ChildContainer cc = (ChildContainer) root;
        for (int i = 0; i < cc.getChildCount(); i++) {
            Widget w = cc.getChild(i);
            if (w == null) {
                continue;
            }
            boolean take = mode <= 2 || w.isShown() && (mode == 3 ? w.getTag() != -1 && w.getTag() != ((Widget) root).getTag() : w.hasFlag(Widget.VISIBLE));
            if (take && !out.contains(w)) {
                out.add(w);
            }
            if (recursive && (mode <= 3 || w.isShown())) {
                collectWidgets(w, mode, out, true);
            }
        }
    }

    public static void collectNodes(Widget root, int mode, ObjectList out, boolean recursive) {
        collectWidgets(root, mode, out, recursive);
    }

    public static void collectChildren(Widget root, int mode, ObjectList out, boolean recursive) {
        collectWidgets(root, mode, out, recursive);
    }

    public static boolean isAncestorOf(Widget ancestor, Widget widget) {
        for (Widget w = widget == null ? null : widget.parent; w != null; w = w.parent) {
            if (w == ancestor) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAncestor(Widget ancestor, Widget widget) {
        return isAncestorOf(ancestor, widget);
    }

    public static boolean isDescendant(Widget ancestor, Widget widget) {
        return isAncestorOf(ancestor, widget);
    }

    public static String describe(Widget widget) {
        StringBuffer sb = new StringBuffer();
        describe(widget, 0, sb);
        return sb.toString();
    }

    private static void describe(Widget widget, int depth, StringBuffer sb) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(widget).append('\n');
        if (widget instanceof ChildContainer) {
            ChildContainer cc = (ChildContainer) widget;
            for (int i = 0; i < cc.getChildCount(); i++) {
                if (cc.getChild(i) != null) {
                    describe(cc.getChild(i), depth + 1, sb);
                }
            }
        }
    }

    private static boolean isInWindow(Widget widget) {
        return widget != null && controllerOf(widget.getRoot()) != null;
    }

    public static boolean isVisible(Widget widget) {
        return widget.isShown() && isInWindow(widget);
    }

    public static boolean isWatching(Widget widget) {
        return isVisible(widget);
    }

    public static boolean isEnabled(Widget widget) {
        return isVisible(widget);
    }

    public static boolean isOnActiveScreen(Widget widget) {
        Widget top = getTopScreen();
        return top != null && widget.getRoot() == top;
    }

    public static void refreshLayout(Widget widget) {
        widget.requestLayout();
        scheduleLayout();
    }

    public static void scheduleLayout() {
        layoutPending = true;
    }

    public static void layoutDone() {
        repaintAll = true;
    }

    // =========================================================
    //   Focus
    // =========================================================

    public static Widget focused() {
        return focused;
    }

    public static Widget findFocused(Widget widget) {
        return focused;
    }

    public static boolean focusInside(Widget widget) {
        return focused != null && (focused == widget || isAncestorOf(widget, focused));
    }

    public static boolean focusedIn(Widget widget) {
        return focusInside(widget);
    }

    public static Widget getFocused(Widget widget) {
        return focusInside(widget) ? focused : null;
    }

    public static Widget getFocusedWidget(Widget widget) {
        return getFocused(widget);
    }

    public static Widget getFocusOwner(Widget widget) {
        return getFocused(widget);
    }

    public static Widget resolveFocus(Widget widget) {
        return widget;
    }

    public static boolean isFocusable(Widget widget) {
        return widget != null && widget.isShown() && widget.hasFlag(Widget.VISIBLE);
    }

    /** Moves focus to the widget; the old one loses ENABLED, which widgets draw as focus. */
    public static void setFocus(Widget widget) {
        synchronized (lock()) {
            if (widget == focused) {
                return;
            }
            Widget old = focused;
            focused = widget;
            if (old != null) {
                old.setEnabled(false);
            }
            if (widget != null) {
                FocusController c = controllerOf(widget.getRoot());
                if (c != null) {
                    c.focused = widget;
                }
                widget.setEnabled(true);
            }
            if (focusListener != null) {
                focusListener.onFocusChange(1, old, widget);
            }
            repaintAll = true;
        }
    }

    public static void requestFocus(Widget widget) {
        setFocus(widget);
    }

    public static void focusItem(Widget widget) {
        setFocus(widget);
    }

    public static void setSelectedItem(Widget widget) {
        setFocus(widget);
    }

    public static void setInitialFocus(Widget widget) {
        setFocus(widget);
    }

    public static void setContent(Widget widget) {
        setFocus(widget);
    }

    public static boolean focusDescendant(Widget widget) {
        return takeFocus(widget);
    }

    public static boolean takeFocus(Widget widget) {
        if (isFocusable(widget)) {
            setFocus(widget);
            return true;
        }
        return false;
    }

    public static boolean focusVisible(Widget widget) {
        return takeFocus(widget);
    }

    /** A widget that cannot take focus gives it up. */
    public static boolean focusHidden(Widget widget) {
        dropFocus(widget);
        return false;
    }

    /**
     * Picks the first widget of the window that can take focus. It gets the focus at once when the
     * window is on top or nothing has focus; otherwise the window keeps it until activated.
     */
    public static void assignFocus(Widget window) {
        ObjectList ring = new ObjectList();
        collectWidgets(window, 4, ring, true);
        if (!ring.isEmpty()) {
            Widget first = (Widget) ring.first();
            FocusController c = controllerOf(window);
            if (c != null && focused != null && window != getTopScreen()) {
                c.focused = first;
            } else {
                setFocus(first);
            }
        }
    }

    public static void dropFocus(Widget widget) {
        if (focusInside(widget)) {
            setFocus(null);
        }
    }

    public static void unfocus(Widget widget) {
        dropFocus(widget);
    }

    public static void releaseFocus(Widget widget) {
        dropFocus(widget);
    }

    public static void clearFocus() {
        setFocus(null);
    }

    /** Clears a text field and gives it focus. */
    public static void clearField(TextBoxItem field) {
        field.setText("");
        setFocus(field);
    }

    public static void notifySelection(Widget widget) {
        setFocus(widget);
    }

    public static void notifyItemMoved(Widget widget) {
        dropFocus(widget);
    }

    private static void moveFocus(Widget window, boolean forward) {
        ObjectList ring = new ObjectList();
        collectWidgets(window, 4, ring, true);
        int count = ring.count();
        if (count > 0) {
            int index = ring.indexOf(focused);
            index = index < 0 ? 0 : (index + (forward ? 1 : count - 1)) % count;
            setFocus((Widget) ring.get(index));
        }
    }

    public static void moveFocusDown(Widget widget) {
        moveFocus(widget.getRoot(), true);
    }

    public static void moveFocusUp(Widget widget) {
        moveFocus(widget.getRoot(), false);
    }

    public static void focusNext() {
        Widget root = focused != null ? focused.getRoot() : getTopScreen();
        if (root != null) {
            moveFocus(root, true);
        }
    }

    public static void focusPrevious() {
        Widget root = focused != null ? focused.getRoot() : getTopScreen();
        if (root != null) {
            moveFocus(root, false);
        }
    }

    public static void onClose() {
        focusNext();
    }

    public static void onBack() {
        focusPrevious();
    }

    /** A press on a row (ToggleContainer) hands the focus to the row's content, so its release acts on it. */
    public static void setHeld(Widget widget) {
        held = widget;
        setFocus(widget);
    }

    public static void clearHeld() {
        if (held != null) {
            held.setSelected(false);
            held = null;
        }
    }

    // =========================================================
    //   Listener events
    // =========================================================

    /**
     * Hands the event to the focus listeners of the widget and, when bubbling, its parents. Each
     * listener gets the widget that holds it first and the widget the event started from second.
     */
    public static void postEvent(Widget widget, int event, Object data, boolean bubble) {
        for (Widget w = widget; w != null; w = bubble ? w.parent : null) {
            if (w.childListener != null) {
                w.childListener.onFocusChange(event, w, widget);
            }
        }
    }

    /**
     * ScrollContainer's focus sync (event 10 with four slots) asks for the focusable widgets of the
     * container before and after the focused child (slots 1 and 3; a null slot 0 marks the answer),
     * so the first one scrolls the container to its top and the last to its end. It is no listener
     * event: there event 10 is a picked cell.
     */
    public static void fireEvent(Widget widget, int event, Object data, boolean bubble) {
        ObjectList slots = (ObjectList) data, ring = new ObjectList();
        collectWidgets(widget, 4, ring, true);
        int i = ring.indexOf(slots.get(2));
        if (i >= 0) {
            slots.set(null, 0);
            slots.set(i > 0 ? ring.get(i - 1) : null, 1);
            slots.set(i < ring.count() - 1 ? ring.get(i + 1) : null, 3);
        }
    }

    public static void notifyScreen(Widget widget, int event, Object data, boolean bubble) {
        postEvent(widget, event, data, bubble);
    }

    /**
     * The first commit names the key events by handler: a press reaches widgets as
     * dispatchKeyUp and listeners as onKeyPressed, a release as dispatchKeyRepeat and
     * onKeyReleased, a repeat as dispatchKeyDown and onKeyRepeated (GridPanel, GameWindow and
     * ActionButton pair them so).
     */
    public static boolean handleKeyDown(Widget source, Widget widget, int key) {
        boolean handled = false;
        ObjectList l = widget.stateListeners;
        for (int i = 0; l != null && i < l.count(); i++) {
            handled |= ((KeyListener) l.get(i)).onKeyRepeated(source, key);
        }
        return handled;
    }

    public static boolean handleKeyUp(Widget source, Widget widget, int key) {
        boolean handled = false;
        ObjectList l = widget.stateListeners;
        for (int i = 0; l != null && i < l.count(); i++) {
            handled |= ((KeyListener) l.get(i)).onKeyPressed(source, key);
        }
        return handled;
    }

    public static boolean handleKeyRepeat(Widget source, Widget widget, int key) {
        boolean handled = false;
        ObjectList l = widget.stateListeners;
        for (int i = 0; l != null && i < l.count(); i++) {
            handled |= ((KeyListener) l.get(i)).onKeyReleased(source, key);
        }
        return handled;
    }

    public static boolean handleKey(Widget source, Widget widget, int key) {
        return handleKeyUp(source, widget, key);
    }

    public static boolean dispatchToScreen(Widget source, Widget widget, int key) {
        return handleKeyUp(source, widget, key);
    }

    public static boolean dispatchKeyDown(Widget source, Widget widget, int key) {
        return handleKeyDown(source, widget, key);
    }

    public static boolean dispatchKeyUp(Widget source, Widget widget, int key) {
        return handleKeyUp(source, widget, key);
    }

    public static boolean dispatchKeyRelease(Widget source, Widget widget, int key) {
        return handleKeyRepeat(source, widget, key);
    }

    // The widgets name the pointer events by the handler they run: coversScreen takes a press
    // (MouseEvent type 3), onPointerPressed a move (6), onPointerMoved a release (4) and onEvent a
    // break (5). Listeners hear a press as onDragged, a move as onPressed, a release as onReleased
    // and a break as onExited.
    public static void notifyPointerPressed(Widget source, Widget widget, MouseEvent e, boolean handled) {
        ObjectList l = widget.keyListeners;
        for (int i = 0; l != null && i < l.count(); i++) {
            ((MouseListener) l.get(i)).onPressed(source, e);
        }
    }

    public static void notifyPointerMoved(Widget source, Widget widget, MouseEvent e, boolean handled) {
        ObjectList l = widget.keyListeners;
        for (int i = 0; l != null && i < l.count(); i++) {
            ((MouseListener) l.get(i)).onReleased(source, e);
        }
    }

    public static void notifyEvent(Widget source, Widget widget, MouseEvent e) {
        ObjectList l = widget.keyListeners;
        for (int i = 0; l != null && i < l.count(); i++) {
            ((MouseListener) l.get(i)).onExited(source);
        }
    }

    public static void notifyCoversScreen(Widget source, Widget widget, MouseEvent e, boolean handled) {
        ObjectList l = widget.keyListeners;
        for (int i = 0; l != null && i < l.count(); i++) {
            ((MouseListener) l.get(i)).onDragged(source, e, handled);
        }
    }

    // =========================================================
    //   Key and pointer input from the canvas
    // =========================================================

    /** Up and down keys that no widget takes move the focus through the top screen's items. */
    public static void dispatchKeyDown(int key) {
        synchronized (lock()) {
            SoftkeyScreen bar = softKeys();
            softKeyDown = bar != null && bar.dispatchKeyDown(key);
            if (softKeyDown) {
                return;
            }
            Widget target = focused != null ? focused : getTopScreen();
            if (target != null && !target.dispatchKeyUp(key) && (key == Canvas.UP || key == Canvas.DOWN)) {
                FocusController c = controllerOf(getTopScreen());
                if (c != null) {
                    c.cycleFocus(key == Canvas.DOWN, null, true);
                    setFocus(c.focused);
                }
            }
        }
    }

    public static void dispatchKeyUp(int key) {
        synchronized (lock()) {
            SoftkeyScreen bar = softKeys();
            if (bar != null && bar.dispatchKeyDown(key)) {
                // a soft key pressed on another screen (a text box's command) does not act here
                if (softKeyDown) {
                    bar.dispatchKeyRepeat(key);
                }
                softKeyDown = false;
                return;
            }
            Widget target = focused != null ? focused : getTopScreen();
            if (target != null) {
                target.dispatchKeyRepeat(key);
            }
        }
    }

    /** The press goes to the top window under the point that handles it. */
    public static void dispatchPress(int x, int y) {
        synchronized (lock()) {
            dragging = false;
            pointerTarget = null;
            pointerEvent.set(x, y, 0, 0, 3, System.currentTimeMillis());
            pointerDx = pointerDy = 0;
            SoftkeyScreen bar = softKeys();
            if (bar != null && bar.containsPoint(x, y)) {
                bar.dispatchKeyRepeat(x < getScreenWidth() / 2 ? Screen.leftSoftKey : Screen.rightSoftKey);
                return;
            }
            // an open list box's drop-down reaches past its parents: it takes the press first
            ObjectList all = new ObjectList();
            collectWidgets(getTopScreen(), 0, all, true);
            for (int i = 0; i < all.count(); i++) {
                Widget w = (Widget) all.get(i);
                if (w instanceof ListBox && w.isClipped() && w.isShown()) {
                    pointerDx = w.getOffsetXFrom(null);
                    pointerDy = w.getOffsetYFrom(null);
                    pointerEvent.translate(pointerDx, pointerDy);
                    w.coversScreen(pointerEvent);
                    pointerTarget = w;
                    return;
                }
            }
            for (int i = controllers.count() - 1; i >= 0 && pointerTarget == null; i--) {
                Widget w = ((FocusController) controllers.get(i)).owner;
                if (w.isShown() && w.containsPoint(x, y)) {
                    // rows added since the window was built take the press as its items too
                    if (w instanceof MenuWindow) {
                        ((MenuWindow) w).rebuildItems();
                    }
                    passPresses(w);
                    boolean handled = w.coversScreen(pointerEvent);
                    notifyCoversScreen(w, w, pointerEvent, handled);
                    if (handled || w instanceof Screen2) {
                        pointerTarget = w;
                    }
                }
            }
        }
    }

    /**
     * A container hands a press on to its child only when it can take focus: shown ones can, when
     * they hold more widgets or one that takes presses or is listened to (a rating star); a holder
     * of a plain picture or text (a seat's avatar) takes none of its own.
     */
    private static void passPresses(Widget w) {
        if (w instanceof ChildContainer && w.isShown()) {
            Widget child = w instanceof SingleChildWidget ? ((SingleChildWidget) w).child : null;
            if (child instanceof ChildContainer || child != null && (child.isFocusable() || child.keyListeners != null && child.keyListeners.count() > 0)) {
                w.setFocusable(true);
            }
            ChildContainer cc = (ChildContainer) w;
            for (int i = 0; i < cc.getChildCount(); i++) {
                if (cc.getChild(i) != null) {
                    passPresses(cc.getChild(i));
                }
            }
        }
    }

    public static void dispatchDrag(int x, int y) {
        synchronized (lock()) {
            if (pointerTarget != null) {
                pointerEvent.set(x, y, x - pointerEvent.translatedX - pointerDx, y - pointerEvent.translatedY - pointerDy, 6,
                        System.currentTimeMillis());
                pointerEvent.translate(pointerDx, pointerDy);
                boolean handled = pointerTarget.onPointerPressed(pointerEvent);
                notifyPointerPressed(pointerTarget, pointerTarget, pointerEvent, handled);
            }
        }
    }

    public static void dispatchRelease(int x, int y) {
        synchronized (lock()) {
            if (pointerTarget != null) {
                pointerEvent.set(x, y, 0, 0, 4, System.currentTimeMillis());
                pointerEvent.translate(pointerDx, pointerDy);
                boolean handled = pointerTarget.onPointerMoved(pointerEvent);
                notifyPointerMoved(pointerTarget, pointerTarget, pointerEvent, handled);
            }
            pointerTarget = null;
            dragging = false;
        }
    }

    public static void resetInput() {
        pointerTarget = null;
        dragging = false;
        held = null;
    }

    public static void cancelPointer() {
        resetInput();
    }

    public static boolean isDragging() {
        return dragging;
    }

    public static void startDrag() {
        dragging = true;
    }

    public static void onDragStart() {
        startDrag();
    }

    public static void onPointerDown() {
        dragging = false;
    }

    // =========================================================
    //   Painting
    // =========================================================

    public static void requestRepaint() {
        repaintAll = true;
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public static void repaint() {
        requestRepaint();
    }

    /** Marks a rectangle given in screen coordinates as needing a repaint. */
    public static void markDirty(int x, int y, int width, int height) {
        synchronized (dirty) {
            if (dirtyEmpty) {
                dirty.setBounds(x, y, width, height);
                dirtyEmpty = false;
            } else {
                dirty.union(new Rectangle(x, y, width, height));
            }
        }
    }

    public static void invalidate(int x, int y, int width, int height) {
        markDirty(x, y, width, height);
    }

    public static void invalidate(Rectangle r, int offsetX, int offsetY) {
        markDirty(r.getLeft() + offsetX, r.getTop() + offsetY, r.width, r.height);
    }

    public static void invalidateRect(Rectangle r, int offsetX, int offsetY) {
        invalidate(r, offsetX, offsetY);
    }

    public static void repaintRect(Rectangle r, int offsetX, int offsetY) {
        invalidate(r, offsetX, offsetY);
    }

    public static void paintWidget(Widget widget, Graphics g) {
        if (widget.hasPainter()) {
            widget.painter.paint(widget, g);
        } else {
            widget.onDraw(g);
        }
    }

    /** Paints the widget with the clip narrowed to its bounds, then restores the clip. */
    public static void paintClipped(Widget widget, Graphics g) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(widget.bounds.getLeft(), widget.bounds.getTop(), widget.bounds.width, widget.bounds.height);
        try {
            paintWidget(widget, g);
        } finally {
            g.setClip(cx, cy, cw, ch);
        }
    }

    /** Paints every shown window from the lowest layer up. */
    public static void drawScreen(Graphics g) {
        for (int i = 0; i < controllers.count(); i++) {
            Widget w = ((FocusController) controllers.get(i)).owner;
            if (w.isShown()) {
                paintClipped(w, g);
            }
        }
        // an open list box's drop-down reaches past its parents: it is drawn over the screen
        ObjectList all = new ObjectList();
        collectWidgets(getTopScreen(), 0, all, true);
        for (int i = 0; i < all.count(); i++) {
            Widget w = (Widget) all.get(i);
            if (w instanceof ListBox && w.isClipped() && w.isShown()) {
                g.translate(w.getOffsetXFrom(null), w.getOffsetYFrom(null));
                paintWidget(w, g);
                g.translate(-w.getOffsetXFrom(null), -w.getOffsetYFrom(null));
            }
        }
        SoftkeyScreen bar = softKeys();
        if (bar != null) {
            paintClipped(bar, g);
        }
        synchronized (dirty) {
            dirtyEmpty = true;
        }
        repaintAll = false;
    }

    private static void layoutControllers() {
        if (layoutPending) {
            layoutPending = false;
            for (int i = 0; i < controllers.count(); i++) {
                ((FocusController) controllers.get(i)).update();
            }
        }
    }

    /** Frame loop: lays out, animates and repaints what changed. */
    public final void run() {
        long last = System.currentTimeMillis();
        while (Shell.running) {
            try {
                Thread.sleep(FRAME_TIME);
                long now = System.currentTimeMillis();
                int step = (int) (now - last);
                last = now;
                synchronized (lock()) {
                    if (Shell.isInitialized()) {
                        layoutControllers();
                        for (int i = 0; i < controllers.count(); i++) {
                            ((FocusController) controllers.get(i)).processAction(step);
                        }
                    }
                }
                if (repaintAll) {
                    canvas.repaint();
                } else {
                    synchronized (dirty) {
                        if (!dirtyEmpty) {
                            canvas.repaint(dirty.getLeft(), dirty.getTop(), dirty.width, dirty.height);
                        }
                    }
                }
            } catch (Throwable e) {
                logger.error("frame loop: ".concat(String.valueOf(e)));
            }
        }
    }
}
