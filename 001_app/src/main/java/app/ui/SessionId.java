/*
 * Builds an ad request URL from the site id, a page id and a client session. The page id is
 * generated once and shared by all instances through a static field. The session is a 40-hex-digit
 * string kept in a record store, so it survives restarts. toString drives the flow: it creates the
 * page id, loads the stored session or generates and saves a new one, then appends the encoded
 * user agent and an optional age.
 */
package app.ui;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class SessionId {

    private static String pageId = "";
    public int siteId;
    private final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private String session = "";
    private EmptyEnumeration demographics = null;
    private int age = 0;

    protected static String getUserAgent() {
        return Shell.getPlatformName();
    }

    private static void saveSession(String clientSession) {
        RecordStore sessionStore = null;
        try {
            sessionStore = RecordStore.openRecordStore("plus1SessionStorage", true);
            // Pads the store with empty records until record id 42 exists, because setRecord
            // rejects ids that were never added.
            while (sessionStore.getNextRecordID() <= 42) {
                sessionStore.addRecord(null, 0, 0);
            }
            sessionStore.setRecord(42, clientSession.getBytes(), 0, clientSession.getBytes().length);
        } catch (Exception e) {
        } finally {
            // Runs even when opening or writing failed, in which case the session just isn't
            // persisted. closeStore ignores a null store.
            closeStore(sessionStore);
        }
    }

    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws 40 random indexes into hexDigits, giving a 40-character lowercase hex string.
     */
    private String generateSession() {
        String result = "";
        Random rand = new Random();
        while (result.length() < 40) {
            result = result + hexDigits[rand.nextInt(16)];
        }
        return result;
    }

    /**
     * Returns an empty string when the store or record 42 cannot be read, which makes toString
     * generate and save a new session.
     */
    private static String loadSession() {
        String result = "";
        RecordStore sessionStore = null;
        try {
            sessionStore = RecordStore.openRecordStore("plus1SessionStorage", true);
            byte[] sessionData = sessionStore.getRecord(42);
            result = new String(sessionData, 0, sessionData.length);
        } catch (Exception e) {
        } finally {
            closeStore(sessionStore);
        }
        return result;
    }

    @Override
    public final String toString() {
        String result = "http://ro.plus1.wapstart.ru/?area=application&site=" + siteId + "&pageId=";
        if (pageId.length() == 0) {
            pageId = generateSession();
        }
        result = result + pageId + "&clientSession=";
        // The session is resolved once per instance and then cached in the field.
        if (session.length() <= 0) {
            session = loadSession();
            if (session.length() == 0) {
                session = generateSession();
                saveSession(session);
            }
        }
        result = result + TextUtil.urlEncode(session) + "&userAgent=" + TextUtil.urlEncode(getUserAgent());
        if (demographics != null) {
            result = result + "&sex=";
            throw new NullPointerException();
        }
        if (age != 0) {
            result = result + "&age=" + age;
        }
        return result;
    }
}
