/*
 * A final TableRowBuilder subclass that adds no members of its own.
 */
package app.ui;

public final class DefaultScreen
extends TableRowBuilder {
}
