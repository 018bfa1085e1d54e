/*
 * A list model for ListScreen data views that paints rows in alternating colours; getItem takes
 * the full item index, while getItemComponent takes the index among the items currently visible
 * through the filter.
 */
package app.ui;

final class FilteredItemList extends FilterableList {
   @Override
   public final Widget getItem(int itemIndex) {
      ListItem item = (ListItem)getItemAt(itemIndex);
      Widget itemComponent = item.component;
      // Parity example: index 3 is odd and gets AppConfig.buttonColor, index 4 gets
      // buttonPressedColor.
      boolean odd = (itemIndex & 1) != 0;
      itemComponent.setTransparent(false);
      // alternate row colours
      itemComponent.setBackgroundColor(odd ? AppConfig.buttonColor : AppConfig.buttonPressedColor);
      return item.component;
   }

   @Override
   public final Widget getItemComponent(int itemIndex) {
      ListItem item = (ListItem)getVisibleItem(itemIndex);
      return item.component;
   }
}
