/*
 * Preview dialog for a captured snapshot: it ignores value selection and closes itself on event 8,
 * keeping a reference to the listener that created it.
 */
package app.ui;

final class SnapshotDialog extends MenuWindow {
    private final SnapshotCaptureListener owner;

    SnapshotDialog(SnapshotCaptureListener owner) {
        this.owner = owner;
    }

    @Override
    public final void applyValue(int index) {
    }

    @Override
    public final void onFocusChange(int event, Widget prev, Widget focused) {
        if (event == 8) {
            close2(0);
        }
    }
}
