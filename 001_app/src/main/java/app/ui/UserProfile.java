/*
 * Static store for the user's properties: nick, chip and jm balances, gender, birthday, country,
 * locale, VIP status and login state. Most setters store their value and then call every
 * registered UserPropertyListener with a lower-case key such as "nick" or "totalchips" and the
 * value, boxed for primitives. Getters return the stored values and notify no one. ProfileForm's
 * change callbacks call these setters after a successful request.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.supersonic.SupersonicMediationBridge;

import java.util.Hashtable;
import java.util.Vector;

public final class UserProfile {
   private static String nick = "";
   private static boolean authenticated = false;
   private static int totalChips;
   private static int blockedChips;
   private static int totalJm;
   private static int blockedJm;
   private static boolean vip;
   private static long rewardedVideoId;
   private static UserInfo country;
   private static PlayerAction vipStatus = null;
   /**
    * Keyed by string; hasBalance reads PriceInfo entries from it.
    */
   private static Hashtable prices = new Hashtable();
   private static String locale;
   /**
    * Listeners in registration order, without duplicates.
    */
   private static Vector listeners = new Vector();
   private static boolean pendingReset = false;
   /**
    * Indexed by gender value: ProfileForm builds its gender list from these three entries, so the
    * selected index, the stored gender and this index agree.
    */
   public static final String[] genderSuffixes = new String[]{"", "_male", "_female"};
   public static final String[] genderShortSuffixes = new String[]{"", "_maleshort", "_femaleshort"};
   private static int gender;
   private static long birthday;
   private static long startTime = AppConfig.startTime;

   public static void setTotalJm(int value) {
      totalJm = value;
      notifyListeners("totaljm", Integer.valueOf(value));
   }

   /**
    * Unlike most setters this one notifies no listener; it also starts rewarded video on the
    * platform bridge with the id when a bridge is available.
    */
   public static void setRewardedVideoId(long id) {
      rewardedVideoId = id;
      SupersonicMediationBridge bridge = SupersonicBridgeLoader.getBridge();
      SettingsStore.getLogger().log("initRewardedVideo()bridge=".concat(String.valueOf(bridge)));
      if(bridge != null) {
         bridge.initRewardedVideo(id);
      }

   }

   /**
    * Reads the live Vector by index and checks its size again on each pass, so a listener added
    * during a notification is also called in that pass. Listeners run on the caller's thread.
    */
   private static void notifyListeners(String name, Object value) {
      for(int i = 0; i < listeners.size(); ++i) {
         ((UserPropertyListener)listeners.elementAt(i)).onPropertyChanged(name, value);
      }

   }

   public static void setCountry(UserInfo value) {
      country = value;
      notifyListeners("country", value);
   }

   public static void setVipStatus(PlayerAction value) {
      vipStatus = value;
      notifyListeners("vipstatus", value);
   }

   public static void addListener(UserPropertyListener listener) {
      Shell.getLogger().log("add user properties listener: ".concat(String.valueOf(listener)));
      // A listener that is already present is not added twice, so it is called once per change.
      if(!listeners.contains(listener)) {
         listeners.addElement(listener);
      }

   }

   public static void setAuthenticated(boolean value) {
      authenticated = value;
      Boolean flag = value?Boolean.TRUE:Boolean.FALSE;
      notifyListeners("authenticated", flag);
   }

   /**
    * While a reset is pending it opens the registration dialog and returns false; otherwise it
    * returns true with no side effect.
    */
   public static boolean canProceed() {
      boolean result;
      if(!pendingReset) {
         result = true;
      } else {
         GameMenu.createRegistrationDialog(null);
         result = false;
      }

      return result;
   }

   /**
    * A missing entry or a null amount counts as 0, and only a positive amount gives true; e.g. an
    * amount of 0 or -5 gives false.
    */
   public static boolean hasBalance(String key) {
      long amount = 0L;
      PriceInfo info = (PriceInfo)prices.get(key);
      if(info != null && info.amount != null) {
         amount = info.amount.longValue();
      }

      return amount > 0L;
   }

   public static void setBlockedJm(int value) {
      blockedJm = value;
      notifyListeners("blockedjm", Integer.valueOf(value));
   }

   public static void setBirthday(long value) {
      birthday = value;
      notifyListeners("birthday", new Long(value));
   }

   public static void setNick(String value) {
      // Stored and announced under the SettingsStore lock, so listeners run while holding it; Java
      // locks are reentrant, so a listener may take it again.
      synchronized(SettingsStore.getLock()) {
         nick = value;
         notifyListeners("nick", value);
      }
   }

   public static void removeListener(UserPropertyListener listener) {
      Shell.getLogger().log("remove user properties listener: ".concat(String.valueOf(listener)));
      listeners.removeElement(listener);
   }

   public static boolean isAuthenticated() {
      return authenticated;
   }

   public static UserInfo getCountry() {
      return country;
   }

   public static void setTotalChips(int value) {
      totalChips = value;
      notifyListeners("totalchips", Integer.valueOf(value));
   }

   public static void setLocale(String value) {
      // Compared ignoring case, so "en" after "EN" neither stores nor notifies; the first call
      // always stores because locale starts null. A null value throws.
      if(!value.equalsIgnoreCase(locale)) {
         locale = value;
         notifyListeners("locale", value);
      }

   }

   public static String getNick() {
      return nick;
   }

   public static void setBlockedChips(int value) {
      blockedChips = value;
      notifyListeners("blockedchips", Integer.valueOf(value));
   }

   public static int getTotalJm() {
      return totalJm;
   }

   public static void setGender(int value) {
      gender = value;
      notifyListeners("gender", Integer.valueOf(value));
   }

   public static int getBlockedJm() {
      return blockedJm;
   }

   public static int getTotalChips() {
      return totalChips;
   }

   public static int getBlockedChips() {
      return blockedChips;
   }

   public static String getLocale() {
      // Only warns when the locale is unset; callers still get null.
      if(locale == null) {
         Shell.getLogger().warn("locale is not set");
      }

      return locale;
   }

   public static boolean isPendingReset() {
      return pendingReset;
   }

   public static void clearPendingReset() {
      pendingReset = false;
   }

   /**
    * Hands Settings2.setLogin an empty string and notifies "loginreset" with null; nick,
    * authenticated and balances keep their values.
    */
   public static void logout() {
      Settings2.setLogin("");
      notifyListeners("loginreset", (Object)null);
   }

   public static boolean isVip() {
      return vip;
   }

   public static long getRewardedVideoId() {
      return rewardedVideoId;
   }

   public static PlayerAction getVipStatus() {
      return vipStatus;
   }

   public static int getGender() {
      return gender;
   }

   public static long getBirthday() {
      return birthday;
   }
}
