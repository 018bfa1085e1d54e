package app.ui;

/**
 * Orders player records by name, ignoring case.
 */
final class RecordNameComparator
	implements ObjectComparator
{
	public final int compare(Object first,Object second)
    {
        String s = ((PlayerRecord)first).name;
        String s1 = ((PlayerRecord)second).name;
        return Helpers.caseInsensitiveComparator.compare(s, s1);
	}
}
