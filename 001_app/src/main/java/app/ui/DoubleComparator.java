/*
 * Orders two Double objects by the sign of their difference, returning -1, 0 or 1.
 */
package app.ui;

final class DoubleComparator implements ObjectComparator {

    @Override
    public final int compare(final Object d1, final Object d2) {
        final double comp = ((Double) d1).doubleValue() - ((Double) d2).doubleValue();
        return (comp < 0) ? -1 : ((comp == 0) ? 0 : 1);
    }
}
