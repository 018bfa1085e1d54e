package app.ui;

public interface GroupsCallback extends Listener2 {
    void onGroupsLoaded(Response response, CashUpdate[] groups);
}
