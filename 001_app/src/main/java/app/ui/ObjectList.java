package app.ui;

import java.util.NoSuchElementException;

/**
 * Synchronized growable array of objects; null elements are allowed. Slots past count() are kept
 * null.
 */
public final class ObjectList {
	Object[] items = null;
	int size;

	int capacityStep = 1;

	/**
	 * Rounds up to a multiple of capacityStep, so with step 4 a request for 5 becomes 8. With step
	 * 1, every append past capacity reallocates and copies.
	 */
	private int roundCapacity(int n) {
		return (n + capacityStep - 1) / capacityStep * capacityStep;
	}

	private void ensureCapacity(int c) {
		if (c > capacity()) {
			Object[] items0 = new Object[roundCapacity(c)];
			if (size > 0)
				System.arraycopy(items, 0, items0, 0, size);
			items = items0;
		}
	}
	
	private synchronized int capacity() {
		return items != null ? items.length : 0;
	}

	private ObjectList(int capacity, byte dummy) {
		if (capacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: "+
				capacity);
		// Capacity 0 leaves the array null until the first growth; a negative capacity throws.
		this.items = capacity == 0 ? null : new Object[capacity];
		this.capacityStep = 1;
	}

	public ObjectList(int capacity) {
		this(capacity, (byte) 0);
	}

	public ObjectList() {
		this(0);
	}

	/**
	 * Returns the first object in the list.
	 * @exception NoSuchElementException the list is empty.
	 */
	public final synchronized Object first() {
		if (size == 0)
			throw new NoSuchElementException();
		return items[0];
	}

	/**
	 * Returns the index-th element of this list.
	 * @param index The zero-based index of the object to return.
	 * @return The object.
	 * @exception ArrayIndexOutOfBoundsException index &gt;= count().
	 */
	public final synchronized Object get(int index) {
		// Only the upper bound is checked here.
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		return items[index];
	}

	/**
	 * Appends to the end of this list.
	 * @param x The object to be stored.
	 */
	public final synchronized void add(Object x) {
		ensureCapacity(size + 1);
		items[size++] = x;
	}

	/**
	 * Inserts into this list. The specified object is inserted at the specified position in this list.
	 * @param x element to be inserted.
	 * @param index index at which the specified object is to be inserted.
	 * @exception ArrayIndexOutOfBoundsException index is out of range (index &lt; 0 || index &gt; size()).
	 */
	public final synchronized void insert(Object x, int index) {
		if (index < 0)
			throw new ArrayIndexOutOfBoundsException(index);
		if (index > size)
			throw new ArrayIndexOutOfBoundsException(index + " > " + size);

		ensureCapacity(size + 1);
		// index == size appends; later elements shift up by one.
		System.arraycopy(items, index, items, index + 1, size - index);
		items[index] = x;
		size++;
	}

	/**
	 * Converts the list directly into an array.
	 * @param dest The destination array.
	 */
	public final synchronized void copyTo(Object[] dest) {
		// dest must hold at least count() elements; its slots after them are left untouched.
		if (size > 0)
			System.arraycopy(items, 0, dest, 0, size);
	}

	/**
	 * Removes the object at the specified index.
	 * @exception ArrayIndexOutOfBoundsException index &gt;= count() || index &lt; 0
	 */
	public final synchronized void removeAt(int index) {
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		if (index < 0)
			throw new ArrayIndexOutOfBoundsException(index);

		int numMoved = size - index - 1;
		if (numMoved > 0)
			System.arraycopy(items, index + 1, items, index, numMoved);
		// Clears the vacated last slot so the list keeps no stale reference.
		items[--size] = null;
	}

	/**
	 * Replaces the object specified by the 'index' parameter.
	 * @param index The zero-based index of the object whose value is to be changed.
	 * @param x The object to be stored.
	 */
	public final synchronized void set(Object x, int index) {
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + size);
		items[index] = x;
	}

	/**
	 * Returns {@code true} if this list contains no objects.
	 */
	public final synchronized boolean isEmpty() {
		return size == 0;
	}

	public final boolean contains(Object item) {
		return indexOf(item) >= 0;
	}

	/**
	 * Determines the index of the specified value of this List object.
	 * <br>This method compares the stored elements
	 * using {@link Object#equals(Object) Object.equals(Object)} for elements other than
	 * {@code null}.
	 * @param x The object to locate in the list.
	 * @return A zero-based index of the located item, or -1 if absent from the list.
	 */
	public final synchronized int indexOf(Object x) {
		if (items == null) return -1;

		int i;
		// null is matched by identity and other values by x.equals; the first match wins.
		if (x == null) {
			for (i = 0; i < size; ++i) {
				if (items[i] == null)
					return i;
			}
		}
		else {
			for (i = 0; i < size; ++i) {
				if (x.equals(items[i]))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the last object in the list.
	 */
	public final synchronized Object last() {
		if(size == 0)
			throw new NoSuchElementException();
		return items[size - 1];
	}

	public final synchronized void setSize(int value) {
		if (size == value)
			return;

		// Growing exposes null slots; shrinking clears the dropped ones.
		if (value > size)
			ensureCapacity(value);
		else {
			for (int i = value; i < size; i++)
				items[i] = null;
		}
		size = value;
	}

	public final synchronized void clear() {
		for (int i = 0; i < size; i++)
			items[i] = null;
		size = 0;
	}

	/**
	 * Removes the object specified
	 * by the {@code item} parameter from this list.
	 * @return {@code true} if the object was found and removed,
	 * {@code false} otherwise.
	 */
	public final synchronized boolean remove(Object item) {
		// Removes only the first equal element.
		int index = indexOf(item);
		if (index != -1) {
			removeAt(index);
			return true;
		}
		else return false;
	}

	public final synchronized int count() {
		return size;
	}
}
