/*
 * Pairs an int value with a long timestamp and a slot index that starts at -1; of builds a filled
 * instance, while the no-argument constructor leaves value and timestamp at 0.
 */
package app.ui;

public final class TimestampedValue {
	public long timestamp;

	public TimestampedValue() {
	}

	private TimestampedValue(final int value, final long timestamp) {
		this.value = value;
		this.timestamp = timestamp;
	}
	// alternative constructor
	public static TimestampedValue of(int value, long timestamp) {
		return new TimestampedValue(value, timestamp);
	}
	public int value;
	public final int getValue() {
		return value;
	}
	public final long getTimestamp() {
		return timestamp;
	}
	public int slot = -1;
}
