package app.ui;

/**
 * Orders list items by the Integer in data, then by name ignoring case. data must be an Integer.
 */
final class SpectatorComparator
        implements ObjectComparator
{
	public final int compare(Object first, Object second)
    {
		int sortOrder = ClipUtil.compareIntegers(
                (Integer) ((ListItem) first).data,
                (Integer) ((ListItem) second).data);
		if(sortOrder == 0)
            sortOrder = Helpers.caseInsensitiveComparator.compare(
                    ((ListItem) first).name, ((ListItem) second).name);
        return sortOrder;
	}
}
