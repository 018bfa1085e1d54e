package app.ui;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** The main menu's items as a user taps them: the "more" panel's rate the app. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        LoginTest.storeStandIn();
        com.valvoro.client.j2me.utils.StartupUrlHelperImpl.url = "game://cashier/firstbuybonus";
        Host.start();
        LoginTest.logIn("carol", "secret");
        AccountTest.greetings();
    }

    /** The startup link to the first-buy offer opens it once the login chain has brought its bonus. */
    @Test
    public void a0_theStartupLinkOpensItsScreenAfterTheLogin() throws Exception {
        Host.waitFor("the offer", () -> AdsTest.window("_specialoffer") != null);
        assertTrue(ProfileTest.text(AdsTest.window("_specialoffer")).contains(
                TextUtil2.formatWithOne("_jmpurchasetournamentbonusfirst", "100%")));   // the note the server sent with the bonus
        AccountTest.answer("_specialoffer", Screen.rightSoftKey);
    }

    /** The "more" item (cmd 1105) opens panel 1201, whose "rate the app" (cmd 1106) asks to rate it now in the market. */
    @Test
    public void b_theMorePanelsRateTheAppAsksToRateNow() throws Exception {
        RosterTest.mainMenu();
        WindowTest.tap(1105);
        Host.tap(w -> w == WindowManager.getWindowById(1201), 1106);
        MenuWindow dialog = AccountTest.onTop("_rateapp");
        // the phone's platform requests, as the host gets them
        java.util.List<String> asked = new java.util.Vector<>();
        MicroEmulator phone = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (p, m, a) -> {
                    if ("platformRequest".equals(m.getName())) asked.add((String) a[0]);
                    try {
                        return m.invoke(phone, a);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        Host.tap(w -> w == dialog, 1);   // _ratenow: the market's page is asked for
        Host.waitFor("the dialog answered", () -> Host.window(w -> w == dialog) == null);
        Host.waitFor("the market's page of the program", () -> asked.contains("market://details?id=" + AppConfig.packageName));
        MIDletBridge.setMicroEmulator(phone);
    }
}
