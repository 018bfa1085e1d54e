/*
 * Recycles instances of one class. acquire pops the most recently released object, or builds a new
 * one with newInstance; if that fails, it logs and returns null. release keeps at most 100 objects
 * and ignores objects of other classes and objects the list already contains. All methods share
 * the monitor of the pool.
 */
package app.ui;

public final class ObjectPool
{
	private final Class type;
	private final int maxSize;
	private ObjectList pool;

	public ObjectPool( Class cls )
	{
		this( cls, ( byte ) 0 );
	}

	public ObjectPool( Class cls, byte hint )
	{
		type = cls;
		maxSize = 100;
	}

	public final synchronized Object acquire()
	{
		if ( pool != null && !pool.isEmpty() )
		{
			int index = pool.count() - 1;
			Object obj = pool.get( index );
			pool.removeAt( index );
			return obj;
		}
		try
		{
			return type.newInstance();
		}
		catch ( InstantiationException e )
		{
			e.printStackTrace();
		}
		catch ( IllegalAccessException e )
		{
			e.printStackTrace();
		}
		SettingsStore.getLogger().log( "Can't allocate new object of class: " + type );
		return null;
	}

	public final synchronized void release( Object obj )
	{
		if ( !type.isInstance( obj ) )
			return;
		if ( pool == null )
			pool = new ObjectList();
		if ( pool.count() < maxSize && !pool.contains( obj ) )
			pool.add( obj );
	}

	public final synchronized void releaseAll( ObjectList objects )
	{
		if ( objects == null )
			return;
		if ( objects.isEmpty() )
			return;
		for ( int i = 0; i < objects.count(); ++i )
			release( objects.get( i ) );
		// The caller's list is emptied even for objects the pool refused.
		objects.clear();
	}
}
