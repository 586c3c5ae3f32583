/*
 * Holds the StartApp developer and app IDs passed to StartAppSDK.init.
 */
package com.belbera.note4wallpapers;

public class AdModule {

	public final static String STARTAPP_DEVELOPER_ID = "YOUR_STARTAPP_DEVELOPER_ID";
	public final static String STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";
}
