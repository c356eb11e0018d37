/*
 * Runnable that shows the license search status message on the display.
 */
package unnamed;

class SearchStatusRunnable implements Runnable {
	final LicenseTask owner;

	SearchStatusRunnable(LicenseTask licenseTask) {
		owner = licenseTask;
	}

	public void run() {
		GameMain.getDisplay().showStatus("Suche Lizenzen...");
	}
}
