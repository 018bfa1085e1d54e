/*
 * Reaches an optional invitation component that is loaded by class name and used through the lcdui
 * Item interface. queryParam passes the key as the label of a new default Command and reads the
 * answer back with getLabel, and setInviteLabel passes a label in the other direction.
 * handleInviter treats a numeric inviter value as a user id and anything else as a nick.
 */
package com.valvoro.client.j2me.services.invitation.google;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;

import app.ui.DialogCallback;
import app.ui.InviteListener;
import app.ui.RegistrationManager;
import app.ui.Shell;

public class GoogleInvitationHelper {
	/**
	 * Each call creates a new instance, and the result is null when loading or instantiating the
	 * class fails.
	 */
	private static String queryParam(String key) {
		String ret = null;
		Item item = null;
		
		//the implementation is created by name; it stays null if the class cannot be loaded
		try {
			Class cl = Class.forName("com.valvoro.client.j2me.services.invitation.google.InvitationManager");
			if (cl != null) {
				item = (Item)(cl.newInstance());
			}
		} catch (Throwable x) {
			x.printStackTrace();
		}
		if (item != null) {
			item.setDefaultCommand(new Command(key, 0, 0));
			ret = item.getLabel();
		}
		
		return ret;
	}
	
	public static String getPartnerId() {
		return queryParam("partner");
	}
	
	public static void setInviteLabel(String label) {
		Item item = null;
		
		//the implementation is created by name; it stays null if the class cannot be loaded
		try {
			Class cl = Class.forName("com.valvoro.client.j2me.services.invitation.google.InvitationManager");
			if (cl != null) {
				item = (Item)(cl.newInstance());
			}
		} catch (Throwable x) {
			x.printStackTrace();
		}
		if (item != null) {
			item.setLabel(label);
		}
	}
	
	public static void handleInviter(InviteListener dest) {
    	String inviter = queryParam("inviter");
    	// A null value, for example when the component cannot be loaded, skips both paths.
    	if (inviter != null) {
    		try {
    			// Parsing only classifies the value: "12345" takes the id path, while "abc" throws
    			// NumberFormatException and is used as the nick.
    			Long.parseLong(inviter);
    			Shell.getLogger().log("got "+inviter+" as inviter id, obtaining nick...");
    			new DialogCallback(dest);
    			RegistrationManager.flushState();
    		} catch (Exception ex) {
    			Shell.getLogger().log("got "+inviter+" as inviter nick");
    			dest.setInviterNick(inviter);
    		}
		}
	}
}
