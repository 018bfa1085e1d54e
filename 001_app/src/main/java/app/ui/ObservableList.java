/*
 * Base list model that holds Callback2 listeners, each registered once. notifyListeners calls
 * onStart on them in order.
 */
package app.ui;

public abstract class ObservableList implements ListModel {
    ObjectList listeners = new ObjectList();

    @Override
    public final void addListener(Callback2 callback2) {
        // Registering the same listener twice is ignored.
        if (!this.listeners.contains(callback2)) {
            this.listeners.add(callback2);
        }
    }

    @Override
    public final void removeListener(Callback2 callback2) {
        this.listeners.remove(callback2);
    }

    public final void notifyListeners() {
        for (int i = 0; i < this.listeners.count(); i++) {
            ((Callback2) this.listeners.get(i)).onStart();
        }
    }
}
