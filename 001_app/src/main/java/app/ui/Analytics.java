package app.ui;

/**
 * Event log for analytics. Events are written to the program's log only; nothing is sent anywhere.
 */
public final class Analytics {

  public static void init() {
    Shell.getLogger().info("[Analytics] init");
  }

  /**
   * Writes one event as category/action/label/value; value may be null.
   */
  public static void trackEvent(String category, String action, String label, Long value) {
    StringBuffer buffer = new StringBuffer("[Analytics] ");
    buffer.append(category).append('/').append(action).append('/').append(label);
    if (value != null) {
      buffer.append('/').append(value.longValue());
    }
    Shell.getLogger().info(buffer.toString());
  }

  public static void logEvent(String category, String action, String label, Long value) {
    trackEvent(category, action, label, value);
  }
}
