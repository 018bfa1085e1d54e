package app.ui;

/**
 * One banner kept by BannerManager: what its page and its dialog show. expiresAt is the time from
 * which it may be shown (BannerManager.addBanner: now plus the delay); showOnce, when true, opens
 * its dialog the first time it is shown and is then cleared.
 */
public final class BannerData {
    public String title;
    public byte[] imageBytes;
    public String text;
    public KeyValue[] choices;
    public long expiresAt;
    public Boolean showOnce;

    public BannerData(String title, byte[] imageBytes, String text, KeyValue[] choices, long expiresAt, Boolean showOnce) {
        this.title = title;
        this.imageBytes = imageBytes;
        this.text = text;
        this.choices = choices;
        this.expiresAt = expiresAt;
        this.showOnce = showOnce;
    }
}
