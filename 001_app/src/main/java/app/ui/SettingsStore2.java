/*
 * Property store contract: load or replace properties in bulk from a Hashtable, and get one with a
 * default or set one.
 */
package app.ui;

import java.util.Hashtable;

public interface SettingsStore2
{
	public abstract void loadProperties( Hashtable properties );

	public abstract void setProperty( String key, Object value );

	public abstract Object getProperty( String key, Object defaultValue );

	public abstract void setProperties( Hashtable properties );
}
