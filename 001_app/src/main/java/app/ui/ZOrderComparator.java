package app.ui;

/**
 * Orders rectangles by descending area.
 */
final class ZOrderComparator implements ObjectComparator
{
	/**
	 * Larger areas sort first, because a negative result puts a ahead when b is smaller.
	 */
	public final int compare(Object a, Object b)
	{
		return ((Rectangle)
				b).getArea() - ((Rectangle)
				a).getArea();
	}
}
