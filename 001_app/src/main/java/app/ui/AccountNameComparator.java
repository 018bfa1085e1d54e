/*
 * Orders Account objects by name, ignoring case, by handing both names to the shared
 * case-insensitive string comparator.
 */
package app.ui;

final class AccountNameComparator
        implements ObjectComparator
{
	public final int compare(Object first, Object second)
    {
            String s = ((Account)first).name;
            String s1 = ((Account)second).name;
            return Helpers.caseInsensitiveComparator.compare(s, s1);
	}
}
