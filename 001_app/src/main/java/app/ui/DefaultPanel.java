/*
 * A final RowFactory subclass that adds no members of its own.
 */
package app.ui;

public final class DefaultPanel
extends RowFactory {
}
