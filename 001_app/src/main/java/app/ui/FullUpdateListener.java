/*
 * Receives one full update as twenty positional arguments; only type, status, flags and order are
 * primitives.
 */
package app.ui;

public interface FullUpdateListener extends Listener2 {
   void notifyFullUpdate(int type, Long id, int status, int flags, Integer count, Integer limit, Long time, String name, Long ownerId, Boolean active, Note[] notes, Long created, SyncBatch batch, Long modified, Range range, Long version, int order, Long parentId, Item2 item, String title);
}
