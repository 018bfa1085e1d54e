package app.ui;

/**
 * Receives the answer to IMService.requestHostedRooms: room jids and their names, or an error.
 */
public interface PermissionsCallback {
    void onResult(Result error, String[] hosts, String[] domains);
}
