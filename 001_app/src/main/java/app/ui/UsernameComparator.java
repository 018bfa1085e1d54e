package app.ui;

/**
 * Orders FileMetadata entries by name, ignoring case.
 */
final class UsernameComparator
        implements ObjectComparator
{
	
	public final int compare(Object first,Object second)
    {
        String s = ((FileMetadata)first).name;
        String s1 = ((FileMetadata)second).name;
        return Helpers.caseInsensitiveComparator.compare(s, s1);
	}
	
}
