/*
 * Handles the answer to a table list filter request by hiding the wait dialog and bringing up the
 * table list window with id 8, opening that window first if it is not open yet.
 */
package app.ui;

import java.util.Vector;

final class TableListFilter implements ActionsListener {
   @Override
   public final void onStart(Class type) {
   }

   @Override
   public final void onReject(Class type, boolean rejected) {
      Shell.getLogger().warn("table list filter parameter request - reject");
   }

   @Override
   public final void applyFilters(Entry[] entries) {
      // The wait dialog is hidden first, so it is already closed if a later step throws.
      WindowManager.hideWaitDialog();
      // no filter name is set, so the filter data is never rebuilt here
      String filterName = null;
      if(filterName != null && entries != null) {
         for(int i = 0; i < entries.length; ++i) {
            Entry entry = entries[i];
            if(filterName.equals(entry.param.name)) {
               GameController.filterData = new ComponentData();
               int count = entry.param.options.length;
               GameController.filterData.keys = new String[count];
               GameController.filterData.types = new int[count];
               GameController.filterData.values = new Vector();
               GameController.filterData.labels = new Vector();

               for(int j = 0; j < count; ++j) {
                  GameController.filterData.keys[j] = null;
                  GameController.filterData.types[j] = entry.param.dataType;
                  switch(entry.param.dataType) {
                  case 1:
                     GameController.filterData.values.addElement(entry.param.options[j].stringValue);
                     break;
                  case 2:
                     GameController.filterData.values.addElement(entry.param.options[j].intValue);
                     break;
                  case 3:
                     GameController.filterData.values.addElement(entry.param.options[j].boolValue);
                     break;
                  case 4:
                     GameController.filterData.values.addElement(entry.param.options[j].longValue);
                     break;
                  default:
                     break;
                  }

                  GameController.filterData.labels.addElement(entry.param.choices[j]);
               }
            }
         }
      }

      // An existing window with id 8 is reused; a new one is opened only when none is found.
      TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
      if(screen == null) {
         screen = (TableListScreen)WindowManager.openWindow(8);
      }

      // Shown under the SettingsStore lock, the same lock that ProfileForm.onStatus and
      // UserProfile.setNick take.
      synchronized(SettingsStore.getLock()) {
         WindowManager.showWindow(screen, true, WindowManager.defaultLevel, true);
      }
   }
}
