/*
 * Prints each message to standard output, prefixed with a bracketed letter for its level: I, E, D
 * or W. The log* methods are aliases that forward to those four level methods.
 */
package app.ui;

/**
 * Log to the standard I/O
 * 
 */
final class ConsoleLogger implements LogSink
{
	public ConsoleLogger()
	{
	}

	public final void info(String message)
	{
		System.out.println("[I]"
				+ message);
	}

	public final void error(String message)
	{
		System.out.println("[E]"
				+ message);
	}

	public final void debug(String message)
	{
		System.out.println("[D]"
				+ message);
	}
	public final void warn(String message)
	{
		System.out.println("[W]"
				+ message);
	}

	/**
	 * Plain log calls are printed at the debug level.
	 */
	public final void log(String message)
	{
		debug(message);
	}

	public final void logMessage(String message)
	{
		debug(message);
	}

	public final void logInfo(String message)
	{
		info(message);
	}

	public final void logWarning(String message)
	{
		warn(message);
	}

	public final void logError(String message)
	{
		error(message);
	}
}
