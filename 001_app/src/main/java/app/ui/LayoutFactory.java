/*
 * Builds the data view for a ListScreen. buildItemLayout copies the screen's items into a
 * FilteredItemList and shows them in an AdapterListFrame. When the screen's filter is on, it
 * stacks the filter field above the scrolled list in a Grid and hands the list's filter back to
 * the screen. The screen's onFocusChange then feeds it the typed text. The other methods build
 * single widgets with fixed styling.
 */
package app.ui;

public final class LayoutFactory {
   /**
    * Items are copied at call time, so items added to the screen later need another call;
    * initFilter must run before this for the filter row to appear.
    */
   public static Widget buildItemLayout(ListScreen owner) {
      FilterableList lm = new FilteredItemList();
      for(int i = 0; i < owner.items.count(); i++) {
         ListItem item = owner.getItem(i);
         lm.addItem(item);
      }
      Widget dataLayout = createDataView(lm);

      if(owner.filterActive) {
         owner.filterField.setCaretPosition(1);
         owner.filterField.setHint("_filtercaption");
         ((Widget)owner.filterField).setWidthMatchParent(true);
         ((Widget)owner.filterField).setAlignment(2);

         ToggleContainer filterBox = new ToggleContainer(owner.filterField);
         filterBox.minHeight = AppConfig.getAdjustedHeight();
         filterBox.setHeightMatchParent(false);
         ScrollContainer dataScroll = new ScrollContainer(dataLayout);
         // The grid becomes the return value, with the filter box in row 0 and the scrolled list
         // in row 1 of a single column.
         Widget filterContainer = new Grid(new int[] {
                              -200
                        }, new int[] {
                              -201, -200
                        });
         dataLayout = filterContainer;
         ((Grid)filterContainer).enabled = false;
         ((Grid)filterContainer).placeCell(filterBox, 0, 0);
         ((Grid)filterContainer).placeCell(dataScroll, 0, 1);
         // This link lets ListScreen.onFocusChange pass the filter text to the list.
         owner.filterListener = lm.getFilter();
      }
      return dataLayout;
   }

   public static AdapterListFrame createDataView(ListModel m) {
      AdapterListFrame dataViewLayout = new AdapterListFrame(m);

      dataViewLayout.enableDividers();
      dataViewLayout.dividerColor = AppConfig.defaultColor;
      dataViewLayout.setMinChildSize(AppConfig.getAdjustedHeight());
      return dataViewLayout;
   }

   /**
    * Returns null when avatar thumbnails are disabled, so callers must check before adding it.
    */
   public static AvatarView createSpinner(long avatarId) {
      AvatarView spinnerWidget = null;
      if(AppConfig.isAvatarThumbsEnabled()) {
         spinnerWidget = new AvatarView(avatarId, true);
         spinnerWidget.setAlignment(3);
      }
      return spinnerWidget;
   }

   /**
    * The tag is set on comp itself, not on the wrapper.
    */
   public static ToggleContainer createPaddedPanel(Widget comp, int tag) {
      comp.setTag(tag);
      ToggleContainer btnWrapperPanel = new ToggleContainer(comp);
      btnWrapperPanel.setVisible(true);
      btnWrapperPanel.setMargins(10, 1, 1, 1);
      return btnWrapperPanel;
   }

   public static MarkupLabel createCaption(String caption) {
      MarkupLabel captionComp = new MarkupLabel(caption, false);
      captionComp.underlined = false;
      captionComp.setAlignment(6);
      return captionComp;
   }
}
