/*
 * Base class for screens that show a named, sortable list of widgets. Subclasses fill items in
 * populate through addItem, LayoutFactory.buildItemLayout turns them into a view, and
 * setDataViewLayout2 passes a new view to layoutHandler. Once initFilter has run, the screen
 * listens to its own filter text box. It forwards the text to filterListener, which
 * buildItemLayout connects to the list's filter.
 */
package app.ui;

import java.util.Vector;

public abstract class ListScreen implements FocusListener {
   public LayoutHandler layoutHandler;
   public ObjectComparator layout;
   public TextBoxItem filterField;
   /**
    * Rows in insertion order; getItemName and getItemSortKey search them by widget identity,
    * getOrAddItemIndex by name.
    */
   ObjectList items = new ObjectList();
   /**
    * A reused probe for name lookups, renamed on each call.
    */
   private ListItem scratchItem;
   AsyncLoader filterListener;
   public String filterText = "";
   public boolean filterActive = false;

   public static Widget createLoadingPanel() {
      Widget iconWidget = null;
      Group contentPanel = new Group();

      contentPanel.setMatchParent(true);

      iconWidget = new MarkupLabel("_loading");
      iconWidget.setAlignment(3);
      contentPanel.addChild(iconWidget);
      return contentPanel;
   }
   
   public static Widget createEmptyPanel() {
      Widget contentPanel = new Group();
      contentPanel.setMatchParent(true);

      return contentPanel;
   }

   public abstract void populate();

   /**
    * Only looks up: it returns items.indexOf of a ListItem with the given name and adds nothing;
    * equality is by name, so the reused scratch item matches any stored item of that name.
    */
   final int getOrAddItemIndex(String itemName) {
      if(scratchItem == null)
         scratchItem = new ListItem(itemName, null, 0L);
      else
         scratchItem.name = itemName;

      return items.indexOf(scratchItem);
   }

   /**
    * Returns null when comp belongs to no item.
    */
   public final String getItemName(Widget comp) {
      String result = null;
      ListItem tmp = null;

      for(int i = 0; i < items.count(); i++) {
         tmp = (ListItem)items.get(i);
         if(tmp.component == comp) {
            result = tmp.name;
            break;
         }
      }
      return result;
   }

   public ObjectComparator getLayout() {
      return layout;
   }

   protected final ListItem getItem(int i) {
      return (ListItem)items.get(i);
   }

   protected final ListItem addItem(String itemName, Widget itemComponent, long sortOrder) {
      new StringBuffer().append("addNewItem() itemName=").append(itemName).append(" itemComponent=").append(itemComponent);

      ListItem itm = new ListItem(itemName, itemComponent, sortOrder);
      items.add(itm);
      return itm;
   }

   @Override
   public void onFocusChange(int eventType, Widget previousFocus, Widget currentFocus) {
      // Any event type from the filter field starts a load with its current text, but only after
      // buildItemLayout has set filterListener.
      if(!filterActive || currentFocus != filterField || filterListener == null) return;

      filterListener.load(filterField.getText());
   }

   public void onRefresh() {
      
   }
   
   public void getActionsList2(Vector actionsList, Object selectedItemName) {
      new StringBuffer().append("getActionsList() selectedItemName=").append(selectedItemName).append(" actionsList.size()=").append(actionsList.size());
   }

   public boolean handleActionItem2(MenuItem item, String selectedItemName) {
      String res = "handleActionItem() selectedItemName=" + selectedItemName;
      return false;
   }

   /**
    * Returns AppConfig.noValue when w is not the component of any item.
    */
   public final long getItemSortKey(Widget w) {
      long key = AppConfig.noValue;
      ListItem tmp = null;

      for(int i = 0; i < items.count(); i++) {
         tmp = (ListItem)items.get(i);
         if(tmp.component == w) {
            key = tmp.sortOrder;
            break;
         }
      }
      return key;
   }

   /**
    * A second call returns at once, so the filter field and its listener are created only once.
    */
   public final void initFilter() {
      if(filterActive) {
         return;
      }

      filterActive = true;

      if(filterActive) {
         this.filterField = new TextBoxItem();
         this.filterField.clearModified();
         ((Widget)this.filterField).childListener = this;
      }
   }

   /**
    * Without a layoutHandler the new layout is dropped.
    */
   protected final void setDataViewLayout2(Widget newDataLayout) {
      new StringBuffer().append("setDataViewLayout() layoutHandler=").append(layoutHandler).append(" newDataLayout:\n").append(SettingsStore.describe(newDataLayout));

      if(layoutHandler != null) {
         layoutHandler.onLayoutChanged(newDataLayout, this);
      }
   }
}
