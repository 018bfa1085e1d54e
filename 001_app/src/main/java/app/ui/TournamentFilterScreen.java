/*
 * Lets the user edit the tournament list filters and saves them. The constructor builds one input
 * per parameter, plus the inputs of the selected option group, and prefills values saved under
 * FILTER_STORE. Each input's model is stored in filterItems, keyed by its widget. Event 9 copies a
 * changed input into its model. Event 7 reads every model back, stores them as a FilterSet, closes
 * the screen and asks an open TournamentListScreen to reload. With no parameters, only a
 * placeholder label is shown and filterItems stays null.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TournamentFilterScreen extends MenuWindow {

	/**
	 * Key which is used to save settings of filters of tournament list.
	 */
	public static final String FILTER_STORE =
		"tournament_filter" + AppConfig.fontSize;

	
	/**
	 * Maps each input widget to its PlayerModel and is filled by ComponentBinder.createComponent.
	 */
	private Hashtable filterItems;
	
	private FixedPanel list;


	public TournamentFilterScreen( final int productId, final int name, final String title, final Entry[] filterParams ) {

		super( productId, name, title );
		
		if(filterParams == null || filterParams.length == 0){
			MarkupLabel noParams = new MarkupLabel("NO PARAMETERS!!!");
			noParams.setAlignment(3);
			
			GameMenu.getSoftKeys( -14 );
			addItemWithLabel( noParams, "_tablesfilter", 122, -14, true );
		} else {
			filterItems = new Hashtable();
			list = GameMenu.createContainer();
			list.setFocusable(true);
			// Old filter list
			FilterSet old = new FilterSet();
			// Saved filters are read with the same store, version and key that event 7 writes.
			byte[] oldFilter = Settings2.getBytes( FILTER_STORE, "1.0.0",
					"tournamentlistfilters", null );
			if ( oldFilter != null) {
				try {
					old.parse( oldFilter );
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			for(int i =0 ; i < filterParams.length; i++) {
				addFilter(oldFilter, old, filterParams[i].param, null);
				if(filterParams[i].options.length > 0 ){
					// The static ComponentBinder.selectedIndex picks which option group's inputs
					// are added, with the parent parameter's name passed as their dependence.
					int index = ComponentBinder.selectedIndex;
					ParamGroup option = filterParams[i].options[index];
					for(int j = 0; j < option.params.length; j++){
						addFilter(oldFilter, old, option.params[j], filterParams[i].param.name);
					}
				}
			}
			
			GameMenu.getSoftKeys( -11 );
			addItemWithLabel( list, "_tablesfilter", 122, -11, true );
		}
	}
	
	

	private Widget addFilter(byte[] oldFilter, FilterSet old, ParamInfo param, String dependence) {
		// A saved value with the same name replaces the parameter's value before its input is
		// built. The first match wins.
		if ( oldFilter != null ) {
			for ( int x = 0; x < old.items.length; x++ ) {
				if(old.items[x].name.equals(param.name)){
					param.value = old.items[ x ].value;
					break;
				}
			}
		}
		Widget filterPart = ComponentBinder.createComponent(param, filterItems,
				GameConfig.gameFilterKey, "1.0.0", false, dependence);
		ComponentBinder.reportTo(filterItems, this);

		// Parameters for which no input is created are skipped without adding anything.
		if (filterPart != null) {
			filterPart.setAlignment(2);
			list.addChild(new ToggleContainer(filterPart));
		}
		return filterPart;
	}

	

	public final void onFocusChange( int eventType, Widget source, Widget data )
	{
		super.onFocusChange( eventType, source, data );
		
		switch( eventType )
		{
		case 7:
		{
			ObjectList data_values = new ObjectList();
			FieldValue[] p;

			for (Enumeration keys = filterItems.keys(); keys
					.hasMoreElements();) {
				Object current = keys.nextElement();
				// Commits any text still in the editor before the model is read.
				if (current instanceof TextBoxItem) {
					((TextBoxItem) current).editor.commit();
				}
				PlayerModel model = (PlayerModel) filterItems.get(current);
				RequestValues value = ComponentBinder.toDataValue(model);
				FieldValue par = new FieldValue( model.id,
						value, model.index, null, null);
				data_values.add(par);
			}

			p = new FieldValue[data_values.count()];
			for (int i = 0; i < data_values.count(); i++) {
				p[i] = (FieldValue) data_values.get(i);
			}

			FilterSet current = new FilterSet( p );

			// The filters and version number 1 are saved under FILTER_STORE, the store the
			// constructor reads.
			Settings2.setBytes(FILTER_STORE, "1.0.0",
					"tournamentlistfilters", current.toBytes());
			Settings2.setInt(FILTER_STORE, "1.0.0",
					 "tournamentlistfilterversion", 1 );
			
			close2(0);
			// notify TournamentListScreen that filter state has been changed
			TournamentListScreen tl = null;
			// Window 114 is checked first, then 119. Whichever is open is reset and re-queried
			// with the new filters.
			tl = (TournamentListScreen) WindowManager.getWindowById(114);
			if ( tl == null ) {
				tl = (TournamentListScreen) WindowManager.getWindowById(119);
			}
			
			if ( tl != null )
			{
				tl.onChanged();
				tl.requestTournamentList( p );
			}
			break;
		}
		case 8:
			close2( 0 );
			break;
		// A changed input keeps its value in its model, which event 7 reads back.
		case 9:
		{
			PlayerModel model = (PlayerModel) filterItems.get( data );
			// Each widget kind stores a different value type: a Boolean, the ListBox selection
			// resolved by ComponentBinder, or the raw string.
			if ( data instanceof CheckBox ) {
				model.curValue = new Boolean( ((CheckBox) data).isChecked() );
			} else if ( data instanceof ListBox ) {
				model.curValue = ComponentBinder.getSelectedValue( (ListBox) data, model );
			} else if ( data instanceof TextBoxItem ) {
				model.curValue = ((TextBoxItem) data).getText();
			}
			break;
		}
		}
	}

	public final void applyValue( int idx ) 
	{
		
	}

	
}
