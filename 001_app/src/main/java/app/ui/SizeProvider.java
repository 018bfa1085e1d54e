/*
 * Single-method interface that reports a count through size().
 */
package app.ui;

public interface SizeProvider {

    int size();

}
