package app.ui;

/**
 * Shows a prefix followed by one user profile value, and follows that value while the label is
 * attached to a live tree.
 */
public class MoneyLabel extends TextItem implements UserPropertyListener {

    private final String prefix;
    private final String key;

    /**
     * @param key the UserProfile property shown, such as "totalchips"
     */
    public MoneyLabel(String prefix, String value, String key) {
        // wrapped to its text: the labels of a money bar share one row
        super(prefix + value, TextStyle.getMedium(), true);
        this.prefix = prefix;
        this.key = key;
    }

    protected void onAttached() {
        super.onAttached();
        UserProfile.addListener(this);
    }

    protected void onDetached() {
        UserProfile.removeListener(this);
        super.onDetached();
    }

    public final void onPropertyChanged(String name, Object value) {
        if (key.equals(name)) {
            setText(prefix + value);
        }
    }
}
