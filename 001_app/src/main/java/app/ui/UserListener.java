package app.ui;

/**
 * Declares four callbacks that deliver count entries, one user, a user list or file entries.
 */
public interface UserListener {
    void onCounts(CountInfo[] counts);
    void onUser(UserInfo userInfo);
    void onUsers(UserInfo[] users);

    void onFiles(FileInfo[] files);
}
