/*
 * Connects parameter descriptions (ParamInfo) to input widgets. createComponent builds a choice
 * list, text box or check box for a parameter and fills it from stored settings or from the
 * parameter's own value. It then registers the input widget with its PlayerModel in a Hashtable
 * that the caller owns. The same table is later passed to reportTo to attach a listener, to
 * findComponentByKey and getSelectedValue for lookups, and to saveAllComponents, which collects
 * each model's id and current value and queues them for writing. RequestValues holds one typed
 * field picked by a data type code (1 long, 2 int, 3 string, 4 boolean), and toDataValue,
 * valueToString and getValueOfType convert between it and the model value.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ComponentBinder {
     
     /**
      * Index picked by the most recent choice list that createComponent built; it is shared by
      * every caller and overwritten on each such build.
      */
     public static int selectedIndex = 0;
     
     /**
      * Collects an id-to-curValue map from every model in components and hands it to
      * Settings2.enqueueWrites in one batch; the keys of components are the input widgets and the
      * values their PlayerModels, as createComponent registers them.
      */
     public static void saveAllComponents(Hashtable components, String loadKey, String saveKey) {
          PokerTable.logGame("Save ALL components to: " + loadKey);
          Hashtable data = new Hashtable(components.size());
          Enumeration en = components.keys();
          PlayerModel cPm = null;
          while(en.hasMoreElements()) {
               Object compo = en.nextElement();
               // A text box has its editor committed before the model value is read, so the commit
               // runs ahead of the put below for that component.
               if(compo instanceof TextBoxItem) {
                    ((TextBoxItem)compo).editor.commit();
               }
               cPm = (PlayerModel) components.get(compo);
               // Models that share an id overwrite each other here, leaving whichever one the
               // enumeration reached last.
               data.put(cPm.id, cPm.curValue);
          }
          // The update flag is the selected flag of the last model visited, and Hashtable
          // enumeration order is not defined; with no components it defaults to true.
          boolean update = cPm != null ? cPm.selected : true;
          Settings2.enqueueWrites(loadKey, saveKey, data, update);
     }
     
     /**
      * Packs model.curValue into the RequestValues field that matches model.index; any other index
      * returns an object with no field set.
      */
     public static RequestValues toDataValue(PlayerModel model) {
          RequestValues value = new RequestValues();
          switch(model.index) {
               case 2:
                    // An empty string becomes Integer.MIN_VALUE as an empty marker, so "" gives
                    // MIN_VALUE and "42" gives 42; non-numeric text makes parseInt throw
                    // NumberFormatException.
                    String selvalInt = model.curValue.toString();
                    if(selvalInt.length() > 0) {
                         value.intValue = Integer.parseInt(selvalInt);
                    }
                    else {
                         value.intValue = Integer.MIN_VALUE;
                    }
                    break;
               case 3:
                    value.stringValue = (String)model.curValue;
                    break;
               case 1:
                    // Long values go through toString and parse, so both a text box's String and a
                    // choice list's Long work here; empty or non-numeric text throws
                    // NumberFormatException.
                    value.longValue = new Long(Long.parseLong(model.curValue.toString()));
                    break;
               case 4:
                    // curValue must already be a Boolean here, which is how the check box branch
                    // of createComponent stores it.
                    value.boolValue = (Boolean)model.curValue;
                    break;
          }
          return value;
     }
     
     /**
      * Builds a model from a parameter without making a widget; curValue becomes the parameter's
      * RequestValues object itself, not an unpacked value as in createComponent.
      */
     public static PlayerModel toPlayerModel(ParamInfo paramInfo) {
          PlayerModel model = new PlayerModel();
          model.id = paramInfo.name;
          model.index = paramInfo.dataType;
          // A count of 0 leaves model.count as the PlayerModel constructor set it.
          if(paramInfo.count != 0) {
               model.count = paramInfo.count;
          }
          // A missing selected flag counts as false.
          model.selected = paramInfo.selected != null ? paramInfo.selected.booleanValue() : false;
          if(paramInfo.defaultSource != null) {
               model.defaultValue = valueToString(paramInfo.defaultSource, paramInfo.dataType);
          }
          if(paramInfo.extraSource != null) {
               model.extra = valueToString(paramInfo.extraSource, paramInfo.dataType);
          }
          model.curValue = paramInfo.value;
          return model;
     }
     
     /**
      * Scans the table's keys and compares model ids; returns null when no model matches, and with
      * duplicate ids the widget returned depends on enumeration order. Every key must be a Widget
      * or the cast fails.
      */
     public static Widget findComponentByKey(String id, Hashtable components) {
          Enumeration en = components.keys();
          while(en.hasMoreElements()) {
               Widget compo = (Widget) en.nextElement();
               PlayerModel model = (PlayerModel) components.get(compo);
               if(model != null && model.id.equals(id)) {
                    return compo;
               }
          }
          return null;
     }
     
     /**
      * Selects the first option whose typed value equals toSelect; with no match or a null model
      * the selection stays unchanged, and toSelect must be non-null when a model is given.
      */
     public static void setComboBoxValue2(Object toSelect, ListBox listComponent, PlayerModel thisPM) {
          PokerTable.logGame("setComboBoxValue(" + toSelect + ")");
          if(thisPM != null) {
               int size = thisPM.options.size();
               
               for(int q = 0; q < size; q++) {
                    // equals also compares the type: for an int parameter, Integer 5 matches an
                    // option of 5 but the String "5" does not.
                    Object curObj = getValueOfType((RequestValues)thisPM.options.elementAt(q), thisPM.index);
                    if(toSelect.equals(curObj)) {
                         listComponent.setSelectedIndex(q);
                         break;
                    }
               }
          }
     }
     
     /**
      * Maps the list's selected label back to a typed option value: it finds the label among the
      * display strings and reads the same position from thisPM.options. Returns null when nothing
      * is selected or no string matches.
      */
     public static Object getSelectedValue(ListBox listComponent, PlayerModel thisPM) {
          Object retVal = null;
          
          Vector v = null;
          // filters holds the display captions when the parameter had choices; createComponent
          // pads it to the length of options, so position i in both vectors is the same option.
          if(thisPM.filters != null) {
               v = thisPM.filters;
          } else {
               v = new Vector();
               for(int s = 0; s < thisPM.options.size(); s++) {
                    v.addElement(valueToString((RequestValues)thisPM.options.elementAt(s), thisPM.index));
               }
          }
          
          MarkupLabel selectedItem = listComponent.getSelectedItem();
          String selectedLabel = selectedItem != null ? selectedItem.label : null;
          
          int size = v.size();
          
          for(int i = 0; i < size; i++) {
               Object toCompareWith = v.elementAt(i);
               // Example: filters "Low", "High" and options holding ints 1 and 2; a selected label
               // "High" matches at i = 1 and the method returns Integer 2.
               boolean b = toCompareWith.toString().equals(selectedLabel);
               if(b) {
                    Object loadedValue = (Object)getValueOfType((RequestValues)thisPM.options.elementAt(i), thisPM.index);
                    retVal = loadedValue;
                    break;
               }
          }

          return retVal;
     }     
     
     
     /**
      * Null gives "", and an unhandled type, including 4 (boolean), gives "Unhandled dataType: "
      * plus the code; for types 1 to 3 the matching field must be non-null or toString throws
      * NullPointerException.
      */
     private static String valueToString(RequestValues val, int dataType) {
          if(val == null) return "";
          
          String retVal = "Unhandled dataType: " + dataType;
          Object value = retVal;
          switch(dataType) {
               case 2:
                    value = val.intValue;
                    break;
               case 3:
                    value = val.stringValue;
                    break;
               case 1:
                    value = val.longValue;
                    break;
          }
          retVal = value.toString();
          return retVal;
     }     
     
     /**
      * Returns the boxed field for types 1 to 3, or the "Unhandled dataType" message string for
      * any other code; values must be non-null.
      */
     public static Object getValueOfType(RequestValues values, int index) {
          String retVal = "Unhandled dataType: " + index;
          Object value = retVal;
          switch(index) {
               case 2:
                    value = values.intValue;
                    break;
               case 3:
                    value = values.stringValue;
                    break;
               case 1:
                    value = values.longValue;
                    break;
          }
          
          return value;         
     }
     /**
      * Reads the stored value only when the parameter is selected and applyLocal is false, with
      * paramInfo.value as the fallback, which must then be non-null. Otherwise it uses the
      * default. Returns "" when there is no default or the type is not handled.
      */
     private static String loadValueString(ParamInfo paramInfo, boolean selected, String loadKey,  String saveKey, boolean applyLocal) {
          String value = "";
          if ((selected) && (!applyLocal)) {
               switch(paramInfo.dataType) {
                    case 1:
                         long longVal = Settings2.getLongParam(loadKey, saveKey, paramInfo.name, paramInfo.value.longValue.longValue());
                         value = String.valueOf(longVal);
                         PokerTable.logGame("load long: " + value);
                         break;
                    case 2:
                         int intVal = Settings2.getIntParam(loadKey, saveKey, paramInfo.name, paramInfo.value.intValue.intValue());
                         value = String.valueOf(intVal);
                         PokerTable.logGame("load int: " + value);
                         break;
                    case 3:
                         value = Settings2.getString(loadKey, saveKey, paramInfo.name, paramInfo.value.stringValue);
                         PokerTable.logGame("load String: " + value);
                         break;
               }
          } else {
               if(paramInfo.value != null) {
                    value = valueToString(paramInfo.value, paramInfo.dataType);
               }
          }
          return value;
     }
     
     /**
      * Returns null for hidden parameters and unknown data types. The inner input widget, not the
      * returned panel, is registered in dData. paramInfo.value is replaced with the current
      * value.
      */
     /** The inputs made so far, the keys of dData, report their changes (event 9) to the form. */
     public static void reportTo(Hashtable dData, FocusListener form) {
          // Only widgets already in dData get the listener, so this must run after createComponent
          // has registered every input.
          for (Enumeration inputs = dData.keys(); inputs.hasMoreElements();) {
               ((Widget) inputs.nextElement()).childListener = form;
          }
     }

     /**
      * Types 1 to 3 get a panel with an optional caption above a choice list (control type 1) or a
      * text box (control type 2), and type 4 gets a check box. The starting value comes from
      * stored settings when the parameter is selected and applyLocal is false, otherwise from
      * paramInfo.value.
      */
     public static Widget createComponent(ParamInfo paramInfo, Hashtable dData, String loadKey, String saveKey, boolean applyLocal, String caption) {
          PlayerModel cPm = new PlayerModel();
          cPm.id = paramInfo.name;
          cPm.index = paramInfo.dataType;
          cPm.label = caption;
          if(paramInfo.count != 0) {
               cPm.count = paramInfo.count;
          }
          // Visibility is checked after the model fields are filled but before anything is
          // registered, so a hidden parameter leaves dData and paramInfo untouched.
          boolean visible = paramInfo.hidden == null || !paramInfo.hidden.booleanValue();
          if((!visible)) {
               return null;
          }
          int cType = paramInfo.controlType;
          // enabled defaults to true when absent and is applied at the end through setSelected on
          // the returned widget; selected defaults to false and decides whether stored settings
          // are read.
          boolean enabled = paramInfo.enabled == null || paramInfo.enabled.booleanValue();
          boolean selected = paramInfo.selected != null ? paramInfo.selected.booleanValue() : false;
          cPm.selected = selected;
          Widget cComponent = null;
          Widget retVal = null;
          
          switch(paramInfo.dataType) {
               // text and number:
               case 1:
               case 2:
               case 3:
                    // create a vertical panel
                    Widget basePanel = new FixedPanel();
                    if(cType == 1) {
                         String[] items;
                         // Display labels come from choices when any are given, otherwise from the
                         // string form of each option.
                         if(paramInfo.choices != null && paramInfo.choices.length > 0) {
                              items = paramInfo.choices;
                         } else {
                              items = new String[paramInfo.options.length];
                              for(int q = 0; q < paramInfo.options.length; q++) {
                                   items[q] = valueToString(paramInfo.options[q], paramInfo.dataType);
                              }
                         }
                         for(int i = 0; i < paramInfo.options.length; i++) {
                              cPm.options.addElement(paramInfo.options[i]);
                         }
                         // filters is padded with option strings past the end of choices, so it
                         // has as many entries as options; for example, options 10, 20, 30 with
                         // choices "Ten", "Twenty" give filters "Ten", "Twenty", "30".
                         if(paramInfo.choices != null && paramInfo.choices.length > 0) {
                              Vector choices = new Vector();
                              for(int z = 0; z < paramInfo.options.length; z++) {
                                   if(z >= paramInfo.choices.length) {
                                        RequestValues vItem = paramInfo.options[z];
                                        Object aChoice = valueToString(vItem, paramInfo.dataType);
                                        choices.addElement(aChoice);
                                   } else {
                                        choices.addElement(paramInfo.choices[z]);
                                   }
                              }
                              cPm.filters = choices;
                         }
                         
                         cComponent = GameMenu.createChoiceList(items);
                         cComponent.setAlignment(33);
                         cComponent.setWidthSpec(SettingsStore.getScreenWidth() * 2 / 3);
                         // The initial selection is searched in three steps: the loaded value,
                         // then paramInfo.value, then index 0 with a warning. Matching compares
                         // string forms, so an int option 20 matches a loaded "20".
                         int index = -1;
                         String defVal = loadValueString(paramInfo, selected, loadKey, saveKey, applyLocal);
                         for(int i = 0; i < paramInfo.options.length ; i++) {
                              String object = valueToString(paramInfo.options[i], paramInfo.dataType);
                              if(object.equals(defVal)) {
                                   index = i;
                                   break;
                              }
                         }
                         if(index == -1) {
                              // fall back to the parameter's default value
                              String defValStr = paramInfo.value != null ? valueToString(paramInfo.value, paramInfo.dataType) : "";
                              for(int i = 0; i < paramInfo.options.length; i++) {
                                   String strVal = valueToString(paramInfo.options[i], paramInfo.dataType);
                                   if(strVal.equals(defValStr)) {
                                        index = i;
                                        break;
                                   }
                              }
                         }
                         
                         if (index == -1) {
                              PokerTable.logGameWarning("Couldn't determine infex from default value = " + valueToString(paramInfo.value, paramInfo.dataType) + " key = " + paramInfo.name + " dataType = " + paramInfo.dataType);
                              PokerTable.logGame("valuesSet = ");
                              for(int i = 0; i < paramInfo.options.length; i++) {
                                   String strVal = valueToString(paramInfo.options[i], paramInfo.dataType);
                                   PokerTable.logGame(strVal + "\n");
                              }
                              // Falling back to 0 needs at least one option, or
                              // cPm.options.elementAt(0) below throws.
                              index = 0;  
                         }                              
                         
                         ((ListBox)cComponent).setSelectedIndex(index);
                         selectedIndex = index;
                         // curValue takes the typed field of the chosen option (Integer, Long or
                         // String), which toDataValue later turns back into RequestValues.
                         Object selectedRaw = cPm.options.elementAt(index);
                         if(paramInfo.dataType == 2) {
                              RequestValues val = (RequestValues)selectedRaw;
                              cPm.curValue = val.intValue;
                         } else if(paramInfo.dataType == 1) {
                              RequestValues val = (RequestValues)selectedRaw;
                              cPm.curValue = val.longValue;
                         } else {
                              RequestValues val = (RequestValues)selectedRaw;
                              cPm.curValue = val.stringValue;
                         }
                         // create caption label:
                         if(paramInfo.caption != null) {
                              Widget txt = GameMenu.createStyledText(paramInfo.caption);
                              txt.setAlignment(20);
                              ((FixedPanel)basePanel).addChild(txt);
                         }
                         ((FixedPanel)basePanel).addChild(cComponent);
                         
                    } 
                    else if(cType == 2) {
                         // create caption label:
                         Widget txt = null;
                         if(paramInfo.caption != null) {
                              txt = GameMenu.createStyledText(paramInfo.caption);
                              txt.setAlignment(20);
                              ((FixedPanel)basePanel).addChild(txt);
                         }
                         // create inputfield:
                         String defaultValue = loadValueString(paramInfo, selected, loadKey, saveKey, applyLocal);                                 
                           
                         if(paramInfo.dataType == 2) {
                              // A non-empty defaultValue must parse as an int here, while "" stays
                              // empty. MIN_VALUE is the empty marker written by toDataValue.
                              boolean e = defaultValue.length() > 0 && Integer.parseInt(defaultValue) == Integer.MIN_VALUE;
                              if(e) {
                                   defaultValue = "";
                              }                              
                         }
                         
                         // The hint label is null when there is no caption; curValue starts as the
                         // box's text, a String for every data type.
                         cComponent = new TextBoxItem(defaultValue);
                         ((TextBoxItem)cComponent).hint = (MarkupLabel)txt;
                         cPm.curValue = ((TextBoxItem)cComponent).getText();
                         cComponent.setAlignment(33);
                         cComponent.setWidthSpec(SettingsStore.getScreenWidth() * 2 / 3);
                         // Numeric types get mode 2, and ids starting with "password" then get
                         // mode 65536, the same mode FormFactory.addPasswordField sets.
                         if(paramInfo.dataType == 2 || paramInfo.dataType == 1) {
                              ((TextBoxItem)cComponent).setMode(2);
                         }
                         
                         if(cPm.id.startsWith("password")) {
                              ((TextBoxItem)cComponent).setMode(65536);
                         }
                         // add input field to panel:
                         ((FixedPanel)basePanel).addChild(cComponent);
                         // defaultValue and extra are filled only for text boxes; choice lists
                         // leave them unset.
                         if(paramInfo.defaultSource != null) {
                              cPm.defaultValue = valueToString(paramInfo.defaultSource, paramInfo.dataType);
                         }
                         if(paramInfo.extraSource != null) {
                              cPm.extra = valueToString(paramInfo.extraSource, paramInfo.dataType);
                         }  
                    } 
                    // An unknown control type registers nothing and returns null, leaving
                    // paramInfo.value as it was.
                    if(cComponent == null) {
                         PokerTable.logGameWarning("Unknown control type: " + cType);
                         break;
                    }
                    // Writing back through toDataValue means a long text box with empty or
                    // non-numeric text throws here, while an empty int box stores MIN_VALUE.
                    paramInfo.value = toDataValue(cPm); //save curValue for later storing
                    // saveAllComponents, reportTo and findComponentByKey all work from these keys,
                    // so a parameter's input is found through dData rather than through the
                    // returned panel.
                    dData.put(cComponent, cPm);
                    retVal = basePanel;
                    break;
               case 4:
                    CheckBox cb = new CheckBox(paramInfo.caption, true);
                    cb.setAlignment(6);
                    boolean bSelection;
                    // paramInfo.value must be non-null with boolValue set in both branches; the
                    // stored setting applies only when selected is true and applyLocal is false.
                    if(selected && !applyLocal) {
                         bSelection = Settings2.getBooleanParam(loadKey, saveKey, paramInfo.name, paramInfo.value.boolValue.booleanValue(), true);
                    } else {
                         bSelection = paramInfo.value.boolValue.booleanValue();
                    }
                    cb.setChecked(bSelection);
                    cPm.curValue = bSelection;
                    paramInfo.value = toDataValue(cPm);
                    dData.put(cb, cPm);
                    cb.setVisible(true);
                    cb.setMatchParent(true);
                    retVal = cb;
                    break;
               default:
                    PokerTable.logGameWarning("Unknown params data type: " + paramInfo.dataType);
                    retVal = null;
                    break;
          }
          // enabled goes to setSelected of the outer widget, not to the input inside the panel.
          if(retVal != null) {
               retVal.setSelected(enabled);
          }
          
          return retVal;
     }
}
