/*
 * Ordering callback for untyped values, used by the Helpers sort and comparator instances.
 */
package app.ui;

public interface ObjectComparator {

    int compare(Object v, Object w);

}
