/*
 * Builds version, edition and build strings for display and for request parameters. The Pro or
 * Standard label depends on LicenseManager validity at each call.
 */
package unnamed;

import java.util.Date;

public class VersionInfo {
	public static Date expirationDate = DateUtil.buildDate(2016, 4, 1, 23, 59, 0, 0);
	
	public static String getVersionInfo() {
		String result = "expiration date: " + expirationDate;
		if (LicenseManager.getInstance().isValid()) {
			
		}
		// Version, language and build time are joined with newlines under one edition label.
		return "version: 1.7.0 (" + (LicenseManager.getInstance().isValid() ? "ape@map Pro" : "Standard Version") + ")"
+ "\n" + "language: German" 
+ "\n" + "build time: 16:29 MEZ 03 Dez 2013";
	}
	
	public static String getEditionName() {
		return LicenseManager.getInstance().isValid() ? "ape@map Pro 1.7.0" : "ape@map SV 1.7.0";
	}

	/**
	 * Every pair, including the last, is followed by seperator, so the result ends with a
	 * separator.
	 */
	public static String buildVersionParams(String seperator) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("apemap_version=").append("1.7.0").append(seperator);
		buffer.append("apemap_language=").append("German").append(seperator);
		buffer.append("apemap_build_time=").append("16:29 MEZ 03 Dez 2013").append(seperator);
		return buffer.toString();
	}
	
	public static void showAbout() {
		Dialogs.showInfoAlert("ape@map Info", "(c) Sample Soft, all rights reserved" + "\n\n" + getVersionInfo());
	}
}
