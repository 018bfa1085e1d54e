package app.ui;

import java.util.Vector;

/**
 * Retrieves the data for the ModelMenu.
 */
public interface MenuModel {
	
	/**
	 * Returns the number of lists.
	 * @return the number of lists.
	 */
	public int getCount(Object context);
	
	/**
	 * Returns the list of MenuItem objects for the given index.
	 * @param index the index of list.
	 * @return a Vector of MenuItems.
	 */
	public Vector getItems(int index, Object context);
	
	/**
	 * Performs actions associated with the given item.
	 * @param item to act upon.
	 */
	public void execute(MenuItem item, Object context);
}
