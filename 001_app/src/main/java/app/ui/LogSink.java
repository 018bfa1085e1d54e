package app.ui;

/**
 * Three-level logging target. LogBuffer implements it by buffering lines in memory.
 */
public abstract interface LogSink
{
    public abstract void info(String message);

    public abstract void debug(String message);

    public abstract void error(String message);
}
