/*
 * Keeps string tables per locale key. loadLocale fills them from UTF key/value pairs, and lock
 * guards them while they are swapped or read. lookupKey resolves keys that start with '_' and
 * returns other text unchanged. translate replaces every '_key' token inside a sentence and caches
 * the result in the table of that locale. getString and getDefaultString use the locale most
 * recently passed to loadLocale.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public final class LocalizedStrings
{
	public static String[] supportedLocales;
	private static String currentLocale;
	private static String defaultLocale;
	private static Object lock = new Object();
	private static Hashtable locales = new Hashtable();
	
	/**
	 * Определяет доступный локаль для текущей языковой настройки телефона.
	 * @return локаль
	 */
	public static String detectLocale()
	{
		// Uses the first two characters of the platform locale, so "ru-RU" yields "ru" when that
		// code is in supportedLocales; any other value, or no property at all, gives "en".
		String locale = System.getProperty( "microedition.locale" );
		if ( locale != null )
		{
			locale = locale.substring( 0, 2 );
			if ( supportedLocales != null )
			{
				for ( int i = 0; i < supportedLocales.length; ++i )
				{
					if ( locale.equals( supportedLocales[i] ) )
						return locale;
				}
			}
		}
		return "en";
	}

	public static String getString( String key )
	{
		return lookupKey( key, defaultLocale );
	}

	public static String translate( String s, String locale )
	{
		LocaleTable t = getLocaleTable( locale );
		String result = t == null ? null : (String)t.cache.get( s );
		if ( result == null )
		{
			StringBuffer r = new StringBuffer();
			int j = 0, i1 = s.length() - 1;
			// Example: "Hi _name!" copies "Hi ", looks up "_name" (the run of a-z and digits after
			// '_') and copies "!". "a__b" becomes "a_b", and a '_' followed by another character,
			// as in "_X", is kept together with that character.
			while ( j <= i1 )
			{
				int i = s.indexOf( '_', j );
				if ( i < 0 )
					break;

				r.append( s.substring( j, i ) );
				j = i + 1;
				for ( i = j; i <= i1; i++ )
				{
					if ( !isKeyChar( s.charAt( i ) ) )
						break;
				}

				if ( i > j )
				{
					r.append( lookupKey( s.substring( j - 1, i ), locale ) );
					j = i;
				}
				else
				{
					r.append( '_' );

					if ( i <= i1 && s.charAt( i ) != '_' )
					{
						r.append( s.charAt( i ) );
					}

					j = i + 1;
				}
			}

			if ( j <= i1 )
			{
				r.append( s.substring( j ) );
			}

			result = r.toString();
			// Without a table nothing is cached, and each key comes back as "!!_key!!".
			if ( t != null )
				t.cache.put( s, result );
		}
		return result;
	}

	public static void loadLocale( DataInputStream s, String key )
	{
		Hashtable strings = new Hashtable();
		String currentLocale = "ULANG";
		boolean failed = false;
		try
		{
			while ( true )
			{
				String k = s.readUTF();
				if ( k == null )
					break;

				String v = s.readUTF();
				// A key that begins with '#' ends the read once its value has been consumed;
				// reaching the end of the stream is the normal stop and does not count as a
				// failure.
				if ( v == null || k.charAt( 0 ) == '#' )
					break;

				if ( k.equals( "lang" ) )
				{
					currentLocale = v;
				}
				else
				{
					strings.put( k, v );
				}
			}

			s.close();
		}
		catch ( EOFException endOfStream )
		{
		}
		catch ( IOException ioException )
		{
			ioException.printStackTrace();
			failed = true;
		}
		// A new key always gets a table, even after a failed read, and it holds whatever was read
		// before the error. Replacing the strings also clears the cache, because cached sentences
		// contain the old text.
		synchronized ( lock )
		{
			LocaleTable table = getLocaleTable( key );
			if ( table == null )
			{
				table = new LocaleTable();
				locales.put( key, table );
				System.out.println( "adding new locale: " + key );
			}
			else if ( failed )
			{
				// A failed read keeps the strings of a locale loaded before.
				defaultLocale = key;
				return;
			}
			table.strings.clear();
			table.cache.clear();
			table.strings = strings;
			// currentLocale takes the file's "lang" value, which can differ from the table key.
			LocalizedStrings.currentLocale = currentLocale;
			defaultLocale = key;
		}
	}

	public static void setSupportedLocales( String[] locales )
	{
		supportedLocales = locales;
	}

	private static boolean isKeyChar( char ch )
	{
		return ch >= 'a' && ch <= 'z' || Character.isDigit( ch );
	}

	public static String getCurrentLocale()
	{
		return currentLocale;
	}

	public static String getDefaultString( String key )
	{
		return translate( key, defaultLocale );
	}

	private static String lookupKey( String key, String locale )
	{
		if ( key.charAt( 0 ) == '_' )
		{
			String result;
			synchronized ( lock )
			{
				LocaleTable t = getLocaleTable( locale );
				result = t == null ? null : (String)t.strings.get( key );
			}
			return result == null ? "!!" + key + "!!" : result;
		}
		return key;
	}

	private static LocaleTable getLocaleTable( String key )
	{
		LocaleTable t = (LocaleTable)locales.get( key );
		if ( t == null )
			System.out.println( "locale not found: " + key );
		return t;
	}
}
