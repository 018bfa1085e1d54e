/*
 * Receives the result of the main menu's avatar request. Image bytes go straight to the screen's
 * showAvatar. A null result starts a fallback request instead, and its DefaultImageCallback
 * reaches the same screen through the static owner accessor.
 */
package app.ui;

// AvatarRequestCallback
final class AvatarRequestCallback
	implements RawBytesListener
{
  private final MainMenuScreen	screen;
  private final int size;

  AvatarRequestCallback(MainMenuScreen owner, int size)
  {
    screen = owner;
    this.size = size;
  }

  static MainMenuScreen owner(AvatarRequestCallback callback)
  {
    return callback.screen;
  }

  @Override
  public final void onStart(Class clazz) {}

  @Override
  public final void onReject(Class clazz, boolean notImplemented)
  {
    Shell.getLogger().error("user avatar request - reject");
  }

  // called with the avatar data, or null if there is none
  @Override
  public final void onData(byte[] imageData)
  {
    if (imageData != null)
      screen.showAvatar(imageData);
    else
      ImageManager.sendRecordResult(size, 
    		  new DefaultImageCallback(this));
  }

}
