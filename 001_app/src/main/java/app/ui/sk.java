/*
 * Loads images by key on demand in two size classes, keeping a cache and a request queue for each.
 * load answers from the cache at once, or adds the listener to a queued entity and starts a fetch.
 * Only the current entity is in flight, and small-size requests go before large ones. When
 * onImageLoaded arrives, the image is cached and handed to every listener of the current entity;
 * the entity then returns to the pool and the next request starts. Queue and cache access
 * synchronize on SettingsStore.lock().
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

class sk implements Listener2 {
    /**
     * Size values sent with each fetch; sn.getSize picks largeSize for large entries and smallSize
     * for the rest.
     */
    static Integer smallSize = AppConfig.panelWidth;
    static Integer largeSize = AppConfig.avatarSize;
    /**
     * Maps a Long key to a CacheEntry, one map per size class; putCache keeps each map under an
     * AppConfig limit.
     */
    private Hashtable largeCache = new Hashtable();
    private Hashtable smallCache = new Hashtable();
    ObjectPool pool;
    ObjectList smallQueue;
    ObjectList largeQueue;
    /**
     * Entity whose fetch is in flight, or null when there is none; processNext starts a new fetch
     * only while this is null.
     */
    sn current;

    sk() {
        Class entityClass;
        // The class is looked up once and kept in ImageManager.cacheClass so later instances
        // skip the lookup.
        if (ImageManager.cacheClass == null){
            entityClass = ImageManager.loadClass("app.ui.sn");
            ImageManager.cacheClass = entityClass;
        } else entityClass = ImageManager.cacheClass;

        this.pool = new ObjectPool(entityClass, (byte)0);
        this.smallQueue = new ObjectList();
        this.largeQueue = new ObjectList();
        this.current = null;
    }

    /**
     * Offsets an id by 100, so id 105 gives key 5; onImageLoaded applies the same offset inline.
     */
    static long toKey(int id) {
        return (long)id - 100l;
    }

    /**
     * Small-size requests always go first, and a large one is taken only when the small queue is
     * empty; the returned entity is removed from its queue.
     */
    private sn pollNext() {
        synchronized(SettingsStore.lock()) {
            sn entity = null;
            if(!this.smallQueue.isEmpty()) {
                entity = (sn)this.smallQueue.first();
            } else if(!this.largeQueue.isEmpty()) {
                entity = (sn)this.largeQueue.first();
            }

            if(entity != null) {
                this.remove(entity);
            }

            return entity;
        }
    }

    private static sn find(long key, ObjectList queue) {
        synchronized(SettingsStore.lock()) {
            int count = queue.count();

            for(int i = 0; i < count; ++i) {
                sn entity = (sn)queue.get(i);
                if(key == entity.key) {
                    return entity;
                }
            }

            return null;
        }
    }

    /**
     * Keeps one entity per key in each size class: a repeated request adds its listener to the
     * existing entity, and the same listener is never added twice.
     */
    private void enqueue(long key, boolean large, ImageListener listener) {
        ObjectList queue;
        if(large) {
            queue = this.largeQueue;
        } else {
            queue = this.smallQueue;
        }

        sn entity = find(key, queue);
        if(entity == null) {
            entity = (sn)this.pool.acquire();
            entity.key = key;
            entity.large = large;
            // recycle clears the list before release, so a pooled entity should arrive empty; a
            // non-empty list is only logged, and the old listeners stay attached.
            if(!entity.listeners.isEmpty()) {
                Shell.getLogger().warn("[AvatarResolver] the list of handlers is not empty upon allocating QueueEntity!");
            }

            entity.listeners.add(listener);
            queue.add(entity);
        } else if(entity.listeners.indexOf(listener) == -1) {
            entity.listeners.add(listener);
        }

    }

    static void triggerNext(sk resolver) {
        resolver.processNext();
    }

    /**
     * Clearing the listeners first keeps a reused entity from calling back the listeners of an
     * earlier request.
     */
    private void recycle(sn entity) {
        synchronized(SettingsStore.lock()) {
            entity.listeners.clear();
            this.pool.release(entity);
        }
    }

    static Hashtable getSmallCache(sk resolver) {
        return resolver.smallCache;
    }

    // starts the next queued request unless one is already in progress
    private void processNext() {
        synchronized(SettingsStore.lock()) {
            if(this.current == null) {
                sn entity = this.pollNext();
                if(entity == null) {
                    Shell.getLogger().debug("[AvatarResolver] nothing to process, avatars queues are empty");
                }

                if(entity != null) {
                    this.current = entity;
                    ImageManager locator = ImageManager.getInstance();
                    Class selfClass;
                    if (ImageManager.imageCacheClass == null){
                        selfClass = ImageManager.loadClass("app.ui.sk");
                        ImageManager.imageCacheClass = selfClass;
                    } else selfClass = ImageManager.imageCacheClass;

                    // The fetch goes out with the entity's size and key only when invokeWithClass
                    // returns true.
                    if(ImageManager.invokeWithClass(locator, selfClass, this)){
                        ((PacketSender) ImageManager.getInstance().handler).sendTimed(entity.getSize(), entity.key);
                    }
                }
            }

        }
    }

    private void request(long key, boolean large, ImageListener listener) {
        synchronized(SettingsStore.lock()) {
            this.enqueue(key, large, listener);
            this.processNext();
        }
    }

    private boolean remove(sn entity) {
        synchronized(SettingsStore.lock()) {
            return entity.large?this.largeQueue.remove(entity):this.smallQueue.remove(entity);
        }
    }

    static Hashtable getLargeCache(sk resolver) {
        return resolver.largeCache;
    }

    final void putCache(long key, Image image, boolean large) {
        Hashtable cache;
        if(large) {
            cache = this.largeCache;
        } else {
            cache = this.smallCache;
        }

        int limit;
        if(large) {
            limit = AppConfig.gapSize;
        } else {
            limit = AppConfig.lineWidth2;
        }

        synchronized(SettingsStore.lock()) {
            CacheEntry entry = null;
            int sizeBefore = cache.size();

            // evict the least recently used entries until there is room
            while(cache.size() >= limit) {
                entry = null;
                Object oldestKey = null;
                Enumeration keys = cache.keys();

                // Finds the entry with the smallest timestamp, keeping the earlier one on ties,
                // and records its key in oldestKey. Example: A at 5 and B at 3 leave entry B and
                // oldestKey set to B's key.
                while(keys.hasMoreElements()) {
                    Object candidateKey = keys.nextElement();
                    CacheEntry candidate = (CacheEntry)cache.get(candidateKey);
                    if(entry != null && candidate.timestamp >= entry.timestamp) {
                        candidate = entry;
                    } else {
                        oldestKey = candidateKey;
                    }

                    entry = candidate;
                }

                // The evicted entry object stays in entry and is reused below for the new image; a
                // full cache is trimmed even when the key is already present, because the check
                // only counts entries.
                cache.remove(oldestKey);
            }

            (new StringBuffer("cache size before: ")).append(sizeBefore).append(" after: ").append(cache.size()).append(" freed: ").append(sizeBefore - cache.size());
            // A fresh entry is needed only when nothing was evicted.
            if(entry == null) {
                entry = new CacheEntry();
            }

            entry.image = image;
            entry.timestamp = System.currentTimeMillis();
            // Storing under an existing key replaces its entry, and the new timestamp marks it as
            // most recently used.
            cache.put(new Long(key), entry);
            (new StringBuffer("new cache size: ")).append(cache.size());
        }
    }

    public final void loadLarge(long key, ImageListener listener, boolean reload) {
        this.load(key, true, listener, reload);
    }

    /**
     * reload drops any cached image first. On a miss the listener gets onReady and then joins the
     * queue; on a hit the timestamp is refreshed and the image is delivered before this returns.
     */
    final void load(long key, boolean large, ImageListener listener, boolean reload) {
        Hashtable cache;
        if(large) {
            cache = this.largeCache;
        } else {
            cache = this.smallCache;
        }

        synchronized(SettingsStore.lock()) {
            CacheEntry entry;
            if(reload) {
                cache.remove(new Long(key));
                entry = null;
            } else {
                entry = (CacheEntry)cache.get(new Long(key));
            }

            if(entry == null) {
                listener.onReady();
                this.request(key, large, listener);
            } else {
                entry.timestamp = System.currentTimeMillis();
                listener.onImage(entry.image);
            }

        }
    }

    @Override
    public final void onStart(Class serviceClass) {
    }

    /**
     * Puts the current entity back at the head of its queue and clears current; nothing restarts
     * processing here, so it waits until the next request or onImageLoaded calls processNext.
     */
    @Override
    public final void onReject(Class serviceClass, boolean flag) {
        synchronized(SettingsStore.lock()) {
            if(this.current.large) {
                this.largeQueue.insert(this.current, 0);
            } else {
                this.smallQueue.insert(this.current, 0);
            }

            this.current = null;
        }
    }

    final void onImageLoaded(Image image, int id) {
        synchronized(SettingsStore.lock()) {
            if(this.current != null) {
                ObjectList listeners;
                // A null image with a positive id: id minus 100 is tried as a key in the current
                // size's cache, so id 105 looks up key 5.
                if(image == null && id > 0) {
                    Hashtable cache;
                    CacheEntry entry;
                    if(this.current.large) {
                        cache = this.largeCache;
                    } else {
                        cache = this.smallCache;
                    }

                    entry = (CacheEntry)cache.get(new Long((long)id - 100l));
                    if(entry != null) {
                        entry.timestamp = System.currentTimeMillis();
                        image = entry.image;
                        // -1 marks an image taken from the cache, so the check below does not
                        // store a small one again.
                        id = -1;
                    } else {
                        ImageManager locator = ImageManager.getInstance();
                        Class selfClass;
                        if (ImageManager.imageCacheClass == null){
                            selfClass = ImageManager.loadClass("app.ui.sk");
                            ImageManager.imageCacheClass = selfClass;
                        } else selfClass = ImageManager.imageCacheClass;

                        // When invokeSafe returns true, a status request goes out and current
                        // stays in flight, so its listeners hear nothing until the next
                        // onImageLoaded.
                        if(ImageManager.invokeSafe(locator, selfClass, this)){
                            ((PacketSender)ImageManager.getInstance().handler).sendStatus(id, this.current.getSize());
                            return;
                        }
                    }
                }

                // Large images are always stored under the current key; small ones are stored only
                // when they did not come from the cache.
                if(image != null && (this.current.large || id != -1)) {
                    this.putCache(this.current.key, image, this.current.large);
                }

                listeners = this.current.listeners;
                int count = listeners.count();

                // Every waiting listener gets the same image, which may be null.
                for(int i = 0; i < count; ++i) {
                    ((ImageListener)listeners.get(i)).onImage(image);
                }

                this.recycle(this.current);
                this.current = null;
            }

            // Runs even when no fetch was current, so any call here still starts the next queued
            // request.
            this.processNext();
        }
    }

    /**
     * Detaches the listener from each entity with this key in the given queue; an entity left with
     * no listeners is removed and recycled, and --i revisits the index that the removal shifted.
     */
    final void removeListener(ObjectList queue, long key, ImageListener listener) {
        synchronized(SettingsStore.lock()) {
            for(int i = 0; i < queue.count(); ++i) {
                sn entity = (sn)queue.get(i);
                if(entity.key == key && entity.listeners.indexOf(listener) != -1) {
                    entity.listeners.remove(listener);
                    if(entity.listeners.isEmpty()) {
                        this.remove(entity);
                        this.recycle(entity);
                        --i;
                    }
                }
            }

        }
    }
}
