/*
 * Only clearProfilingInfo acts: it empties the static cache created at class load. The lifecycle
 * hooks do nothing.
 */
package app.ui;

import java.util.Hashtable;

public abstract class ResourceHolder
{
	private static Hashtable cache;

	public static void initialize()
	{
	}

	public static void register( Object obj )
	{
	}

	public static void unregister( Object obj )
	{
	}

	public static void pause()
	{
	}

	public static void resume()
	{
	}

	public static void shutdown()
	{
	}

	public static void clearProfilingInfo()
	{
		cache.clear();
	}
	
	static
	{
		cache = new Hashtable();
	}
}
