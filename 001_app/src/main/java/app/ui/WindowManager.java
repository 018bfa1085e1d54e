/*
 * Keeps every registered window in a stack of descriptors whose last entry is the current window,
 * and routes creation, showing and destruction through it. Registration puts a new descriptor at
 * the bottom and swaps the window's child listener for a shared WindowEventListener. Showing moves
 * the descriptor to the top; an exclusive show also hides other windows with flag 8192 and records
 * itself as their owner. Destroying a window re-shows what it hid, or the new top. Dialogs come
 * from buildDialog and are then registered and usually shown. Most stack work runs under
 * SettingsStore.lock().
 */
package app.ui;

public final class WindowManager {
	/**
	 * Index 0 is the bottom, where registration inserts. The last entry is the current window, and
	 * a show moves its descriptor to the end.
	 */
	private static ObjectList windowStack = new ObjectList();
	/**
	 * Set as the childListener of every registered window, so events reach WindowEventListener,
	 * which forwards them to the descriptor's own listener.
	 */
	private static WindowEventListener defaultListener = new WindowEventListener();
	private static GameMenu windowFactory = new GameMenu();
	public static int defaultLevel = 8;
	public static int altLevel = 4;
	/**
	 * The dialog helpers show dialogs at this level, while windows opened by closeAllWindows and
	 * by network requests use defaultLevel.
	 */
	public static int showLevel = 16;
	/**
	 * When non-null, newly registered windows take it as their background instead of the plain
	 * border color.
	 */
	private static FrameImage currentWindow = null;
	private static WindowHandlerImpl defaultHandler = new WindowHandlerImpl((byte) 0);
	/**
	 * True until the first closeAllWindows, which then asks the network for window 0 instead of
	 * opening it locally.
	 */
	private static boolean initialized = true;
	/**
	 * The wait dialog last opened by showTimedDialog or showTimedDialogDefault, until
	 * hideWaitDialog closes it.
	 */
	private static TimedDialog waitDialog = null;

	private static int levelFor(final WindowDescriptor current,
			final WindowDescriptor key) {
		// When the destroyed window (key) was shown non-exclusively, the re-shown window keeps its
		// own base level. Otherwise the destroyed one's base is used, so an exclusive one at base
		// 16 gives mapLevel(16) = 32.
		int target = key.active ? current.basePriority : key.basePriority;
		return mapLevel(target);
	}

	/**
	 * Builds an option dialog, registers it in mode 0, shows it at showLevel and remembers it for
	 * hideWaitDialog. A second call replaces that reference without closing the first dialog.
	 */
	public static TimedDialog showTimedDialog(final String nick,
			final FocusListener pl, final boolean yesno) {
		final TimedDialog dlg = windowFactory.createOption(nick, yesno);
		dlg.setTag(1);
		registerWindowInternal(dlg, pl, 0);
		showWindow(dlg, false, showLevel, true);
		waitDialog = dlg;
		return dlg;
	}

	static WindowDescriptor findDescriptor(
			final MenuWindow window) {
		// Matches by identity, searching from the bottom. A null or unregistered window gives
		// null, since registration never stores a null window.
		synchronized (SettingsStore.lock()) {
			for (int i = 0; i < windowStack.count(); i++) {
				WindowDescriptor desc = (WindowDescriptor) windowStack.get(i);
				if (desc.window == window) {
					return desc;
				}
			}
		}
		return null;
	}

	public static DialogForm createDialog(final String title, final String text,
			final FocusListener listener) {
		// With no actions or keys the dialog has no buttons; it is registered, shown and tagged 2.
		return createDialog9(title, text, null, null, listener, -1, -1, -12,
				Screen.defaultGravity);
	}

	// Shows an OK dialog; a positive timeout registers it with mode 1.
	public static DialogForm createDialog(final String title, final String text,
			final FocusListener listener, final int timeout) {
		int actualTimeout;
		boolean timeoutSet;

		// A negative timeout counts as 0. A timeout of -5 leaves timeoutSet false, so buildDialog
		// registers the dialog in mode 0; a timeout of 30 skips that and registers it below in
		// mode 1 with counter 30.
		actualTimeout = timeout < 0 ? 0 : timeout;
		timeoutSet = actualTimeout > 0 ? true : false;
		DialogForm dialog = buildDialog(title, text, new String[] { "_ok" },
				new int[] { -1 }, listener, false, -1, -1,
				-12, Screen.defaultGravity, -1, !timeoutSet);

		// Registering only when buildDialog did not keeps registerWindowInternal from throwing the
		// already-registered exception.
		if (timeoutSet) {
			dialog.timeoutCounter = actualTimeout;
			registerWindowInternal(dialog, listener, 1);
		}
		showWindow(dialog, false, showLevel, true);

		return dialog;
	}

	public static DialogForm createDialog9(final String title,
			final String text, final String[] actions, final int[] keys,
			final FocusListener pl, final int lang, final int resMode,
			final int style, final int gravity) {
		// Passes checkout false and tag 2, so these dialogs never take the stored dialog position.
		return createDialogFull(title, text, actions, keys, pl, false, lang,
				resMode, style, gravity, 2);
	}

	public static DialogForm createDialogFull(final String title,
			final String text, final String[] actions, final int[] keys,
			final FocusListener pl, final boolean checkout, final int lang,
			final int resMode, final int style, final int gravity,
			final int tag) {
		DialogForm dialog = buildDialog(title, text, actions, keys, pl,
				checkout, lang, resMode, style, gravity, tag, true);
		showWindow(dialog, false, showLevel, true);
		return dialog;
	}

	private static DialogForm buildDialog(final String title,
			final String text, final String[] actions, final int[] keys,
			final FocusListener listener, final boolean checkout,
			final int lang, final int resMode, int softkeysStyle,
			final int gravity, final int tag, final boolean register) {
		// Screen 2 from the factory is cast to DialogForm, so the factory must build one for that
		// id.
		final DialogForm dialog = (DialogForm) windowFactory
				.createScreen(2);
		dialog.title = title;
		GameMenu.getSoftKeys(softkeysStyle);
		try {
			boolean valid = false;

			// validate
			if(actions!=null&&keys!=null){
				if(actions.length!=keys.length)
					throw new Exception("OptionPane.init(). Invalid argument Exception");
				valid = true;
			}

			ActionButton[] labels = null;

			if (valid) {
				labels = new ActionButton[actions.length];
				for (int i = 0; i < actions.length; i++) {
					final ActionButton label = new ActionButton(-2, -2,
							actions[i]);
					label.setTextAlignment(1);
					// Each button's tag is the key at the same index, so actions {a, b} with keys
					// {-1, 3} tag b with 3.
					label.setTag(keys[i]);
					labels[i] = label;
				}
			}
			dialog.showList(text, labels, gravity, softkeysStyle);
		} catch (Exception ex) {
			Shell.getLogger().error("Error during creating dialog: " + ex.getMessage());
			ex.printStackTrace();
		}
		dialog.chooseSize(lang, resMode);
		dialog.setTag(tag);
		if (checkout) {
			dialog.setPosition(SettingsStore.dialogX(),
					SettingsStore.dialogY());
		}
		// An unregistered dialog keeps the caller's listener as its childListener, so its events
		// bypass WindowEventListener.
		if (register) {
			registerWindowInternal(dialog, listener, 0);
		} else {
			dialog.childListener = listener;
		}
		return dialog;
	}

	/**
	 * Registered in mode 0 but not shown, so the caller must show it. The size arguments are fixed
	 * at 1 and 2 and the tag at -1.
	 */
	public static DialogForm createListDialog(final String nick,
			final String text, final ActionButton[] buttons,
			final FocusListener listener, final int gravity) {
		final DialogForm dialog = (DialogForm) windowFactory
				.createScreen(2);
		dialog.title = nick;
		GameMenu.getSoftKeys(-10);
		try {
			dialog.showList(text, buttons, gravity, -10);
		} catch (final Exception ex) {
			Shell.getLogger().error("Error during creating dialog: " + ex.getMessage());
			ex.printStackTrace();
		}
		dialog.chooseSize(1, 2);
		dialog.setTag(-1);
		registerWindowInternal(dialog, listener, 0);

		return dialog;
	}

	public static DialogForm createErrorDialog(final String text,
			final FocusListener pl) {
		return createDialog("_err", text, pl);
	}

	/**
	 * Reads the top of the stack without taking the lock that the other lookups take.
	 */
	public static MenuWindow getCurrentWindow() {
		if (!windowStack.isEmpty()) {
			WindowDescriptor desc = (WindowDescriptor) windowStack.last();
			return desc.window;
		}
		return null;
	}

	/**
	 * findDescriptorById searches from the top, so with two windows of the same id the upper one
	 * is returned.
	 */
	public static MenuWindow getWindowById(int id) {
		MenuWindow window = null;
		synchronized (SettingsStore.lock()) {
			WindowDescriptor desc = findDescriptorById(id);
			window = desc != null ? desc.window : null;
		}

		return window;
	}

	public static MenuWindow getOrCreateWindow(int id, int alignment) {
		return createWindow(id, alignment, 0);
	}

	/**
	 * Reuses a registered window with this id. Otherwise the factory builds one, which is tagged
	 * with alignment and registered detached, in mode 1 if persistent and in mode p otherwise.
	 * Factory failures are logged and give null.
	 */
	private static MenuWindow createWindow(int id, int alignment, int p) {
		MenuWindow window = getWindowById(id);
		if (window == null) {
			try {
				window = windowFactory.createScreen(id);
				if (window != null) {
					window.setTag(alignment);
					p = window.persistent ? 1 : p;
					window.setAttached(false);
					registerWindowInternal(window, window
							.childListener, p);
				} else {
					Shell.getLogger().error("Can't create window (id=" + alignment
							+ ")");
				}
			} catch (final Throwable e) {
				Shell.getLogger().error("Exception during creating window with id="
						+ alignment + "):\n" + e.toString());
				e.printStackTrace();
			}
		}
		return window;
	}

	public static void requestNetworkWindow(final int id, Runnable2 p, boolean authed) {
		// A guest request made while connected drops the connection when a reset is pending.
		if ((!authed && ClientConnectionManager.isConnected())) {
			if (UserProfile.isPendingReset()) {
				Shell.getLogger().info("!!!!!!!!!!!!!!!!!!!!showNetworkWindow \"refusing guest connection to establish connection with not guest server\" windowId="
						+ String.valueOf(id));
				ClientConnectionManager.refuseConnection();
			}
		}
		// The show is deferred through NetworkShowTask while the needed state is missing: authed
		// true with no authenticated user, or authed false with no connection. Otherwise it runs
		// at once.
		if (((authed && !UserProfile.isAuthenticated()) || (!authed && !ClientConnectionManager
				.isConnected()))) {
			ClientConnectionManager.initConnection(new NetworkShowTask(id, false, p), authed);
		} else {
			handleNetworkWindowShow(id, false, p);
		}
	}

	public static void destroyWindow(final int alignment, final boolean check) {
		Shell.getLogger().info("destroyWindow(" + alignment + ")");
		destroyWindowById(alignment, check);
	}

	public static void showWindowById(final int id, boolean create, int p,
			boolean center) {
		showWindow(getWindowById(id), create, p, center);
	}

	static void showNetworkWindow(final int id, final boolean create, Runnable2 p) {
		handleNetworkWindowShow(id, create, p);
	}

	public static void logMessage(final String message) {
		MessageBox.show(message);
	}

	/**
	 * Each other window with flag 8192 takes the given level as its priority and level, and loses
	 * the focus listener if its key allows. It is then sent event 4, updated, and records exclude
	 * as its owner, so destroying exclude can show it again. A failure on one window is logged and
	 * the loop goes on.
	 */
	private static void hideOtherWindows(
			WindowDescriptor exclude, int basePriority) {
		synchronized (SettingsStore.lock()) {
			for (int i = 0; i < windowStack.count(); i++) {
				WindowDescriptor desc = (WindowDescriptor) windowStack
						.get(i);
				MenuWindow window = desc.window;
				if (desc == exclude) {
					continue;
				}
				try {
					if (window.hasFlag(8192)) {
						desc.setPriority(basePriority);
						window.level = basePriority;
						if (SettingsStore.isKeyAllowed(window.key)) {
							SettingsStore.setFocusListener(null);
						}
						window.notifyListeners(4);
						SettingsStore.updateWindow(window, window.level,
								window.mode);
						window.onUpdate();
						desc.owner = exclude;
					}
				} catch (final Throwable e) {
					Shell
							.getLogger()
							.error(
									"can't hide window: "
											+ window
											+ " reason:\n"
											+ e
											+ "\n");
				}
			}
		}
	}

	static void destroyDescriptor(WindowDescriptor desc,
			boolean back, final boolean check) {
		synchronized (SettingsStore.lock()) {
			if (desc != null) {
				Shell.getLogger().info("Destroy " + desc.window);
				// True when desc was the top of the stack; only then does removing it uncover
				// windows to show again.
				boolean aboveDescriptor = desc == (WindowDescriptor) windowStack
						.last();

				WindowDescriptor above = null;
				// The descriptor just above desc is captured before removal; it inherits the
				// windows desc owned when desc was not on top.
				int index = windowStack.indexOf(desc);
				if (index != -1) {
					index = index + 1;
					if (index < windowStack.count()) {
						above = (WindowDescriptor) windowStack.get(index);
					}
				}

				windowStack.remove(desc);
				// With back, the caller's listener is restored before close2(0), so that listener
				// receives the close instead of WindowEventListener.
				if (back) {
					desc.window.childListener = desc.listener;
					desc.window.close2(0);
				}
				SettingsStore.unfocus(desc.window);

				if (aboveDescriptor && !windowStack.isEmpty()) {
					// With check, windows that desc hid are shown again at their level, without
					// changing their active state. If desc hid none, the new top is shown again
					// instead.
					if (check) {
						ObjectList other = new ObjectList();
						for (int i = 0; i < windowStack.count(); i++) {
							WindowDescriptor d = (WindowDescriptor) windowStack
									.get(i);
							if (d.owner == desc) {
								other.add(d);
								d.owner = null;
							}
						}
						if (other.isEmpty()) {
							WindowDescriptor descriptor = (WindowDescriptor) windowStack
									.last();
							if (descriptor != null) {
								showWindowInternal(
										descriptor.window, true,
										levelFor(descriptor, desc),
										descriptor.focusOnShow, false);
							}
						} else {
							for (int i = 0; i < other.count(); i++) {
								WindowDescriptor descriptor = (WindowDescriptor) other
										.get(i);
								showWindowInternal(
										descriptor.window, false,
										levelFor(descriptor, desc),
										descriptor.focusOnShow, false);
							}
						}
					} else {
						// Without check, a new top with flag 8192 only regains focus and is shown,
						// while any other new top goes through a full show.
						WindowDescriptor descriptor = (WindowDescriptor) windowStack
								.last();
						if (descriptor != null) {
							if (descriptor.window
									.hasFlag(8192)) {
								if (!SettingsStore.focusInside(descriptor.window)) SettingsStore.requestFocus(descriptor.window);
								descriptor.window.show();
							} else {
								showWindowInternal(
										descriptor.window, true,
										levelFor(descriptor, desc),
										descriptor.focusOnShow, false);
							}
						}
					}
				} else {
					// Here desc was below the top, so the windows it owned are handed to the one
					// above it. For a stack A, desc, B with A owned by desc, A ends up owned by B.
					if (above != null) {
						for (int i = 0; i < windowStack.count(); i++) {
							WindowDescriptor descriptor = (WindowDescriptor) windowStack
									.get(i);
							if (descriptor.owner == desc) {
								if (descriptor != above) {
									descriptor.owner = above;
								} else {
									Shell.getLogger()
											.error(
													"The assignable WindowDescriptor can't be equals to the current!");
								}
							}
						}
					}
				}
			} else {
				Shell.getLogger().info("Can't destroy null window");
			}
		}
	}

	public static void setWindowFactory(GameMenu f) {
		windowFactory = f;
	}

	public static void registerWindow(
			final MenuWindow window, final FocusListener listener) {
		registerWindowInternal(window, listener, 0);
	}

	private static void registerWindowInternal(
			final MenuWindow window, final FocusListener listener, int p) {
		// Null windows are only logged, and registering the same window twice throws. A null
		// listener falls back to the window's current childListener. The descriptor goes to the
		// bottom, so registering never changes the current window.
		if (window != null) {
			synchronized (SettingsStore.lock()) {
				if (findDescriptor(window) != null) {
					throw new RuntimeException(
							"Window with the given id ("
									.concat(String.valueOf(window.getId()))
									.concat(") is already registered"));
				}
				FocusListener l = listener == null ? window.childListener
						: listener;
				WindowDescriptor desc = new WindowDescriptor(window,
						l);
				windowStack.insert(desc, 0);
				// This must come after the fallback above, which may read the old childListener.
				window.childListener = defaultListener;
				if (currentWindow != null) {
					window.setBackground(currentWindow);
				} else {
					window.setBackgroundColor(AppConfig.borderColor);
					window.highlightColor = AppConfig.highlightColor;
					window.setTransparent(false);
				}
				// Not shown until shown: a window only registered neither paints nor takes keys.
				window.setAttached(false);
				// p reaches SettingsStore as the window's mode: 1 for timed dialogs and persistent
				// windows, and 0 otherwise.
				SettingsStore.addWindow(window, window.getId(), p);
			}
		} else {
			Shell.getLogger().error("Cant register null window");
		}
	}

	public static void showWindow(MenuWindow window, boolean exclusive,
			int priority, boolean activate) {
		// The public path always sets the active state from exclusive, while destroyDescriptor
		// calls the internal method with center false to keep it.
		showWindowInternal(window, exclusive, priority, activate, true);
	}

	private static void showWindowInternal(MenuWindow window,
			boolean exclusive, int priority, boolean activate, boolean center) {
		if (window != null) {
			synchronized (SettingsStore.lock()) {
				Shell.getLogger().info("Show " + window);
				WindowDescriptor desc = findDescriptor(window);
				if (desc != null) {
					// Windows that desc had hidden are handed to desc's own owner, so they are
					// shown again when that owner goes.
					if (desc.owner != null) {
						WindowDescriptor prevOwner = desc.owner;
						for (int i = 0; i < windowStack.count(); i++) {
							WindowDescriptor descriptor = (WindowDescriptor) windowStack
									.get(i);
							if (descriptor != desc) {
								if (descriptor.owner == desc) {
									descriptor.owner = prevOwner;
								}
							}
						}
					}
					desc.owner = null;

					if (center) {
						desc.active = !exclusive;
					}
					// A priority of -1 keeps the stored one. An exclusive show at 16 hides the
					// other windows with mapLevel(16) = 32.
					desc.setPriority( priority );
					if (!desc.active) {
						hideOtherWindows(desc, mapLevel(desc.priority));
					} else {
						// A non-exclusive show makes the current top owned by desc, which ties its
						// re-show to desc's removal.
						if (!windowStack.isEmpty()) {
							((WindowDescriptor) windowStack
									.last()).owner = desc;
						}
					}

					if (activate) {
						window.setAlignment(3);
					}
					desc.focusOnShow = activate;

					window.shownLevel = desc.priority;
					SettingsStore.activateWindow(window);

					// Moving the descriptor to the end makes it the current window for
					// getCurrentWindow and isCurrentWindow.
					if (windowStack.contains(desc)) {
						windowStack.remove(desc);
						windowStack.add(desc);
					}
					// the child activateWindow chose keeps the focus
					if (!SettingsStore.focusInside(window)) SettingsStore.requestFocus(window);
					window.show();
				} else {
					Shell
							.getLogger()
							.error(
									"Can't show window, cuz it's not registered! "
											+ window);
				}
			}
		}
	}

    /**
     * With first true, a startup link, if there is one, is passed to GameUriHandler; with false
     * only the log line runs.
     */
    public static void handleMainMenuShown( boolean first ) {
      Shell.getLogger().info( "handleMainMenuShown: "+ String.valueOf( first ) );
      if( first ) {
        String str = StartupUrlResolver.getStartupUrl();
        if( str != null ) {
          GameUriHandler.handleUri( str );
        }
      }
    }

	/**
	 * Same as showTimedDialog with yesno fixed to true.
	 */
	public static TimedDialog showTimedDialogDefault(final String nick,
			final FocusListener pl) {
		final TimedDialog dlg = windowFactory.createOption(nick, true);
		dlg.setTag(1);
		registerWindowInternal(dlg, pl, 0);
		showWindow(dlg, false, showLevel, true);
		waitDialog = dlg;
		return dlg;
	}

	// Registers the dialog without showing it.
	public static DialogForm createPlainDialog(final String title,
			final String text, final FocusListener listener) {
		// Uses the same defaults as the three-argument createDialog: no buttons, style -12 and tag
		// 2.
		return buildDialog(title, text, null, null, listener, false, -1,
				-1, -12,
				Screen.defaultGravity, 2, true);
	}

	/**
	 * Built but neither registered nor shown. The listener is set straight as the childListener,
	 * so findDescriptor returns null for this dialog.
	 */
	public static DialogForm createUnregisteredDialog(final String title,
			final String text, final String[] actions, final int[] keys,
			final FocusListener listener, final int lang, final int resMode,
			final int style, final int gravity) {
		return buildDialog(title, text, actions, keys, listener, false, lang,
				resMode, style, gravity, 2, false);
	}

	/**
	 * Like createUnregisteredDialog, with no buttons and the default style and gravity.
	 */
	public static DialogForm createSilentDialog(final String title,
			final String text, final FocusListener listener) {
		return buildDialog(title, text, null, null, listener, false, -1, -1,
				-12, Screen.defaultGravity, 2, false);
	}

	public static void closeAllWindows() {
		synchronized (SettingsStore.lock()) {
			synchronized (SettingsStore.lock()) {
				int id = 0;
				boolean hasWindows = true;
				// Closes every window whose id is not 0, one per pass starting from the top. Each
				// close2(0) must remove the window from the stack, or this loop never ends.
				// id ends as the key of the lowest id-0 window, or 0 if there is none.
				while (hasWindows) {
					hasWindows = false;
					for (int i = windowStack.count() - 1; i >= 0; i--) {
						WindowDescriptor desc = (WindowDescriptor) windowStack
								.get(i);
						if (desc.window.getId() == 0) {
							id = desc.window.key;
							continue;
						}
						desc.window.close2(0);
						hasWindows = true;
						break;
					}
				}
				SettingsStore.setLastId(id);
			}
			// The first call asks the network for window 0 with authed true. Later calls open
			// window 0 locally and show it exclusively at defaultLevel.
			if (initialized) {
				initialized = false;
				// requesting window 0 from server
				requestNetworkWindow(0, null, true);
			} else {
				MenuWindow o = openWindow(0);
				showWindow(o, true, defaultLevel, true);
			}
		}
	}

	/**
	 * Closes the wait dialog, if one is open, and re-shows what it covered.
	 */
	public static void hideWaitDialog() {
		synchronized (SettingsStore.lock()) {
			WindowDescriptor desc = findDescriptor(waitDialog);
			if (desc != null) {
				// back false keeps destroyDescriptor from closing the dialog itself, and check
				// false makes it re-show the new top directly.
				destroyDescriptor(desc, false, false);
				// closed with result 1, as clearLoginProgress closes its label: a listener takes 0 for the user's cancel
				waitDialog.childListener = desc.listener;
				waitDialog.close2(1);
			}
			waitDialog = null;
		}
	}

	public static MenuWindow openWindow(final int windowID) {
		// The id also serves as the window's tag.
		return createWindow(windowID, windowID, 0);
	}

	public static void refreshMainMenu() {
		// Closes window 1 with result 1 when it is registered.
		Screen2 o = WindowManager.getWindowById(1);
		if (o != null) {
			o.close2(1);
		}
	}

	private static void destroyWindowById(final int id, final boolean check) {
		synchronized (SettingsStore.lock()) {
			WindowDescriptor desc = findDescriptorById(id);
			if (desc != null) {
				// back true restores the window's own listener and closes the window with
				// close2(0).
				destroyDescriptor(desc, true, check);
			} else {
				Shell
						.getLogger()
						.info(
								("Can't destroy window with id=")
										.concat(String.valueOf(id)).concat(
												", cuz not found"));
			}
		}
	}

	private static void handleNetworkWindowShow(final int id,
			final boolean create, Runnable2 p) {
		Shell
				.getLogger()
				.info(("handleNetworkWindowShow: ").concat(
						String.valueOf(id)).concat(", ").concat(
						String.valueOf(p)));
		// Any non-null task runs in place of showing the window. Only without a task is window id
		// opened and shown exclusively at defaultLevel, and then only when create or canProceed
		// holds.
		if (!create && UserProfile.isPendingReset() && p != null) {
			p.run();
		} else if (p != null) {
			p.run();
		} else if (create || UserProfile.canProceed()) {
			MenuWindow o = openWindow(id);
			showWindow(o, true, defaultLevel, true);
		}
	}

	public static void setWindowListener(MenuWindow window, FocusListener b1) {
		// Replaces the listener that WindowEventListener forwards to; an unregistered window is
		// ignored.
		WindowDescriptor desc = findDescriptor(window);
		if (desc != null) {
			desc.listener = b1;
		}
	}

	private static WindowDescriptor findDescriptorById(int id) {
		synchronized (SettingsStore.lock()) {
			// Searches from the top down, so the uppermost window with the id wins.
			for (int i = windowStack.count() - 1; i >= 0; i--) {
				WindowDescriptor desc = (WindowDescriptor) windowStack.get(i);
				if (desc.window.getId() == id) {
					return desc;
				}
			}
			return null;
		}
	}

	public static boolean isCurrentWindowById(int id) {
		synchronized (SettingsStore.lock()) {
			return isCurrentWindow(getWindowById(id));
		}
	}

	public static GameMenu getWindowFactory() {
		return windowFactory;
	}

	public static boolean isCurrentWindow(final MenuWindow window) {
		synchronized (SettingsStore.lock()) {
			// A null window is never current, because the stack never holds a null window; an
			// empty stack gives false.
			return !windowStack.isEmpty()
					&& ((WindowDescriptor) windowStack.last()).window == window;
		}
	}

	private static int mapLevel(final int base) {
		// Swaps paired levels, 8 with 4 and 16 with 32. Any other value, -1 included, gives 3, so
		// mapLevel(16) = 32.
		if (base == 8) {
			return 4;
		}
		if (base == 4) {
			return 8;
		}
		if (base == 16) {
			return 32;
		}
		if (base == 32) {
			return 16;
		}
		return 3;
	}

	public static TargetHolder getWindowHandler() {
		return defaultHandler;
	}

	/** Shows the window with this id, creating it if needed, or closes it. */
	public static void setScreenVisible(final int id, final boolean visible) {
		if (visible) {
			// Priority -1 leaves the window's stored priority as it was. Hiding destroys the
			// window without the check pass.
			showWindow(openWindow(id), true, -1, true);
		} else {
			destroyWindow(id, false);
		}
	}

	/**
	 * Latched once the main menu is seen over an established connection. Nothing here clears it,
	 * so the startup link is handled at most once.
	 */
	private static boolean mainMenuShownAfterLogin;

	/**
	 * Told of each show of the main menu (window 0). Its first show after the login chain opens
	 * the startup link.
	 */
	public static void setMainMenuVisible(final boolean visible) {
		// Until the connection reaches the established state, calls do nothing.
		if (!mainMenuShownAfterLogin && ClientConnectionManager.getInstance().state == ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED) {
			mainMenuShownAfterLogin = true;
			handleMainMenuShown(true);
		}
	}

	/** Makes sure a window factory is set before windows are built. */
	public static void ensureInitialized() {
		// A null factory can only come from setWindowFactory(null); this puts a fresh GameMenu
		// back.
		if (windowFactory == null) {
			windowFactory = new GameMenu();
		}
	}

}
