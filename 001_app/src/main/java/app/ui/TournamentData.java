/*
 * Keeps a tournament snapshot built from an Item2 and tracks how much time is left. parseFrom
 * copies entries, tables and attributes into new lists, converting each table with
 * MatchMembers.fromSyncBatch, and stamps the parse time. getRemainingTime subtracts the time
 * elapsed since that stamp from info.timeLeft. setEndTime replaces that value and restarts the
 * clock, and updateEntry merges a SyncBatch into the tables whose version matches.
 */
package app.ui;

public final class TournamentData {
    public Item2 info;

    public TournamentExtra extra;

    private long parsedAt;

    public ObjectList members = new ObjectList();

    public ObjectList tables = new ObjectList();
    public ObjectList attributes = new ObjectList();

    // time left of the given total, minus what has passed since the given moment
    private static long remaining(long total, long since) {
        // Example: a total of 60000 ms parsed 15000 ms ago gives 45000 before clipping.
        long left = total - (System.currentTimeMillis() - since);
        return ClipUtil.clip(left, total);
    }

    public final long getRemainingTime() {
        // Without a timeLeft value the result is 0; info must already have been set by parseFrom
        // before this is called.
        return this.info.timeLeft != null?remaining(this.info.timeLeft.longValue(), this.parsedAt):0L;
    }

    public final TournamentData parseFrom(Item2 item2) {
        int i;
        if (item2 == null)
            Shell.getLogger().debug("TournamentData.parseFrom() - no tournament info!");
        else {
            this.parsedAt = System.currentTimeMillis();

            // A null array leaves the earlier list in place, so a partial Item2 keeps the members,
            // tables or attributes from before.
            if (item2.entries != null) {
                this.members = new ObjectList(item2.entries.length);

                for (i = 0; i < item2.entries.length; ++i) {
                    this.members.add(item2.entries[i]);
                }
            }

            if (item2.extra != null)
                this.extra = item2.extra;

            if (item2.tables != null) {
                this.tables = new ObjectList(item2.tables.length);

                for (i = 0; i < item2.tables.length; ++i) {
                    this.tables.add(MatchMembers.fromSyncBatch(item2.tables[i]));
                }
            }

            if (item2.attributes != null) {
                this.attributes = new ObjectList(item2.attributes.length);

                for (i = 0; i < item2.attributes.length; ++i)
                    this.attributes.add(item2.attributes[i]);
            }

            this.info = item2;
        }

        return this;
    }

    public final void setEndTime(Long val) {
        this.info.timeLeft = val;
        this.parsedAt = System.currentTimeMillis();
    }

    public final void updateEntry(SyncBatch item) {
        for (int i = 0; i < this.tables.count(); i++) {
            MatchMembers item1 = (MatchMembers) this.tables.get(i);

            // Every table with a matching version is updated, not only the first one.
            if (item1.matchInfo.version.equals(item.version)) {
                item1.matchInfo.enabled = item.enabled;
                item1.matchInfo.offset = item.offset;
                item1.addMembers(item.items);
            }
        }
    }
}
