/*
 * Reads Facebook profile data from an Item created by reflection. Each getter first picks a field
 * with setLayout (1 name, 5 location, 4 birthday, 3 gender) and then reads it with getLabel. Every
 * getter returns null or 0 while fbItem is null. userId is filled in by FacebookCommandListener
 * and used for the picture URL and for AuthManager's nick check.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Item;

public final class FacebookAuth {
	static String userId;

	private static Item fbItem = null;

	public static void init() {
		// Any failure to load or instantiate the class is printed and leaves fbItem null.
		try {
			Class fbAuthManagerClass = Class.forName("com.valvoro.client.j2me.authentication.facebook.FacebookAuthManager");
			if (fbAuthManagerClass != null) {
				fbItem = (Item) fbAuthManagerClass.newInstance();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		if (fbItem != null) {
			// Login results come back as commands to FacebookCommandListener.
			fbItem.setItemCommandListener(new FacebookCommandListener());
			fbItem.getLayout();
		}
	}
	
	public static String getFullName() {
		String value = null;
		if (fbItem != null) {
			fbItem.setLayout(1);
			value = fbItem.getLabel();
		}
		return value;
	}
	
	public static String getLocation() {
		String value = null;
		if (fbItem != null) {
			fbItem.setLayout(5);
			value = fbItem.getLabel();
		}
		return value;
	}
	
	public static long getBirthday2() {
		long value = 0;
		if (fbItem != null) {
			fbItem.setLayout(4);
			String bd = fbItem.getLabel();
			if (bd != null) {
				Shell.getLogger().info("getBirthday() bd = " + bd);
				// The label must split on '/' into exactly three integers, read as month, day and
				// year. Any other shape, or a parse error, leaves 0.
				String[] ss = TextUtil.split(bd, '/');
				if (ss.length == 3) {
					try {
						int mm = Integer.parseInt(ss[0]);
						int dd = Integer.parseInt(ss[1]);
						int yyyy = Integer.parseInt(ss[2]);
						Shell.getLogger().info("mm=" + mm + " dd=" + dd + " yyyy=" + yyyy);
						Calendar calendar = Helpers.newGmtCalendar();
						calendar.set(Calendar.DATE, dd);
						// Calendar months start at 0, so month 1 is stored as 0.
						calendar.set(Calendar.MONTH, mm - 1);
						calendar.set(Calendar.YEAR, yyyy);
						Date time = calendar.getTime();
						value = time.getTime();
					} catch (Exception e) {
					}
				}
			}
		}
		return value;
	}
	
	public static int getGender() {
		int gender = 0;
		if (fbItem != null) {
			fbItem.setLayout(3);
			String genderStr = fbItem.getLabel();
			if ("male".equals(genderStr)) {
				gender = 1;
			} else if ("female".equals(genderStr)) {
				gender = 2;
			}
		}
		return gender;
	}
	
	public static String getPictureUrl() {
		// userId stays null until a Facebook login label has been parsed.
		return "https://graph.facebook.com/" + FacebookAuth.userId + "/picture?width=9999";
	}
}
