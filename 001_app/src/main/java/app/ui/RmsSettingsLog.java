/*
 * Writes a message to the Shell logger with the prefix "[RmsSettingsModifier] "; a null message is
 * logged as "null".
 */
package app.ui;

public final class RmsSettingsLog {
  public static void log(String msg) {
    LogSink logger = Shell.getLogger();
    String messagePrefix = "[RmsSettingsModifier] ";
    logger.log(messagePrefix.concat(String.valueOf(msg)));
}
}
