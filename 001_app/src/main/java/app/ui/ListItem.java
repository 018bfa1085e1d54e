/*
 * One row of a ListScreen: a name, a sort key and the widget that shows it. Equality goes by name
 * alone, so lookups such as indexOf find an item by its name.
 */
package app.ui;

public final class ListItem {
   String name;
   long sortOrder;
   final Widget component;
   Object data;

   ListItem(String itemName, Widget itemComponent, long sortOrder) {
      this.name = itemName;
      this.component = itemComponent;
      this.sortOrder = sortOrder;
   }

   @Override
   public final boolean equals(Object obj) {
      return obj instanceof ListItem ? ((ListItem)obj).name.equals(name) : false;
   }

   @Override
   public final String toString() {
      return name;
   }
}
