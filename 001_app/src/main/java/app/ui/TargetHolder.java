package app.ui;

/**
 * Exposes a target object that can be read and replaced.
 */
public interface TargetHolder {

  public SoftkeyScreen getTarget();

  public void setTarget(MenuWindow target);

}
