/*
 * Base for menu windows that carry a list of FlagListener objects and tell each one whenever the
 * window is shown or hidden.
 */
package app.ui;

import java.util.Vector;

// BaseListScreen
public abstract class BaseListScreen extends MenuWindow 
{

  public Group group;
  public Vector flagListeners;

  public BaseListScreen()
  {
    flagListeners = new Vector();
  }

  // Show/hide
  @Override
  public final void onShow(boolean added)
  {
    super.onShow(added);
    for (int i = 0; i < flagListeners.size(); i++) {
      ((FlagListener) flagListeners.elementAt(i)).onChanged(added);
    }
    // Only the window tagged 0 drives the main menu visibility flag, so other list screens leave
    // it untouched.
    if (getTag() == 0) {
      WindowManager.setMainMenuVisible(added);
    }
  }

  @Override
  public final void onDismissed() {
    super.onDismissed();
    for (int i = 0; i < flagListeners.size(); i++) {
      flagListeners.elementAt(i);
    }
  }

  // perform on update
  @Override
  public final void onUpdate() {
    super.onUpdate();
    for (int i = 0; i < flagListeners.size(); i++) {
      flagListeners.elementAt(i);
    }
  }
    
}
