/*
 * Listener2 callback given the response and the loaded CashUpdate groups.
 */
package app.ui;

public interface GroupsCallback extends Listener2 {
    void onGroupsLoaded(ObjectRef response, CashUpdate[] groups);
}
