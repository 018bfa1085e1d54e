/*
 * Language picker that lists the available languages and preselects the current locale. Confirming
 * or selecting directly switches the locale, records that a locale was chosen and closes the
 * window.
 */
package app.ui;

public final class LanguageSelectScreen extends MenuWindow {

    public LanguageSelectScreen() {
        this(false);
    }

    public LanguageSelectScreen(final boolean showBack) {
        final String[] langNames = Resources.getLangNames();
        final LinearLayout langList = GameMenu.createTextList(langNames, false);

        // The match ignores case; if nothing matches, defaultIndex keeps its prior value, and if
        // several match, the last one wins.
        for (int i = 0; i < langNames.length; i++) {
            if (LocalizedStrings.getCurrentLocale().equalsIgnoreCase(langNames[i])) {
                defaultIndex = i;
            }
        }

        int keys;
        final boolean closeOnSelect;
        // With showBack the list uses key set -17, gets the screen height as its minimum child
        // size and stays open on select; otherwise it uses key set -21 and closes on select.
        if (showBack) {
            keys = -17;
            langList.setMinChildSize(AppConfig.getHeight());
            closeOnSelect = false;
        } else {
            keys = -21;
            closeOnSelect = true;
        }
        GameMenu.getSoftKeys(keys);
        setMargins(1, AppConfig.batchSize, 1, AppConfig.batchSize);
        addItemWithLabel(langList, "_seleclang", 310, keys, closeOnSelect);

        lockBoth();
    }

    private void applySelection() {
        // The selected index is applied to the language codes, so getLangCodes and getLangNames
        // must list languages in the same order.
        Resources.setLocale(Resources.getLangCodes()[selectedIndex()]);
        Settings2.setLocaleSelected();
        close2(1);
    }

    @Override
    public final void onFocusChange(int command, Widget sendingWidget, Widget topWindow) {
        switch (command) {
            case 7:
                applySelection();
                break;

            case 8:
                close2(0);
                break;
        }
    }

    @Override
    public final void applyValue(final int value) {
        applySelection();
    }

}
