/*
 * Declares an abstract FixedPanel subclass that adds no members of its own.
 */
package app.ui;

public abstract class BaseUserTask extends FixedPanel
{
}
