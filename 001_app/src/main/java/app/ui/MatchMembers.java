/*
 * Turns a SyncBatch into a member list: each item is logged and added to members, and the batch
 * itself is kept as matchInfo with its items array set to null.
 */
package app.ui;

public final class MatchMembers
{

	public SyncBatch matchInfo;
	public ObjectList members;

	public static MatchMembers fromSyncBatch(SyncBatch batch) {
		MatchMembers result = new MatchMembers();
		result.members = new ObjectList(batch.items.length);
		result.addMembers(batch.items);
		result.matchInfo = batch;
		// This nulls items on the caller's batch object as well, so addMembers must run before
		// this line.
		result.matchInfo.items = null;
		return result;
	}

	public final void addMembers(ItemRecord[] items) {
		// Clearing first means each call replaces the member list rather than appending to it.
		this.members.clear();

		for (int i = 0; i < items.length; ++i) {
			Shell.getLogger().debug(
					new StringBuffer().append("Add match member: ").append("nick = ")
							.append(items[i].path).append(" stack = ").append(items[i].size)
							.toString());
			this.members.add(items[i]);
		}

	}
}
