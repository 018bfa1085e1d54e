package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 将列表数据作为菜单项生成带标签和快捷键的菜单。
 * 处理菜单事件，并在获取列表数据时使用可配置的模型。
 */
public class ModelMenu extends MenuWindow {

	/** 菜单中的所有菜单项 */
	private Vector items;

	/** 菜单模型 */
	private MenuModel model;
	
	/** 菜单操作的当前上下文 */
	private Object context;

	// Menus are drawn straight, without a buffer or decorations.
	private boolean bufferized;
	private boolean decorated;

	/**
	 * 为上下文构建菜单。
	 * 
	 * @param id 用于标识菜单的ID。
	 * @param model 要使用的模型。
	 * @param context 模型操作的上下文。
	 * @throws IllegalArgumentException 如果模型为null则抛出异常。
	 */
	public ModelMenu(int id, MenuModel model, Object context) {
		// The model is required because setup builds the items from it right away.
		if(model == null)
			throw new IllegalArgumentException("The model cant be null");
		
		this.context = context;
		
		setup(id, model);

		bufferized = false;
	}
	
	/**
	 * 构造ModelMenu，但不提供菜单生成所需的数据。
	 * 必须稍后通过将MenuModel实现注入到ModelMenu实例中来完成。
	 * @param context 模型操作的上下文
	 */
	public ModelMenu(Object context) {
		this.context = context;

		// This constructor builds no items, so the tag set here is the id that setModel later
		// passes to setup.
		setTag(4094);
		bufferized = false;
	}
	
	/**
	 * Wraps strings into MenuItems; MenuItems are taken as they are.
	 * Useful for appending non-string items to the menu.
	 * @param items the Vector of Strings or MenuItems to wrap into the menu items.
	 * @return a Vector of MenuItem objects.
	 */
	public static Vector wrapItems(Vector items) {
		
		// Strings become items in the medium style with key code -1, so buildItems numbers them.
		// Any other type aborts the whole wrap.
		Vector result = new Vector();
		
		TextStyle styleItem = TextStyle.getMedium();
	
		for(int i = 0; i < items.size(); i++) {
			Object item = items.elementAt(i);
			if(item instanceof String) {
				String title = (String) item;
				MenuItem menuItem = new MenuItem(title, styleItem);
				result.addElement(menuItem);
			} else if(item instanceof MenuItem) {
				result.addElement(item);
			} else {
				throw new RuntimeException("Unsupported type of action item:" + item);
			}
		}
		return result;
	}

	/**
	 * Creates the single item to insert into a row of a menu.
	 * @param text
	 * @param style
	 * @param color 
	 * @return the label widget
	 */
	static MarkupLabel createItem(String text, TextStyle style, int color) {
		MarkupLabel label = new MarkupLabel(text);
		label.setLayout(style);
		label.textColor = color;
		label.setAlignment(6);
		return label;
	}

	/**
	 * Sets the model and builds the menu content.
	 */
	private void setup(int id, MenuModel model) {
		this.model = model;
		
		decorated = false;
		GameMenu.getSoftKeys(-14);
		
		setMargins(AppConfig.margin, AppConfig.margin, AppConfig.margin, AppConfig.margin);
		addItemWithLabel(buildItems(), title, id, -14, true);

		lockBoth();
		disableNavigation();
	}
	
	/**
	 * Finds the menu item by a given value.
	 * @param value
	 * @return
	 */
	private MenuItem findItem(int value) {
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			// Items are matched by their view tag, which holds the key code set by setIndex.
			// Returns null when no item has that code.
			if(item.view.getTag() == value) return item;
		}
		return null;
	}

	private static Widget createDivider() {
		Widget span = new ScrollPanel2();
		span.setMatchParent(true);
		span.setBackgroundColor(AppConfig.accentColor);
		span.setTransparent(false);
		span.setHeightSpec(AppConfig.columnCount);
		return span;
	}

	/**
	 * Creates the menu items from the lists of the model.
	 * The result is a Group object with all the items.
	 */
	private Group buildItems() {
		// Items are rebuilt from scratch, so a later setModel replaces the old entries.
		items = new Vector();
		Group gr = new FixedPanel();
		gr.setWidthMatchParent(false);
		int nextIndex = 0;
		for (int i = 0; i < model.getCount(context); i++) {
			Group group =  new FixedPanel();
			Vector vItems = model.getItems(i, context);
			// getItems must not return null. Empty lists are skipped.
			if(vItems.isEmpty()) continue;
			// A divider comes before each non-empty list above index 0. List 0 never gets one,
			// even when it is empty.
			if(i>0) gr.addChild(createDivider());
			
			for (int j = 0; j < vItems.size(); j++) {
				MenuItem item = (MenuItem) vItems.elementAt(j);
				// items without an index get key codes starting at '1'
				if(item.view.getTag() == -1) { 
					// The counter runs across all lists. The first untagged item gets 49 ('1') and
					// the second 50 ('2'). The tenth gets 58, for which toLabel gives no label.
					int tag = nextIndex++;
					item.setIndex(tag + 49); 
				}
				items.addElement(item);
				group.addChild(item.view);
			}
			gr.addChild(group);
		}
		return gr;
	}
	
	@Override
	public final void onFocusChange(int changedFields, Widget prevFocus, Widget focus) {
		switch (changedFields) {
		case 8:
			close2(0);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onDraw(Graphics g) {
		// The frame is drawn first so the menu content paints over it.
		WindowLayouts.paintFrame(g, bounds);
		
		super.onDraw(g);
	}
	
	/**
	 * Removes the window background. This screen keeps transparent on purpose
	 * to allow details of screens behind menu to appear.
	 * @param bg background
	 */
	@Override
	public final void setBackground(FrameImage bg) { }
	
	@Override
	public final void setTransparent(boolean b) { }

	public final void setModel(MenuModel model) {
		// Reuses the window's current tag as the id.
		setup(getTag(), model);
	}
	
	@Override
	public final void applyValue(int action) {
		MenuItem item = findItem(action);
		SettingsStore.notifySelection(findItem(action).view);
		// The model runs before the close check, so execute can clear item.enabled to keep the
		// menu open.
		model.execute(item, context);
		if(item.enabled) {
			close2(0);
		}
	}
	
	public final int onChanged() {
		// Returns 0 until a model has built the items.
		return items == null ? 0 : items.size();
	}

	@Override
	public final boolean dispatchKeyUp(int keycode) {
		// A key release is consumed only when its code belongs to an item.
		return findItem(keycode) != null;
	}
	
	@Override
	public final boolean dispatchKeyRepeat(int keycode) {
		MenuItem item = findItem(keycode);
		if(item != null) {
			// A repeated key only moves the selection to the matching item. It does not execute
			// it.
			SettingsStore.requestFocus(item.view);
		}
		return item != null;
	}
}
