/*
 * Enumeration that reports no elements: hasMoreElements is always false, and nextElement returns
 * the enumeration itself.
 */
package app.ui;

import java.util.Enumeration;

public final class EmptyEnumeration implements Enumeration {
        @Override
        public final boolean hasMoreElements() {
            return false;
        }

        @Override
        public final Object nextElement() {
            return this;
        }
    }
