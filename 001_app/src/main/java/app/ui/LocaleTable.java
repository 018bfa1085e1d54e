/*
 * Holds the key strings of one locale and its cache of translated text.
 */
package app.ui;

import java.util.Hashtable;

final class LocaleTable
{
	Hashtable strings = new Hashtable();
	Hashtable cache = new Hashtable();

	public LocaleTable()
	{
	}
}
