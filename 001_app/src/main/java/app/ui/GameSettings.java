/*
 * Builds and edits the table-list filter form. Each parameter definition becomes a widget wrapped
 * in a ToggleContainer on a fresh panel, and its PlayerModel is kept in the params table keyed by
 * that widget. Stored values come from savedState, a serialized FieldList that setParams reads
 * from Settings2 unless a forced rebuild already has one in memory. Most list-box changes snapshot
 * the form into savedState and rebuild it, so dependent option groups follow the new selection
 * while entered values survive. Notification 7 persists the snapshot, sets the shared game type
 * and asks for a new table list; notification 8 drops the snapshot and closes.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class GameSettings extends MenuWindow {

   /** Parameter definitions (metadata). */
   private Entry[] paramDefs;

   /** Parameter values, keyed by the control that edits them. */
   private Hashtable params;

   /**
    * Current game type: seeded from TableManager.gameType, replaced whenever a gametype list
    * changes, and copied back to TableManager only on notification 7.
    */
   private String gameType;
   /**
    * Id of the last edited parameter; after a rebuild, its new widget is handed to
    * SettingsStore.setContent instead of the whole panel.
    */
   private String selectedField;

   /**
    * Serialized FieldList of the form's values; null makes the next setParams load the persisted
    * copy.
    */
   private byte[] savedState;
   private FixedPanel panel;

   /**
    * Passes forced as false, so the form starts from the values persisted in Settings2.
    */
   public GameSettings(int type, int align, String title, Entry[] paramDefs) {
      super(type, align, title);
      this.gameType = TableManager.gameType;
      this.setParams(paramDefs, false);
   }

   private Object readValue(ListBox comboBox) {
      return ComponentBinder.getSelectedValue(comboBox, (PlayerModel) this.params.get(comboBox));
   }

   private Widget findParam(String id) {
      return ComponentBinder.findComponentByKey(id, this.params);
   }

   /**
    * Only the first stored field whose name matches df.name is copied into df.value. The gametype
    * parameter always takes the current gameType instead. Returns null when ComponentBinder
    * creates no widget, and such a parameter puts nothing on the panel.
    */
   private Widget addParam(byte[] previousState, FieldList known, ParamInfo df, String containerId) {
      if (previousState != null) {
         for (int i = 0; i < known.fields.length; i++) {
            if (known.fields[i].name.equals(df.name)) {
               df.value = known.fields[i].value;
               break;
            }
         }
      }
      if (df.name.equals("gametype")) {
         PokerTable.logGame("set Game Type to " + this.gameType);
         df.value = new RequestValues(null, null, this.gameType, null);
      }
      Widget wt = ComponentBinder.createComponent(df, this.params, GameConfig.gameFilterKey, "1.0.0", false, containerId);
      ComponentBinder.reportTo(this.params, this);
      if (wt != null) {
         wt.setAlignment(2);
         this.panel.addChild(new ToggleContainer(wt));
      }
      return wt;
   }

   private void writeValue(Object value, ListBox comboBox) {
      ComponentBinder.setComboBoxValue2(value, comboBox, (PlayerModel) this.params.get(comboBox));
   }

   /**
    * Collects every model except gametype into a FieldList, in Hashtable enumeration order, and
    * serializes it into savedState. It is written to Settings2, together with tlfversion, only
    * when persist is true.
    */
   private void saveParams(boolean persist) {
      Enumeration keys = this.params.keys();
      ObjectList aList = new ObjectList();
      while (keys.hasMoreElements()) {
         Object source = keys.nextElement();
         // Commits any pending edit in a text box before the models are read.
         if (source instanceof TextBoxItem) {
            ((TextBoxItem) source).editor.commit();
         }
         PlayerModel pm = (PlayerModel) this.params.get(source);
         // gametype is left out; its value is held in gameType and TableManager.gameType instead.
         if (!pm.id.equals("gametype")) {
            RequestValues dv = ComponentBinder.toDataValue(pm);
            aList.add(new FieldValue(pm.id, dv, pm.index, null, null));
         }
      }
      FieldList cl = new FieldList();
      cl.fields = new FieldValue[aList.count()];
      for (int i = 0; i < aList.count(); i++) {
         cl.fields[i] = (FieldValue) aList.get(i);
      }
      this.savedState = cl.toByteArray();
      if (persist) {
         Settings2.setBytes(GameConfig.gameFilterKey, "1.0.0", TableManager.getFiltersKey(), this.savedState);
         Settings2.setInt(GameConfig.gameFilterKey, "1.0.0", "tlfversion", TableManager.tlfVersion);
      }
   }

   /**
    * Snapshots the form in memory first, so the forced rebuild reuses these values rather than
    * reloading the persisted ones.
    */
   private void onChanged() {
      this.saveParams(false);
      this.setParams(this.paramDefs, true);
   }

   @Override
   public final void onFocusChange(int notifyId, Widget source, Widget focusedItem) {
      super.onFocusChange(notifyId, source, focusedItem);

      switch (notifyId) {
      // Drops unsaved edits (the next setParams reloads the persisted values) and closes.
      case 8: {
         this.setFocusIndex(0);
         this.savedState = null;
         close2(0);
         break;
      }
      // Apply: the shared game type is set first because RowRenderer.matchesFilter reads
      // TableManager.gameType when the list refills.
      case 7: {
         TableManager.gameType = this.gameType;
         this.saveParams(true);
         this.setFocusIndex(0);
         // closed before the list drops its tables, so the list shown again asks for none itself
         close2(0);

         TableListScreen table =
            (TableListScreen) WindowManager.getWindowById(8);

         // The table-list window may not exist, so each use of it is guarded.
         if (table != null) {
            table.onChanged();
            table.setInfoText("");
         }
         new Integer(TableManager.tlfVersion);
         // The list window shows _loading when the request is accepted and _gamenotavailable when
         // it returns false.
         if (GameServiceManager.requestTablesList(
               AppConfig.fontSize,
               TableManager.getTableListFilter(),
               Boolean.TRUE)) {
            if (table != null) {
               table.setInfoText("_loading");
            }
         } else {
            if (table != null) {
               table.setInfoText("_gamenotavailable");
            }
         }

         break;
      }
      // A value changed. Check boxes and text boxes only update their model, while list boxes also
      // rebuild the form; a min or max players value of -1 updates the model and nothing else.
      case 9: {
         PlayerModel pm = (PlayerModel) this.params.get(focusedItem);
         if (pm != null) {
            this.selectedField = pm.id;
            if (focusedItem instanceof CheckBox) {
               pm.curValue = new Boolean(((CheckBox) focusedItem).isChecked());
            } else if (focusedItem instanceof ListBox) {
               pm.curValue = this.readValue((ListBox) focusedItem);
               if (pm.id.equals("gametype")) {
                  this.gameType = pm.curValue.toString();
                  this.onChanged();
               } else if (pm.id.equals("minplayers")) {
                  // Keeps max at least min: with min 4 and max 3, the max list is set to 4, but
                  // min 2 leaves a max below 2 unchanged. The max list's selected value must be an
                  // Integer for the cast to hold.
                  int min = Integer.parseInt(pm.curValue.toString());
                  if (min != -1) {
                     Widget maxListBox = this.findParam("maxplayers");
                     if (maxListBox != null && maxListBox instanceof ListBox) {
                        Integer maxVal = (Integer) this.readValue((ListBox) maxListBox);
                        if ((min > maxVal.intValue())
                              && !(min == 2 && maxVal.intValue() < 2)) {
                           this.writeValue(pm.curValue, (ListBox) maxListBox);
                        }
                     }
                     this.onChanged();
                  }
               } else if (pm.id.equals("maxplayers")) {
                  // Keeps min at most max: with max 3 and min 5, the min list is set to 3.
                  int max = Integer.parseInt(pm.curValue.toString());
                  if (max != -1) {
                     Widget minListBox = this.findParam("minplayers");
                     if (minListBox != null && minListBox instanceof ListBox) {
                        Integer minVal = (Integer) this.readValue((ListBox) minListBox);
                        if (minVal.intValue() > max) {
                           this.writeValue(pm.curValue, (ListBox) minListBox);
                        }
                     }
                     this.onChanged();
                  }
               } else {
                  this.onChanged();
               }
            } else if (focusedItem instanceof TextBoxItem) {
               pm.curValue = ((TextBoxItem) focusedItem).getText();
            }
         }
         break;
      }
      }
   }

   /**
    * Ignores the image and paints an opaque border-colour background, storing the highlight colour
    * in weight.
    */
   @Override
   public final void setBackground(FrameImage image) {
      this.setBackgroundColor(AppConfig.borderColor);
      this.weight = AppConfig.highlightColor;
      this.setTransparent(false);
   }

   @Override
   public final void applyValue(int value) {
      // do nothing!
   }

   /**
    * Each call discards the old widgets: a new params table and panel are built from scratch.
    */
   public final void setParams(Entry[] filters, boolean forced) {
      this.paramDefs = filters;

      if (filters != null && filters.length != 0) {
         this.params = new Hashtable();
         this.panel = GameMenu.createContainer();
         this.panel.setEnabled(true);
         FieldList cl = new FieldList();
         // Reloads the persisted bytes unless this is a forced rebuild with an in-memory snapshot.
         // When nothing is stored, parameters keep the values already in their definitions, apart
         // from gametype.
         if (this.savedState == null || !forced) {
            this.savedState = Settings2.getBytes(GameConfig.gameFilterKey, "1.0.0", TableManager.getFiltersKey(), (byte[]) null);
         }
         if (this.savedState != null) {
            // A snapshot that fails to merge is only printed, and building continues with whatever
            // cl holds.
            try {
               cl.mergeFrom(this.savedState);
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         for (int i = 0; i < filters.length; i++) {
            // These three definitions get neither a widget nor an option group.
            if ("gametype".equals(filters[i].param.name) ||
                "blindstype".equals(filters[i].param.name) ||
                "gamemoney".equals(filters[i].param.name)
                ) {
            } else {
               this.addParam(this.savedState, cl, filters[i].param, null);

               // The option group is picked by ComponentBinder.selectedIndex as read right after
               // the parent widget was added. Its parameters are added with the parent's name as
               // container id.
               if (filters[i].options.length > 0) {
                  int index = ComponentBinder.selectedIndex;
                  ParamGroup pg = filters[i].options[index];

                  for (int j = 0; j < pg.params.length; j++) {
                     this.addParam(this.savedState, cl, pg.params[j], filters[i].param.name);
                  }
               }
            }
         }
         // Refreshes gameType from any gametype model that was built.
         Enumeration values = this.params.elements();
         while (values.hasMoreElements()) {
            PlayerModel pm = (PlayerModel) values.nextElement();
            if (pm != null && pm.id.equals("gametype")) {
               this.gameType = pm.curValue.toString();
            }
         }
         GameMenu.getSoftKeys(-11);
         this.addItemWithLabel(this.panel,
               "_tablesfilter",
               102, -11, true);
         // With no remembered field, or none found among the new widgets, the whole panel becomes
         // the content.
         Widget base = findParam(this.selectedField);
         SettingsStore.setContent(base == null ? this.panel : base);
      } else {
         Widget msg = new MarkupLabel("NO PARAMETERS!!!");
         msg.setAlignment(3);
         GameMenu.getSoftKeys(-14);
         this.addItemWithLabel(msg, "_tablesfilter", 102, -14, true);
      }
   }
}
