package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** rateTheApp runs last: it answers the greetings the other tests look at. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
        Host.waitFor("start-up", () -> WindowManager.getCurrentWindow() != null);
        // after 6 logins the 7th asks for a review (ReviewRequestCallback)
        Settings2.setLoginsAmount(6);
        Host.keepGreetings = true;
        Host.login("alma", "secret");
    }

    /** Job 59: the post-login chain asks for the daily gifts, the first-buy and the tournament bonus; the gift is congratulated. */
    @Test
    public void dailyGiftsBonusesAndCongratulations() throws Exception {
        Host.waitFor("first-buy bonus", () -> PurchaseService.purchaseResult != null);
        Host.waitFor("the tournament bonus", () -> PurchaseService.lastPurchase != null);
        assertEquals(1, PurchaseService.lastPurchase.kind);       // on the first JM purchase
        assertEquals("100%", PurchaseService.lastPurchase.note);
        assertEquals(1000, PurchaseService.bannerImage.count.intValue());      // chips gift
        assertEquals(1, PurchaseService.homeBannerImage.count.intValue());     // JM gift
        assertTrue(PurchaseService.purchaseResult.success);
        assertEquals(100, PurchaseService.purchaseResult.code.intValue());
        // the server's gift notification: acknowledged at once, shown after 5 s (CongratulationsThread)
        Host.waitFor("congratulations", () -> window("_congratulations") != null);
        assertTrue(((Map<?, ?>) server("BonusService", "UNACKED")).isEmpty());
        Host.waitFor("both greetings", () -> Host.window(w -> w != window("_congratulations") && "_congratulations".equals(w.title)) != null);
        RosterTest.closeDialogs();   // read, the user closes them
    }

    /** Jobs 60/75: the ads service starts and the home ads chain runs to its end; the stand-in has no ad; remove-ads stays unpaid. */
    @Test
    public void homeAdsAndRemoveAds() throws Exception {
        Host.waitFor("home ads done", () -> AdsService.getService().active && AdsService.getService().state == 3);
        assertTrue(BannerManager.banners.isEmpty());
        // the ad SDK stand-in is off, so the chain ends without the remove-ads offer
        assertNull(BannerManager.getAdsRemoveBanner());

        AdsService.getInstance().purchasedContentName = null;
        synchronized (SettingsStore.lock()) {
            AdsService.requestRemoveAds();
        }
        Host.waitFor("remove-ads info", () -> "ads_remove".equals(AdsService.getPurchasedContentName()));
        assertFalse(AdsService.isAdsRemoved());   // nothing bought: ads stay
    }

    /** Jobs 61/80: the 7th login opens the rate screen (RateAppThread); 4 stars and a comment go to the server. */
    @Test
    public void rateTheApp() throws Exception {
        MenuWindow stars = Host.shown("rate screen", w -> w == rateScreen(1));
        // the day's greetings and the avatar offer came after it and lie above it: a user answers them first
        for (int i = 0; i < 6 && WindowManager.getCurrentWindow() != stars; i++) {
            Host.key("_congratulations".equals(WindowManager.getCurrentWindow().title) ? Screen.leftSoftKey : Screen.rightSoftKey);
        }
        Host.tap(((StarItem[]) field(stars, "stars"))[3]);
        Host.waitFor("the comment screen", () -> rateScreen(2) != null);
        RateScreen comment = rateScreen(2);
        LoginTest.type(comment, "commentField", "nice game");
        Host.tap(w -> w == comment, 1);
        Host.waitFor("review stored", () -> "4 nice game".equals(((Map<?, ?>) server("ProfileService", "REVIEWS")).values().iterator().next()));
        assertTrue(Settings2.isRatedApp());
    }

    /** Job 80: without an avatar, the window factory's start offers the avatar setup 3 s later. */
    @Test
    public void avatarSetupOffer() throws Exception {
        Settings2.setLoginsAmount(10);
        synchronized (SettingsStore.lock()) {
            ImageManager.sendStatusUpdate(AppConfig.avatarSize, UserProfile.getRewardedVideoId(),
                    new UserAvatarCallback(UserProfileService.getInstance()));
        }
        Host.waitFor("avatar setup offer", () -> window("_avatarsetup") != null);
    }

    static MenuWindow window(Class<?> c) throws Exception {
        return Host.window(c::isInstance);
    }

    static MenuWindow window(String title) throws Exception {
        return Host.window(w -> title.equals(w.title));
    }

    static RateScreen rateScreen(int mode) throws Exception {
        return (RateScreen) Host.window(w -> w instanceof RateScreen && ((Integer) field(w, "mode")).intValue() == mode);
    }

    static Object field(Object o, String name) throws Exception {
        return field(o, o.getClass(), name);
    }

    static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Object server(String cls, String name) throws Exception {
        synchronized (field(null, Class.forName("stub.server.Server"), "LOCK")) {
            return field(null, Class.forName("stub.server." + cls), name);
        }
    }
}
