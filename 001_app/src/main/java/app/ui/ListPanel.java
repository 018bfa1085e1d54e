/*
 * Wraps a lazily created container of chat item views and a title label. It paints the widget
 * inside a frame and supports adding, removing and sorting items and moving an item to another
 * list.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class ListPanel implements Painter {

   Grid viewport;
   private FixedPanel model;
   private MarkupLabel listComponent;
   final int itemHeight;
   private final ObjectComparator comparator;


   public ListPanel(String title, int itemHeight, ObjectComparator comparator) {
      this.itemHeight = itemHeight;
      this.comparator = comparator;
      // Builds the title label on first use and passes this list to it, so the label can hide
      // itself while the list is empty.
      this.getListComponent().setText(title);
   }

   public final void sortItems() {
      // Reorders the model's children with the comparator given at construction.
      ClipUtil.sort(this.getModel(), this.comparator);
   }

   @Override
   public final void paint(Widget widget, Graphics g) {
      if(widget.isVisibleOnClip(g)) {
         ClipUtil.paintFrame(g, widget.bounds, GameConfig.buddyColor, GameConfig.colorTableRim, GameConfig.alertColor3, GameConfig.colorTableLight);
         widget.onDraw(g);
      }

   }

   public final void addItem(ChatItemView item) {
      this.getModel().addChild(item);
   }

   public final void transferItem(ListPanel targetList, ChatItemView item) {
      // Does nothing when the item is not in this list. Flag 512 is read before removal and, if
      // set, SettingsStore is notified after the item reaches the target list.
      if(this.containsItem(item)) {
         boolean flagged = item.hasFlag(512);
         this.removeItem(item);
         targetList.addItem(item);
         if(flagged) {
            SettingsStore.notifyItemMoved(item);
         }
      }

   }

   final MarkupLabel getListComponent() {
      if(this.listComponent == null) {
         this.listComponent = new EmptyListScroller(this);
         this.listComponent.textColor = GameConfig.accentColor3;
      }

      return this.listComponent;
   }

   public final void removeItem(ChatItemView item) {
      this.getModel().removeChild(item);
   }

   final FixedPanel getModel() {
      if(this.model == null) {
         this.model = GameMenu.createContainer();
      }

      return this.model;
   }

   public final boolean containsItem(ChatItemView item) {
      return this.getModel().indexOfChild(item) != -1;
   }

}
