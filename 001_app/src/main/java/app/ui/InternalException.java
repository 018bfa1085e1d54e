/*
 * Checked exception type with no message, fields or constructors of its own.
 */
package app.ui;

public final class InternalException
    extends Exception
{

}
