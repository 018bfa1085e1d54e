/*
 * Logging contract with four levels and five alternate names. In LogBuffer the log-prefixed
 * variants forward to the matching level method.
 */
package app.ui;

public abstract interface LogSink
{
    public abstract void info(String message);

    public abstract void debug(String message);

    public abstract void error(String message);

    public abstract void warn(String message);

    /** Same as debug. */
    public abstract void log(String message);

    public abstract void logMessage(String message);

    public abstract void logInfo(String message);

    public abstract void logWarning(String message);

    public abstract void logError(String message);
}
