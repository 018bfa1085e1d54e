/*
 * Provides one form for three modes: mode 1 creates a game, mode 2 updates the current table's
 * settings, and mode 3 starts a first/quick game. load turns each Entry parameter into an input
 * widget through ComponentBinder, and also adds widgets for the related parameters of the
 * currently selected option. params maps each widget to its PlayerModel, while extras keeps models
 * for parameters that produced no widget. A value change (event 9) updates the model, keeps min
 * and max players consistent, writes the value back into rows via refreshParam, and usually
 * rebuilds the form by calling load again. submit validates and saves the form, then sends a
 * request that depends on mode, but only while state is 2.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final  class GameSetupScreen extends MenuWindow{


  /**
   * The entries the form was last built from; refreshParam writes edited values back into them so
   * a rebuild keeps the user's choices.
   */
  private Entry[]         rows;
  private int             state;
  /**
   * Keys are input widgets and values are their PlayerModel.
   */
  private Hashtable       params;
  /**
   * Models of parameters without a widget; they are still sent in buildConfig, as-is.
   */
  private Vector          extras;
  private FixedPanel      layout5;
  /**
   * Id of the last changed parameter; load uses it to put focus back on that widget after a
   * rebuild.
   */
  private String          focusName;
  private String          modeKey;
  private String          gameType;
  private int             mode;

  public GameSetupScreen(Entry[] pEntries, int state, int mode){
      // Mode 2 maps to "_updtprof", mode 3 to "_fstgm", and any other mode to "_gamecreation".
      modeKey = (mode == 2 ? "_updtprof": (mode == 3 ? "_fstgm" : "_gamecreation"));
      title   = modeKey;
      gameType = TableManager.gameType;
      this.mode = mode;
      // Widgets are focus-enabled on the first build only in update mode; later rebuilds from
      // onFocusChange always pass true.
      load(pEntries, state, mode == 2);
  }

  private Object lookupValue(ListBox listBox) {
      Object paramValue = ComponentBinder.getSelectedValue(listBox, (PlayerModel)this.params.get(listBox));

      return paramValue;
  }

  /**
   * Sorts every parameter into reserved (count 1), mandatory (count 2) or normal (count 3) lists;
   * any other count is dropped. Widget parameters that isHiddenParam rejects are skipped, but
   * extras are never filtered.
   */
  private TeamRoster buildConfig(TeamRoster current) {
      Vector reservedParams = new Vector();
      Vector mandatoryParams = new Vector();
      Vector normalParams = new Vector();
      Enumeration e = this.params.elements();
      FieldValue gameTypeParam = null;

      while (e.hasMoreElements()) {
          PlayerModel component = (PlayerModel)e.nextElement();
          if (component != null) {
              RequestValues paramValue = ComponentBinder.toDataValue(component);
              if (!isHiddenParam(component, paramValue)) {
                  FieldValue param = new FieldValue(component.id, paramValue, component.index, null, null);
                  if (component.id.equals("gametype")) {
                      gameTypeParam = param;
                  }

                  switch (component.count) {
                      case 1:
                          reservedParams.addElement(param);
                          break;
                      case 2:
                          mandatoryParams.addElement(param);
                          break;
                      case 3:
                          normalParams.addElement(param);
                          break;
                  }
              }
          }
      }

      e = this.extras.elements();
      while (e.hasMoreElements()) {
          PlayerModel param = (PlayerModel)e.nextElement();
          if (param != null) {
              FieldValue conditionedParam = new FieldValue(param.id, (RequestValues)param.curValue, param.index, null, null);
              // Because extras are scanned after widgets, a "gametype" found here replaces one
              // found among the widgets.
              if (param.id.equals("gametype")) {
                  gameTypeParam = conditionedParam;
              }

              switch (param.count) {
                  case 1:
                      reservedParams.addElement(conditionedParam);
                      break;
                  case 2:
                      mandatoryParams.addElement(conditionedParam);
                      break;
                  case 3:
                      normalParams.addElement(conditionedParam);
                      break;
              }
          }
      }

      // With no explicit gametype, one is derived from the current table's roster (update mode) or
      // from this.gameType: "chips" or "jm" become CASH, anything else FREE.
      if (gameTypeParam == null) {
          String gameType;
          if (current != null) {
              gameType = GameParams.getGameType(current);
          } else {
              gameType = this.gameType;
          }

          if ("chips".equals(gameType) || "jm".equals(gameType)) {
              gameTypeParam = new FieldValue("gametype", new RequestValues(null, null, "CASH", null), 3, null, null);
          } else {
              gameTypeParam = new FieldValue("gametype", new RequestValues(null, null, "FREE", null), 3, null, null);
          }
      }

      TeamRoster newConfig = new TeamRoster(gameTypeParam, toParamArray(mandatoryParams), toParamArray(reservedParams), toParamArray(normalParams));
      return newConfig;
  }

  private Widget findParam(String paramName) {
      return ComponentBinder.findComponentByKey(paramName, this.params);
  }

  /**
   * The model takes the new value and refreshParam runs on it before setComboBoxValue2 is called
   * with that value.
   */
  private void storeParam(Object paramValue, ListBox preferredListBox) {
      // Callers use this to move the other player-count list box, so preferredListBox must already
      // be a key in params.
      PlayerModel model = (PlayerModel)this.params.get(preferredListBox);
      model.curValue = paramValue;
      refreshParam(model);
      ComponentBinder.setComboBoxValue2(paramValue, preferredListBox, model);
  }

  /**
   * Copies the value of the changed component into the matching entry,
   * or into the related parameters of the entry it depends on.
   *
   * @param changedComponent
   */
  private void refreshParam(PlayerModel changedComponent) {
      int i;
      for (i = 0; i < this.rows.length; i++) {
          // A direct name match stores the value and stops the scan over rows.
          if (this.rows[i].param.name.equals(changedComponent.id)) {
              this.rows[i].param.value = ComponentBinder.toDataValue(changedComponent);
              break;
          } else if (changedComponent.label != null && changedComponent.label.equals(this.rows[i].param.name)) {
              //The selected option from this combo contains related parameters
              //Get the typed current value of this entry
              Object row5Value = ComponentBinder.getValueOfType(this.rows[i].param.value, this.rows[i].param.dataType);

              //Find the index of the current option
              int option = -1;
              // Finds the selected option by comparing typed values, so for example a string "4"
              // and an option 4 compare as equal once both are converted to the row's data type.
              for (int j = 0; j < this.rows[i].param.options.length; j++) {
                  Object valueOfType2 = ComponentBinder.getValueOfType(this.rows[i].param.options[j], this.rows[i].param.dataType);
                  if (row5Value.equals(valueOfType2)) {
                      option = j;
                      break;
                  }
              }
              PokerTable.logGame("Updating related parameters index ".concat(String.valueOf(option)));

              //get the related params for row [i]
              ParamInfo[] paramsList = this.rows[i].options[option].params;
              boolean nextIsRow  = false;
              // The scan stops at the first related parameter whose name matches.
              for (int j = 0; j < (paramsList).length && nextIsRow == false; j++) {
                  if (paramsList[j].name.equals(changedComponent.id)) {
                      paramsList[j].value = ComponentBinder.toDataValue(changedComponent);
                      PokerTable.logGame(new StringBuffer().append("Related params ").append(changedComponent.id).append(" set value = ").append(changedComponent.curValue).toString());
                      nextIsRow  = true;
                  }
              }
          }
      }
  }

  // Index-2 parameters whose numeric value is unset are left out
  private static boolean isHiddenParam(PlayerModel component, RequestValues value) {
      return component.index == 2 && value.intValue.intValue() == Integer.MIN_VALUE;
  }

  /**
   * Copies the vector into an array, keeping its order.
   */
  private static FieldValue[] toParamArray(Vector params) {
      FieldValue[] configParams = new FieldValue[params.size()];
      for (int i = 0; i < configParams.length; i++) {
          configParams[i] = (FieldValue)params.elementAt(i);
      }

      return configParams;
  }

  /**
   * Builds one parameter from each input component.
   *
   * @return the parameters
   */
  private FieldValue[] onChanged() {
      // Builds the flat parameter list sent in quick-game mode; unlike buildConfig it does no
      // grouping and no hidden-parameter filtering.
      Enumeration e = this.params.elements();
      FieldValue[] newParams = new FieldValue[this.params.size()];
      int j = 0;
      while (e.hasMoreElements()) {
          PlayerModel component = (PlayerModel)e.nextElement();
          if (component != null) {
              RequestValues value = ComponentBinder.toDataValue(component);
              FieldValue newParam = new FieldValue(component.id, value, component.index, null, null);
              newParams[j] = newParam;
              PokerTable.logGame(new StringBuffer().append("QuickGame: add param: ").append(newParam.name).toString());
              j++;
          }
      }
      return newParams;
  }

  private void submit() {
      // A failed check shows an error dialog and returns before anything is saved or sent.
      if (!validate()) {
          WindowManager.createDialog9("_err", "_errpassword", null, null, null, -1, -1, -14, Screen.errorStyle);
          return;
      }

      // Every widget value is saved under the game-params key before the request is chosen.
      ComponentBinder.saveAllComponents(this.params, GameConfig.gameParamsKey, "1.0.0");
      switch (this.state) {
          case 2:
              switch (this.mode) {
                  case 1:
                      // Creation builds a config with no current roster, so the gametype fallback
                      // comes from this.gameType.
                      TeamRoster newConfig = buildConfig(null);
                      GameServiceManager.sendSeatRequest(Integer.valueOf(AppConfig.allBitsOn), newConfig);
                      break;
                  case 2:
                      newConfig = buildConfig(TableManager.getCurrentTable().tableInfo.roster);
                      GameServiceManager.sendTableSeatChange(TableManager.getCurrentTable().tableInfo.id, newConfig);
                      break;
                  case 3:
                      GameServiceManager.requestMatchingTable(Integer.valueOf(AppConfig.allBitsOn), onChanged());
                      break;
              }
              break;
      }
  }

  /**
   * Commits the text editors and checks that no password parameter is empty.
   *
   * @return true if the validation is all right, false otherwise
   */
  private boolean validate() {
      // Walks the keys (the widgets), so each text editor commits its pending text before that
      // text is checked.
      Enumeration paramComps = this.params.keys();
      while (paramComps.hasMoreElements()) {
          Object component = paramComps.nextElement();
          if (component instanceof TextBoxItem) {
              ((TextBoxItem)component).editor.commit();
          }
          PlayerModel param = (PlayerModel)this.params.get(component);
          if ((param.id).startsWith("password") && ((TextBoxItem)component).getText().length() <= 0) {
              return false;
          }
      }

      return true;
  }

  @Override
  public final void onFocusChange(int event, Widget container, Widget widget) {
      super.onFocusChange(event, container, widget);
      switch(event)
      {
      // Event 1 submits only for a widget tagged 1.
      case 1:
          if (widget.getTag() == 1)
              submit();
          break;

      case 7:
          submit();
          return;

      case 8:
          close2(0);
          return;

      // Event 9 is a value change from one of the form's widgets; widgets not in params are
      // ignored.
      case 9:
          PlayerModel param = (PlayerModel)this.params.get(widget);
          if (param == null)
              return;
          focusName = param.id;
          if (widget instanceof CheckBox) {
              param.curValue = new Boolean(((CheckBox)widget).isChecked());
          } else if (widget instanceof ListBox) {
              param.curValue = lookupValue((ListBox)widget);
              if (param.id.equals("gametype")) {
                  gameType = param.curValue.toString();
              }
              // Raising min players above max moves max up to match; e.g. min 6 with max 4 sets
              // max to 6.
              if (param.id.equals("minplayers")) {
                  int minPlayers = Integer.parseInt(param.curValue.toString());
                  Widget row2 = this.findParam("maxplayers");
                  if (row2 != null && row2 instanceof ListBox &&
                      minPlayers > ((Integer) (lookupValue((ListBox) row2))).intValue()) {
                      storeParam(param.curValue, (ListBox) row2);
                  }
              }
              else if (param.id.equals("maxplayers")) {
                  // Lowering max players below min moves min down to match; e.g. max 3 with min 5
                  // sets min to 3.
                  int maxPlayers = Integer.parseInt(param.curValue.toString());
                  Widget minRow = this.findParam("minplayers");
                  if (minRow != null && minRow instanceof ListBox &&
                      ((Integer) lookupValue((ListBox) minRow)).intValue() > maxPlayers) {
                      storeParam(param.curValue, (ListBox) minRow);
                  }
              }
          } else if (widget instanceof TextBoxItem) {
              param.curValue = ((TextBoxItem)widget).getText();
              System.out.println(new StringBuffer().append("Edit changed: ").append(((TextBoxItem)widget).getText()).toString());
              // Text edits write their value back and break without rebuilding, so the edited box
              // is not recreated while the user is typing.
              refreshParam(param);
              break;
          }

          // Other changes are written back to rows and the whole form is rebuilt, so the related
          // parameters of a newly chosen option appear.
          refreshParam(param);
          this.load(this.rows, this.state, true);
          break;
      }
  }

  @Override
  public final void setBackground(FrameImage paramBackgroundImage) {
      // The frame image argument is ignored, and fixed config colors are used instead.
      setBackgroundColor(AppConfig.borderColor);
      this.weight = AppConfig.highlightColor;
      setTransparent(false);
  }

  @Override
  public final void applyValue(int paramInt) {
  }

  /**
   * Rebuilds all widgets from entries, replacing params and extras each time.
   */
  public final void load(Entry[] entries, int quickGame_state, boolean enableFocus) {
      this.rows = entries;
      // With no entries, only a placeholder label is shown, and state, params and extras keep
      // their old values.
      if (entries == null || entries.length == 0) {
          Widget lbl = new MarkupLabel("NO PARAMETERS!!!");
          lbl.setAlignment(3);
          GameMenu.getSoftKeys(-14);

          addItemWithLabel(lbl, this.modeKey, 101, -14, true);
          return;
      } else {
          this.state = quickGame_state;
          this.params = new Hashtable();
          this.extras = new Vector();
          this.layout5 = GameMenu.createContainer();
          layout5.setWidthMatchParent(true);
          Widget row5 = null;
          for (int i = 0; i < entries.length; i++) {
              Widget component = ComponentBinder.createComponent(entries[i].param,
                                                              this.params, GameConfig.gameParamsKey,
                                                               "1.0.0",
                                                               enableFocus, null);
              // A null widget means the parameter has no input, so its model goes to extras and is
              // still sent later.
              if (component == null) {
                  PlayerModel param = ComponentBinder.toPlayerModel(entries[i].param);
                  this.extras.addElement(param);
              } else {

                  component.setAlignment(2);
                  layout5.addChild(new ToggleContainer(component));
                  //Add parameters from related options.

                  if (entries[i].options.length > 0) {
                      // This is read straight after this entry's createComponent call and before
                      // any related widgets are created, and it selects which option group's
                      // parameters are added.
                      int selectedIndex = ComponentBinder.selectedIndex;

                      PokerTable.logGame(new StringBuffer().append("addind related parameters for selected index ").append(selectedIndex).toString());

                      ParamGroup row7 = entries[i].options[selectedIndex];

                      for (int j = 0; j < row7.params.length; j++) {
                          Widget comp = ComponentBinder.createComponent(row7.params[j],
                                  this.params, GameConfig.gameParamsKey, "1.0.0",
                                   enableFocus, entries[i].param.name);
                          // Related parameters without a widget are also kept in extras.
                          if (comp == null) {
                              this.extras.addElement(ComponentBinder.toPlayerModel(row7.params[j]));
                              continue;
                          }

                          comp.setAlignment(2);

                          // row5 ends up holding the container of the last related widget added,
                          // which is given focus below.
                          row5 = new ToggleContainer(comp);

                          layout5.addChild(row5);
                      }
                  }
              }
          }

          ComponentBinder.reportTo(this.params, this);

          // Look for the gametype parameter
          Enumeration paramEnum = this.params.elements();
          // The first widget named "gametype" sets the current game type.
          while(paramEnum.hasMoreElements()) {
              PlayerModel param = (PlayerModel)paramEnum.nextElement();
              if (param != null && param.id.equals("gametype")) {
                  gameType = param.curValue.toString();
                  break;
              }
          }

          // A gametype among the extras runs after the widget scan and overrides it, using the
          // stored string value.
          paramEnum = this.extras.elements();
          while(paramEnum.hasMoreElements()) {
              PlayerModel param = (PlayerModel)paramEnum.nextElement();
              if (param != null && param.id.equals("gametype")) {
                  gameType = ((RequestValues)param.curValue).stringValue;
                  break;
              }
          }

          //Add the match table button
          if (this.mode == 3) {
              layout5.addChild(GameMenu.createButton("_matchtable", 1, 3));
          }

          GameMenu.getSoftKeys(-11);
          addItemWithLabel(layout5, this.modeKey, 101, -11, true);
          // Focus goes back to the last changed parameter, or to the container when none is found.
          Widget focusWidget = this.findParam(this.focusName);
          if (focusWidget == null) {
              focusWidget = layout5;
          }
          if(row5 != null)
            row5.requestFocus();
          SettingsStore.setInitialFocus(focusWidget);
      }
  }
}
