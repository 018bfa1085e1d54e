package app.ui;

/**
 * Typed key-value store. Each getter takes a key plus a second value of the returned type, used as
 * the default.
 */
public abstract interface PreferenceStore
{
    public abstract byte getByte(String s, byte byte0);
    public abstract int getInt(String s, int i);
    public abstract void clear();
    public abstract void remove(String s);
    public abstract boolean getBoolean(String s, boolean flag);
    public abstract byte[] getBytes(String s, byte abyte0[]);
    public abstract void close();
    public abstract long getLong(String s, long l);
    public abstract String getString(String s, String s1);
    public abstract void putByte(String s, byte byte0);
    public abstract void putInt(String s, int i);
    public abstract void putLong(String s, long l);
    public abstract void putString(String s, String s1);
    public abstract void putBoolean(String s, boolean flag);
    public abstract void putBytes(String s, byte abyte0[]);
}
