/*
 * Wraps record-store preferences with an in-memory cache keyed by store name plus entry name, and
 * with a background SaveWorker that performs queued writes. Reads check the cache; on a miss,
 * readOrWriteValue opens a PreferenceStore under a per-store lock, and the default value's runtime
 * type picks the typed getter. Writes go through enqueueValue, which may update the cache, appends
 * a SaveRequest to pendingWrites and notifies the worker. init must run first, because caching and
 * queueing synchronize on writer. Named accessors sit on top, and lists are stored as
 * listName+"Num" plus listName+index entries.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Оболочка для удобства работы сохранения данных в rms.
 * Может использовать кэширование.
 */
public class Settings2 {
    /**
     * Both store names end with AppConfig.fontSize, so each fontSize value gets its own pair of
     * stores.
     */
    public static final String baseSettingsStore = "base_settings" + AppConfig.fontSize;

    public static final String messagesStore = "messages" + AppConfig.fontSize;
    
    
    /**
     * Keys are the plain concatenation store+rmsKey, e.g. baseSettingsStore+"login"; the version
     * key is not part of them.
     */
    private static Hashtable cache = new Hashtable();
    /**
     * Queue of SaveRequest objects, appended only while holding writer's monitor.
     */
    static Vector pendingWrites;
    /**
     * One lock object per store name, created on first use by getLock.
     */
    private static Hashtable locks = new Hashtable();
    /**
     * One SettingsStore2 per store+version string, created once by getStore under
     * SettingsStore.getLock().
     */
    private static Hashtable/*<String,SettingsStore2>*/ stores = new Hashtable();
    /**
     * Background writer thread, also used as the monitor for cache updates and the write queue.
     */
    private static SaveWorker writer;

    /**
     * Returns the live table, not a copy, so callers see and affect later cache contents.
     */
    static Hashtable getCache() {
        return cache;
    }
    
    
    public static void setFirstLaunchGreetingsShown()
    {
    	getBaseStore().setProperty("isFirstLaunchGreetingsShown", Boolean.TRUE);
    }

    static void putCached(String store, String rmsKey, Object value) {
        cacheValue(store, rmsKey, value);
    }
    
    /**
     * The stored property must be an Integer, or the cast throws.
     */
    public static int getLoginsAmount()
    {
    	return ((Integer)getBaseStore().getProperty("loginsAmount", new Integer(0))).intValue();
    }
    
    /**
     * A null default becomes "". On a miss, the stored or default value is read and then cached,
     * so later calls skip the store. The version key only selects the record store on a miss.
     */
    public static String getString(String store, String key, String rmsKey, String defaultValue) {
        String res = (String)cache.get(store+rmsKey);

        if ( res==null ) {
            res = (String)readOrWriteValue(store, key, rmsKey, defaultValue==null?"":defaultValue);

            cacheValue(store, rmsKey, res);
        }

        return res;
    }

    /**
     * Uses containsKey rather than a null check; a null default is replaced by an empty array, and
     * a null result is not cached.
     */
    public static byte[] getBytes(String store, String key, String rmsKey, byte[] defaultValue) {
        byte[] res;

        if (cache.containsKey(store + rmsKey)) {
            res = (byte[])cache.get(store + rmsKey);
        } else {
            res = (byte[])readOrWriteValue(store, key, rmsKey, defaultValue == null ? new byte[0] : defaultValue);
            if (res != null)
                cacheValue(store, rmsKey, res);
        }

        return res;
    }

    /**
     * Cached values are parsed through toString, so a cached Integer or numeric String both work.
     * Any exception, including a parse failure, is logged and defaultValue is returned.
     */
    public static int getIntParam(String store, String key, String rmsKey, int defaultValue) {
		Integer longIntegerParam = null;

		try {
			Object res = cache.get(store + rmsKey);
			if (res != null) {
				longIntegerParam = Integer.parseInt(res.toString());
				return longIntegerParam;
			}

			// The cast holds because an Integer default makes readOrWriteValue return an Integer.
			longIntegerParam = (Integer) readOrWriteValue(store, key, rmsKey, new Integer(defaultValue));
			cacheValue(store, rmsKey, longIntegerParam);
		} catch (Exception e) {
			Shell.getLogger().error("Error while load Long parameter: " + rmsKey);
		}

		if (longIntegerParam != null) {
			return longIntegerParam.intValue();
		}

		return defaultValue;
	}

    /**
     * Mirrors getIntParam for long values, with Long defaults and Long cache entries.
     */
    public static long getLongParam(String store, String key, String rmsKey, long defaultValue) {
		Long longIntegerParam = null;

		try {
			Object res = cache.get(store + rmsKey);
			if (res != null) {
				longIntegerParam = Long.parseLong(res.toString());
				return longIntegerParam;
			}

			longIntegerParam = (Long) readOrWriteValue(store, key, rmsKey, new Long(defaultValue));
			cacheValue(store, rmsKey, longIntegerParam);
		} catch (Exception e) {
			Shell.getLogger().error("Error while load Long parameter: " + rmsKey);
		}

		if (longIntegerParam != null) {
			return longIntegerParam.longValue();
		}

		return defaultValue;
	}
        
    /**
     * writeValue only decides whether the value read from the store is cached. With false, each
     * call reopens the store until something else caches the key. A cached non-Boolean throws
     * ClassCastException.
     */
    public static boolean getBooleanParam(String store, String key, String rmsKey, boolean defaultValue, boolean writeValue) {
        Boolean res =  null;
        
	res = (Boolean)cache.get(store + rmsKey);
	if(res != null)
	    return res.booleanValue();
	else
	    res = (Boolean) readOrWriteValue(store, key, rmsKey, defaultValue ? Boolean.TRUE : Boolean.FALSE);
	
	if(writeValue)
	    cacheValue(store, rmsKey, res);
			
	return res.booleanValue();
    }
    
    /**
     * queries maps each entry name to its default, and the default's type chooses the getter, so
     * results need not be strings. A null or empty table returns a new empty table; every miss is
     * cached.
     */
    public static Hashtable getStrings(String store, String key, Hashtable queries) {
        Hashtable values;

        if ((queries == null) || (queries.size() == 0)) {
            return new Hashtable();
        }

        values = new Hashtable(queries.size());
        String rmsKey;
        
        for(Enumeration enu = queries.keys(); enu.hasMoreElements();) {
            rmsKey = (String)enu.nextElement();
            if(cache.containsKey(store+rmsKey))
            {           
                values.put(rmsKey, cache.get(store + rmsKey));
            }
            else

            {
                Object value = readOrWriteValue(store, key, rmsKey, queries.get(rmsKey));
                values.put(rmsKey, value);
                cacheValue(store, rmsKey, value);
            }
        }

        return values;
    }

    /**
     * Always reads from the store, bypassing and not updating the cache.
     */
    static Object getValue(String store, String key, String rmsKey, Object defaultValue) {
        
            return readOrWriteValue(store, key, rmsKey, defaultValue);
       
    }

    /**
     * Both named stores use version key "1.0.0" and are created once, then reused, through
     * getStore.
     */
    public static SettingsStore2 getBaseStore() {
        return getStore(baseSettingsStore, "1.0.0");
    }

    public static SettingsStore2 getMessagesStore() {
        return getStore(messagesStore, "1.0.0");
    }

    public static boolean isRatedApp()
    {
    	return ((Boolean)getBaseStore().getProperty("isRatedApp", Boolean.FALSE)).booleanValue();
    }
    public static void setRatedApp()
    {
    	getBaseStore().setProperty("isRatedApp", Boolean.TRUE);
    }

    public static boolean isRateCancelled()
    {
    	return ((Boolean)getBaseStore().getProperty("isRateCancelled", Boolean.FALSE)).booleanValue();
    }
    public static void setRateCancelled()
    {
    	getBaseStore().setProperty("isRateCancelled", Boolean.TRUE);
    }

    public static String getPaymentSystemName()
    {
    	return (String)getBaseStore().getProperty("paymentSystemName", "");
    }
    
    public static void setPaymentSystemName(String paymentSystemName)
    {
        getBaseStore().setProperty("paymentSystemName", paymentSystemName);
    }
        
    public static boolean isFirstLaunchGreetingsShown()
    {
    	return ((Boolean)getBaseStore().getProperty("isFirstLaunchGreetingsShown", Boolean.FALSE)).booleanValue();
    }
    
    public static String getInviterNick()
    {
    	return (String)getBaseStore().getProperty("inviternick", "");
    }

    public static void setInviterNick(String nick)
    {
    	getBaseStore().setProperty("inviternick", nick);
    }
    
    public static boolean isAgreementAccepted()
    {
    	return ((Boolean)getBaseStore().getProperty("agreement", Boolean.FALSE)).booleanValue();
    }
    
    public static void setAgreementAccepted() {
        getBaseStore().setProperty("agreement", Boolean.TRUE);
    }
    
    /**
     * store+key identifies the instance; the first request creates an RmsStore, and later requests
     * return the same one.
     */
    private static SettingsStore2 getStore(String store, String key) {
        synchronized(SettingsStore.getLock()) {
            String storeKey = store + key;
            SettingsStore2 res = (SettingsStore2)stores.get(storeKey);
            if (res == null) {
                res = new RmsStore(store, key);
                stores.put(storeKey, res);
            }
            return res;
        }
    }
        
    /**
     * Blanks every slot below the old count and resets the count in one setProperties batch. For
     * example, with "hist" and histNum 3, hist0..hist2 become "" and histNum becomes 0.
     */
    public static void clearListInRms(SettingsStore2 ss, String listName) {
        Hashtable delete = new Hashtable();
        int numStr = ((Integer)ss.getProperty(listName+"Num", new Integer(0))).intValue();
        delete.put(listName+"Num", new Integer(0));

        for (int j = 0; j<numStr; j++) {
            delete.put(listName+j, "");
        }

        ss.setProperties(delete);
    }
    
    public static void saveListToRms(SettingsStore2 ss, String listName, Vector values) {
        // ResourceHolder.initialize and shutdown bracket the batched write.
        ResourceHolder.initialize();
        
        // For example, old count 5 and a new 2-element list: slots 2..4 get "", slots 0 and 1 get
        // the new values, and Num becomes 2, all in one batch.
        int oldNum = ((Integer)ss.getProperty(listName+"Num", new Integer(0))).intValue();

        // старые элементы за концом нового списка затираются пустыми строками
        Hashtable delete = new Hashtable();
        for (int j = values.size(); j<oldNum; j++) {
            delete.put(listName+j, "");
        }
        for (int i = 0; i<values.size(); i++) {
            delete.put(listName+i, values.elementAt(i));
        }
        delete.put(listName+"Num", new Integer(values.size()));

        ss.setProperties(delete);

        ResourceHolder.shutdown();
        ResourceHolder.unregister("SaveListToRMS");

    }
    
    public static void addToListInRms(SettingsStore2 ss, String listName, Object value) {
        Vector veu = new Vector(1);
        veu.addElement(value);
        appendListToRms(ss, listName, veu);
    }
    
     /**
      * New elements are numbered from the stored count. For example, oldNum 3 plus two values
      * writes list3 and list4 and sets Num to 5.
      */
     private static void appendListToRms(SettingsStore2 ss, String listName, Vector values) {
         String debugtag="AddValuesToListInRMS"+listName;
         debugtag.concat(String.valueOf(debugtag));
         ResourceHolder.initialize();

         int oldNum = ((Integer)ss.getProperty(listName+"Num", new Integer(0))).intValue();

         Hashtable delete = new Hashtable();
         for (int i = 0; i<values.size(); i++) {
             delete.put(listName+(oldNum+i), values.elementAt(i));         
         }
         delete.put(listName+"Num", new Integer(oldNum+values.size()));

         ss.setProperties(delete);

         debugtag.concat(String.valueOf(debugtag));
         ResourceHolder.shutdown();
         ResourceHolder.unregister(debugtag);
     }

     
    /**
     * Reads Num, then loads all slots in one loadProperties call with defaultValue as each slot's
     * default. Empty strings are skipped, so slots blanked by clear or save drop out, and the
     * returned Vector can be shorter than Num.
     */
    public static Vector loadListFromRms(SettingsStore2 ss, String listName, Object defaultValue/*Default value is used to specify the type of values*/) {
        String debugtag="loadListFromRMS"+listName;
        debugtag.concat(String.valueOf(debugtag));
        ResourceHolder.initialize();
        

        Hashtable queries =  new Hashtable();
        int nEx = ((Integer)ss.getProperty(listName+"Num", new Integer(0))).intValue();
        Vector v = new Vector(nEx);
        if (0<nEx) {
            for (int j = 0; j<nEx; j++) {
                queries.put(listName+j, defaultValue);
            }
            ss.loadProperties(queries);

            for (int i = 0; i<nEx; i++) {
                Object value = queries.get(listName+i);
                boolean isEmpty = false;
                if (value instanceof String) {
                    isEmpty = ((String)value).length() == 0;
                }
                if (!isEmpty)
                    v.addElement(value);
                else
                    System.out.println("[RmsStore] empty string value, skipping ("+listName+")");
                
            }
        }
        debugtag.concat(String.valueOf(debugtag));
        ResourceHolder.shutdown();
        ResourceHolder.unregister(debugtag);

        return v;
    }
    
    /**
     * Holds writer's monitor across the whole batch; enqueueValue re-enters it for each entry.
     * Null or empty tables return without locking, which is before writer is touched.
     */
    public static void enqueueWrites(String store, String key, Hashtable values, boolean writeCached) {
        if(values == null || values.size() == 0)
            return;
        
        synchronized(writer) {
            Object value;
            String rmsKey;
            for(Enumeration enu = values.keys(); enu.hasMoreElements();) {
                rmsKey = (String)enu.nextElement();
                value = values.get(rmsKey);
                enqueueValue(store, key, rmsKey, value, writeCached);
            }
        }
    }

    /**
     * Here rmsKey is the version key passed to openRecordStore, and prefRmsKey is the entry name.
     * A null default or an unlisted type throws IllegalArgumentException.
     */
    private static Object readOrWriteValue(String store, String rmsKey, String prefRmsKey, Object defaultValue) {
        Object resultvalue;
        synchronized(getLock(store)) {
            final PreferenceStore rms = openRecordStore(store, rmsKey);
            if(defaultValue instanceof Boolean)
                resultvalue = rms.getBoolean(prefRmsKey, ((Boolean)defaultValue).booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
            else if(defaultValue instanceof Integer)
                resultvalue = new Integer(rms.getInt(prefRmsKey, ((Integer)defaultValue).intValue()));
            else if(defaultValue instanceof Long)
                resultvalue = new Long(rms.getLong(prefRmsKey, ((Long)defaultValue).longValue()));
            else if(defaultValue instanceof String)
                resultvalue = rms.getString(prefRmsKey, (String)defaultValue);
            else if(defaultValue instanceof byte[])
                resultvalue = rms.getBytes(prefRmsKey, (byte[])defaultValue);
            else if(defaultValue instanceof Byte)
                resultvalue = new Byte(rms.getByte(prefRmsKey, ((Byte)defaultValue).byteValue()));  
            else
                throw new IllegalArgumentException("Unsupported value's type");
            rms.close();
        }
        
        return resultvalue;
    }
    
    /**
     * Both category and value null clears the whole store. A null value with a category removes
     * that entry. An unlisted value type writes nothing, but the store is still closed.
     */
    static void writeRmsValue(String store, String rmsKey, String category, Object value) {
        synchronized(getLock(store)) {
            PreferenceStore rms = openRecordStore(store, rmsKey);
            
            // без категории и значения хранилище очищается
            if(category == null && value == null) {
                final String debugtag="deleteRMSInner/reinitDataStore()"+store;
                debugtag.concat(String.valueOf(debugtag));
                ResourceHolder.initialize();

                rms.clear();
                debugtag.concat(String.valueOf(debugtag));
                ResourceHolder.shutdown();

                final String debugtag1="deleteRMSInner/rms.close()"+store;
                debugtag1.concat(String.valueOf(debugtag1));
                ResourceHolder.initialize();

                rms.close();
                debugtag1.concat(String.valueOf(debugtag1));

                ResourceHolder.shutdown();
                ResourceHolder.unregister("deleteRMSInner/reinitDataStore()"+store);
                ResourceHolder.unregister("deleteRMSInner/rms.close()" + store);
            } else if(value instanceof Boolean) {
                rms.putBoolean(category, ((Boolean)value).booleanValue());
            } else if(value instanceof Integer) {
                rms.putInt(category, ((Integer)value).intValue());
            } else if(value instanceof Long) {
                rms.putLong(category, ((Long)value).longValue());
            } else if(value instanceof String) {
                rms.putString(category, (String)value);
            } else if(value instanceof byte[]) {
                rms.putBytes(category, (byte[])value);
            } else if(value instanceof Byte) {
                rms.putByte(category, ((Byte)value).byteValue());
            } else if(value == null) {
                rms.remove(category);
            }    

            rms.close();
        }
    }
    
    /**
     * Synchronizes on writer, so this throws NullPointerException before init has created it.
     */
    private static void cacheValue(String store, String key, Object value) {
        synchronized(writer) {
            cache.put(store + key, value);
        }
    }
    
    /**
     * Creation is guarded by the locks table, so concurrent callers for one store always get the
     * same object.
     */
    private static Object getLock(String store) {
        Object lock;

        synchronized(locks) {
            lock = locks.get(store);
            if (lock == null) {
                lock = new Object();
                locks.put(store, lock);
            }
            return lock;
        }
    }
    
    
    /**
     * With writeCached true, the cache is updated before queueing, so reads see the new value
     * before the worker stores it. With false, a value already cached for store+category stays the
     * cached answer.
     */
    private static void enqueueValue(String store, String key, String category, Object value, boolean writeCached) {
        SaveRequest r;
        synchronized(writer) {
            if(writeCached)
                cacheValue(store, category, value);

            r = new SaveRequest();
            r.rmsName = store;
            r.key = key;
            r.category = category;
            r.value = value;
            pendingWrites.addElement(r);             

            // Wakes any thread waiting on writer's monitor, such as the worker waiting for queued
            // requests.
            writer.notifyAll();
        }
    }
    
    public static void enqueueWrite(String store, String key, String category, String value, boolean writeCached) {
        enqueueValue(store, key, category, value, writeCached);
    }

    public static void enqueueBooleanWrite(String store, String key, String category, boolean value, boolean writeCached) {
        enqueueValue(store, key, category, value ? Boolean.TRUE : Boolean.FALSE, writeCached);
    }

    static void enqueueUncached(String store, String key, String category, Object value) {
        enqueueValue(store, key, category, value, false);
    }

    /**
     * setInt, setLong and setBytes always update the cache as well as queueing the write.
     */
    public static void setInt(String store, String key, String category, int value) {
        enqueueValue(store, key, category, new Integer(value), true);
    }

    public static void setLong(String store, String key, String category, long value) {
        enqueueValue(store, key, category, new Long(value), true);
    }

    public static void setBytes(String store, String key, String category, byte[] value) {
        enqueueValue(store, key, category, value, true);
    }

    /**
     * Builds a new PreferenceStoreImpl under the store's lock on each call; the caller is
     * responsible for closing it.
     */
    public static PreferenceStore openRecordStore(String store, String rmsKey) {
        PreferenceStore rms;
        Object lock = getLock(store);

        synchronized(lock) {
            rms = new PreferenceStoreImpl(store, rmsKey);
        }
        return rms;
    }

    /**
     * Creates the queue and the worker thread; must run before any enqueue or cache write. The
     * priority is lowered after start.
     */
    public static void init() {
        pendingWrites = new Vector();
        writer = new SaveWorker();
       
        writer.start();
        writer.setPriority(Thread.MIN_PRIORITY);
    }
   
    /**
     * Clears the worker's running flag and notifies it, under the same monitor used for queueing.
     */
    public static void flushWrites() {
        synchronized(writer) {
            writer.running = false;
            writer.notifyAll();
        }
    }
    
    public static void setLoginsAmount(int amount)
    {
        getBaseStore().setProperty("loginsAmount", new Integer(amount));
    }
    
    /**
     * Queued without caching, so a locale already cached keeps being returned by getLocaleName.
     */
    public static void setLocaleName(String name) {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "localeName", name, false);
    }

    
    /**
     * Defaults to LocalizedStrings.detectLocale() when nothing is stored.
     */
    public static String getLocaleName() {
        return Settings2.getString(baseSettingsStore, "1.0.0", "localeName", LocalizedStrings.detectLocale());
    }

    public static boolean isLocaleSelected() {
        return Settings2.getBooleanParam(baseSettingsStore, "1.0.0", "localeIsSelected", false, true);
    }

    public static void setLocaleSelected() {
        Settings2.enqueueBooleanWrite(baseSettingsStore, "1.0.0", "localeIsSelected", true, true);
    }

    public static void setLocplName(String name) {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "locplname", name, true);
    }

    public static String getLocplName() {
        return Settings2.getString(baseSettingsStore, "1.0.0", "locplname", AppConfig.appName);
    }
    
    public static void setLogin(String login) {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "login", login, true);
    }

    public static String getLogin() {
        return Settings2.getString(baseSettingsStore, "1.0.0", "login", "");
    }

    public static void setPassword(String password) {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "password", password, true);
    }

    public static String getPassword() {
        return Settings2.getString(baseSettingsStore, "1.0.0", "password", "");
    }

    public static void setServer(String server) {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "server", server, true);
    }

    public static String getServer() {
        return Settings2.getString(baseSettingsStore, "1.0.0", "server", AppConfig.serverHost);
    }
 
    public static void setPort(String port) {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "port", port, true);
    }

    public static String getPort() {
        return Settings2.getString(baseSettingsStore, "1.0.0", "port", AppConfig.serverPort);
    }

    public static void setAuthMethod(String authMethod) {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "authMethod", authMethod, true);
    }

    public static String getAuthMethod() {
        return Settings2.getString(baseSettingsStore, "1.0.0", "authMethod", "");
    }
    
    /**
     * The default comes from AppConfig.isAndroidMarket(); the result is cached after the first
     * read.
     */
    public static boolean isLightTheme() {
            boolean defval = AppConfig.isAndroidMarket();
            return Settings2.getBooleanParam(Settings2.baseSettingsStore, "1.0.0", "light", defval, true);
    }
    
    public static void setUpdateVersion(String build)
    {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "updateVersion", build, true);
    }


    public static String getUpdateVersion()
    {
        return Settings2.getString(baseSettingsStore, "1.0.0", "updateVersion", "");
    }

    public static void setUpdateURL(String url)
    {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "updateURL", url, true);
    }

    public static String getUpdateURL()
    {
        return Settings2.getString(baseSettingsStore, "1.0.0", "updateURL", "");
    }

    /**
     * Constant 100; Resources.init passes it to FxMoves.setVolumeAll.
     */
    public static int getLoadingPercent()
    {
        return 100;
    }

    /**
     * Always stores false, uncached.
     */
    public static void setShowProfileAfterLogin()
    {
        Settings2.enqueueBooleanWrite(baseSettingsStore, "1.0.0", "showProfileAfterLogin", false, false);
    }

    /**
     * Passes writeValue false, so every call reads the store.
     */
    public static boolean isShowProfileAfterLogin()
    {
        return Settings2.getBooleanParam(Settings2.baseSettingsStore, "1.0.0", "showProfileAfterLogin", false, false);
    }

    public static void setProfileAfterLogin(boolean set)
    {
        Settings2.enqueueBooleanWrite(baseSettingsStore, "1.0.0", "setProfileAfterLogin", set, false);
    }

    public static boolean isSetProfileAfterLogin()
    {
        return Settings2.getBooleanParam(Settings2.baseSettingsStore, "1.0.0", "setProfileAfterLogin", false, false);
    }

    public static void setCaptchaString(String captchaString)
    {
        Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "captchaString", captchaString, true);
    }

    public static String getCaptchaString()
    {
        return Settings2.getString(baseSettingsStore, "1.0.0", "captchaString", "");
    }

	public static String getRegistrationPassword() {
		return Settings2.getString(baseSettingsStore, "1.0.0", "registrationpassword", "");
	}

	public static void setRegistrationPassword(String pass) {
		Settings2.enqueueWrite(baseSettingsStore, "1.0.0", "registrationpassword", pass, true);
	}
    
}
