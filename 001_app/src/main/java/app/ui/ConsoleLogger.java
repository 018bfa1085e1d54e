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
		// Every level, errors included, goes to standard output with a bracketed level prefix.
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
}
