/*
 * Implements SettingsStore2 for one key prefix and one RMS store name. Reads check Settings2's
 * shared cache under prefix plus key first, and on a miss call Settings2.getValue and cache the
 * result. Writes update the cache and hand the values to Settings2's write queue instead of
 * writing RMS inline. Each operation is wrapped in ResourceHolder.initialize() and
 * ResourceHolder.shutdown()/unregister, labelled with the operation name and the prefix.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SettingsStore2 implementation backed by the Settings2 property cache and RMS storage.
 */
final class RmsStore implements SettingsStore2 {

    private final String propertyPrefix;
    private final String storeName;

    public RmsStore(String propertyPrefix, String storeName) {
        this.propertyPrefix = propertyPrefix;
        this.storeName = storeName;
    }

    public final Object getProperty(String key, Object defaultValue) {
        new StringBuffer("restoreProperty").append(this.propertyPrefix);
        ResourceHolder.initialize();
        Hashtable cache = Settings2.getCache();
        // The cache key is the prefix and key joined, so prefix "a_" with key "nick" looks up
        // "a_nick".
        Object value = cache.get(new StringBuffer().append(this.propertyPrefix).append(key).toString());
        if (value != null) {
            new StringBuffer("restoreProperty").append(this.propertyPrefix);
            ResourceHolder.shutdown();
            ResourceHolder.unregister(new StringBuffer("restoreProperty").append(this.propertyPrefix).toString());
        } else {
            // The result is cached even when it is just defaultValue, so the next read hits the
            // cache.
            value = Settings2.getValue(this.propertyPrefix, this.storeName, key, defaultValue);
            Settings2.putCached(this.propertyPrefix, key, value);
            new StringBuffer("restoreProperty").append(this.propertyPrefix);
            ResourceHolder.shutdown();
            ResourceHolder.unregister(new StringBuffer("restoreProperty").append(this.propertyPrefix).toString());
        }
        return value;
    }

    public final void loadProperties(Hashtable hashtable) {
        new StringBuffer("restoreHashtable").append(this.propertyPrefix);
        ResourceHolder.initialize();
        Hashtable loaded = Settings2.getStrings(this.propertyPrefix, this.storeName, hashtable);
        // Loaded entries overwrite the caller's entries with the same key. Keys the store lacks
        // keep the caller's values.
        Enumeration keys = loaded.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            hashtable.put(key, loaded.get(key));
        }
        new StringBuffer("restoreHashtable").append(this.propertyPrefix);
        ResourceHolder.shutdown();
        ResourceHolder.unregister(new StringBuffer("restoreHashtable").append(this.propertyPrefix).toString());
    }

    public final void setProperties(Hashtable hashtable) {
        new StringBuffer("storeHashtable").append(this.propertyPrefix);
        ResourceHolder.initialize();
        Settings2.enqueueWrites(this.propertyPrefix, this.storeName, hashtable, true);
        new StringBuffer("storeHashtable").append(this.propertyPrefix);
        ResourceHolder.shutdown();
        ResourceHolder.unregister(new StringBuffer("storeHashtable").append(this.propertyPrefix).toString());
    }

    public final void setProperty(String key, Object value) {
        new StringBuffer("storeProperty").append(this.propertyPrefix);
        ResourceHolder.initialize();
        // A null value removes the cached entry, so later reads fall back to Settings2.getValue.
        // The value, null included, is still queued for the store.
        if (value == null) {
            Settings2.getCache().remove(new StringBuffer().append(this.propertyPrefix).append(key).toString());
        } else {
            Settings2.putCached(this.propertyPrefix, key, value);
        }
        Settings2.enqueueUncached(this.propertyPrefix, this.storeName, key, value);
        new StringBuffer("storeProperty").append(this.propertyPrefix);
        ResourceHolder.shutdown();
        ResourceHolder.unregister(new StringBuffer("storeProperty").append(this.propertyPrefix).toString());
    }
}
