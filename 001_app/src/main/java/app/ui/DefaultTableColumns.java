/*
 * Concrete column builder that only passes its text style on to TableColumns.
 */
package app.ui;

public final class DefaultTableColumns extends TableColumns {
    public DefaultTableColumns(final TextStyle columnDescriptions) {
        super(columnDescriptions);
    }
}
