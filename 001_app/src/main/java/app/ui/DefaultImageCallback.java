/*
 * Handles the fallback image request made when the user has no avatar. Bytes are handed to the
 * MainMenuScreen that owns the originating AvatarRequestCallback; a null result or a rejection is
 * only logged.
 */
package app.ui;

// DefaultImageCallback
final class DefaultImageCallback
	implements ImageBytesListener
{
  private final AvatarRequestCallback	parent;

  DefaultImageCallback(AvatarRequestCallback owner)
  {
    parent = owner;
  }

  @Override
  public final void onStart(Class clazz) {}

  @Override
  public final void onReject(Class clazz, boolean notImplemented)
  {
    Shell.getLogger().error("default image request - reject");
  }

  @Override
  public final void onBytes(byte[] imageData)
  {
    if (imageData != null)
      AvatarRequestCallback.owner(parent).showAvatar(imageData);
    else
      Shell.getLogger().error("default image request - no image");
  }
}
