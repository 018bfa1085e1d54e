package app.ui;

public final class StatusMessage2 {
  public final int id;
  public final String name;

  /**
   * id is always 11; only the name varies.
   */
  public StatusMessage2(String name) {
    this.id = 11;
    this.name = name;
  }
}
