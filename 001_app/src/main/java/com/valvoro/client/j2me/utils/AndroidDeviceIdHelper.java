package com.valvoro.client.j2me.utils;

/**
 * Device id sent as field 7 of the client info at login and registration. Only an Android
 * device has one; elsewhere it is null and the field is left out.
 */
public class AndroidDeviceIdHelper {

	public static String getDeviceId() {
		return null;
	}
}
