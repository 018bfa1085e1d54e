/*
 * Keeps typed settings in memory and persists them in a single RMS record. The constructor decodes
 * the record into a Hashtable, the typed getters and put methods work only on that table, and
 * close() encodes the whole table and writes it back. Every put, remove and clear marks the store
 * changed, so close() rewrites the record only when needed. The store must be closed for changes
 * to survive.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * PreferenceStore kept in one RMS record store. Record 1 holds the version key, the entry count and
 * then each entry as key, type byte and value. A record written under another version key is
 * ignored, so the store starts empty. Changes are written back by close().
 */
public final class PreferenceStoreImpl implements PreferenceStore
{
	/**
	 * Tag bytes written before each value; load and close must use the same numbers, or entries
	 * decode as the wrong type.
	 */
	private static final byte BOOLEAN = 0, INT = 1, LONG = 2, STRING = 3, BYTES = 4, BYTE = 5;

	private final String version;
	private Hashtable values = new Hashtable();
	private RecordStore rs;
	/**
	 * Set by every change, even one that leaves the table as it was, and cleared only after a
	 * completed write.
	 */
	private boolean changed = false;

	public PreferenceStoreImpl( String name, String version )
	{
		this.version = version;
		try
		{
			// The true flag creates the store when it is missing; if opening throws, rs stays null
			// and close() does nothing.
			rs = RecordStore.openRecordStore( name, true );
			if ( rs.getNumRecords() > 0 )
			{
				DataInputStream in = new DataInputStream( new ByteArrayInputStream( rs.getRecord( 1 ) ) );
				// On a version mismatch the table starts empty, and the old record stays until
				// close() writes over it, which happens only after some change.
				if ( version.equals( in.readUTF() ) )
				{
					// A count of zero or less reads no entries.
					for ( int n = in.readInt(); n > 0; n-- )
					{
						String key = in.readUTF();
						switch ( in.readByte() )
						{
						case BOOLEAN: values.put( key, in.readBoolean() ? Boolean.TRUE : Boolean.FALSE ); break;
						case INT: values.put( key, new Integer( in.readInt() ) ); break;
						case LONG: values.put( key, new Long( in.readLong() ) ); break;
						case STRING: values.put( key, in.readUTF() ); break;
						case BYTES: { byte[] b = new byte[in.readInt()]; in.readFully( b ); values.put( key, b ); break; }
						case BYTE: values.put( key, new Byte( in.readByte() ) ); break;
						}
					}
				}
			}
		}
		catch ( Exception e )
		{
			// A read error ends loading; entries decoded before it stay in the table.
			e.printStackTrace();
		}
	}

	public byte getByte( String key, byte defaultValue )
	{
		Object v = values.get( key );
		// Each getter needs the exact wrapper type: a key saved with putInt gives the default to
		// getLong, because an Integer is not a Long.
		return v instanceof Byte ? ((Byte)v).byteValue() : defaultValue;
	}

	public int getInt( String key, int defaultValue )
	{
		Object v = values.get( key );
		return v instanceof Integer ? ((Integer)v).intValue() : defaultValue;
	}

	public long getLong( String key, long defaultValue )
	{
		Object v = values.get( key );
		return v instanceof Long ? ((Long)v).longValue() : defaultValue;
	}

	public boolean getBoolean( String key, boolean defaultValue )
	{
		Object v = values.get( key );
		return v instanceof Boolean ? ((Boolean)v).booleanValue() : defaultValue;
	}

	public String getString( String key, String defaultValue )
	{
		Object v = values.get( key );
		return v instanceof String ? (String)v : defaultValue;
	}

	public byte[] getBytes( String key, byte[] defaultValue )
	{
		Object v = values.get( key );
		return v instanceof byte[] ? (byte[])v : defaultValue;
	}

	public void putByte( String key, byte value ) { put( key, new Byte( value ) ); }

	public void putInt( String key, int value ) { put( key, new Integer( value ) ); }

	public void putLong( String key, long value ) { put( key, new Long( value ) ); }

	public void putBoolean( String key, boolean value ) { put( key, value ? Boolean.TRUE : Boolean.FALSE ); }

	public void putString( String key, String value ) { put( key, value ); }

	public void putBytes( String key, byte[] value ) { put( key, value ); }

	private void put( String key, Object value )
	{
		// Hashtable takes no null values, so a null is stored as a removal.
		if ( value == null )
			values.remove( key );
		else
			values.put( key, value );
		// Counts as a change even when the key was absent.
		changed = true;
	}

	public void remove( String key )
	{
		values.remove( key );
		changed = true;
	}

	public void clear()
	{
		values.clear();
		changed = true;
	}

	/**
	 * Writes the entries back if anything changed, then closes the record store.
	 */
	public void close()
	{
		// rs is null after an earlier close or a failed open, so a repeated close returns here.
		if ( rs == null )
			return;
		try
		{
			if ( changed )
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream( bytes );
				out.writeUTF( version );
				out.writeInt( values.size() );
				// Hashtable key order is unspecified, so entry order in the record can differ
				// between writes; loading reads each entry by its own tag.
				for ( Enumeration e = values.keys(); e.hasMoreElements(); )
				{
					String key = (String)e.nextElement();
					Object v = values.get( key );
					out.writeUTF( key );
					if ( v instanceof Boolean ) { out.writeByte( BOOLEAN ); out.writeBoolean( ((Boolean)v).booleanValue() ); }
					else if ( v instanceof Integer ) { out.writeByte( INT ); out.writeInt( ((Integer)v).intValue() ); }
					else if ( v instanceof Long ) { out.writeByte( LONG ); out.writeLong( ((Long)v).longValue() ); }
					else if ( v instanceof String ) { out.writeByte( STRING ); out.writeUTF( (String)v ); }
					else if ( v instanceof byte[] ) { out.writeByte( BYTES ); out.writeInt( ((byte[])v).length ); out.write( (byte[])v ); }
					else { out.writeByte( BYTE ); out.writeByte( ((Byte)v).byteValue() ); }
				}
				byte[] data = bytes.toByteArray();
				// A new store has no records, and addRecord then gives the first record id 1, the
				// id the constructor reads.
				if ( rs.getNumRecords() > 0 )
					rs.setRecord( 1, data, 0, data.length );
				else
					rs.addRecord( data, 0, data.length );
				// Stays true if encoding or writing threw.
				changed = false;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		// The store is closed even when the write failed.
		try
		{
			rs.closeRecordStore();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		rs = null;
	}
}
