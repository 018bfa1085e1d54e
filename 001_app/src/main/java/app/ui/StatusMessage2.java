package app.ui;

public final class StatusMessage2 {
  public final int code;
  public final String message;

  /**
   * code is always 11; only the message varies.
   */
  public StatusMessage2(String message) {
    this.code = 11;
    this.message = message;
  }
}
