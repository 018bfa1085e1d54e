/*
 * Callbacks that ContactReader fires: onStatus for a status message, onContacts once per contact
 * entry, and onDone for a completion message.
 */
package app.ui;

public interface ContactListener {

        void onStatus(int point, Boolean flags, String message);

        void onContacts(int type, String login, Long timedone, String time_created,
                        KeyValue[] info, Boolean is2fa, Integer date);

        void onDone();

}
