/*
 * Listener2 callback receiving a Boolean flag, two Long values and one Integer.
 */
package app.ui;

public interface FlagsCallback extends Listener2 {
    void onStatus(Boolean flag, Long value1, Long value2, Integer value3);
}
