/*
 * Carries a toast's text and display mode to the UI thread, where run passes them to
 * Dialogs.showToast.
 */
package unnamed;

final class ShowMessageTask implements Runnable {
	final String message;
	final String title;
	final boolean longInfo;

	ShowMessageTask(String message, String title, boolean longInfo) {
		this.message = message;
		this.title = title;
		this.longInfo = longInfo;
	}

	@Override
	public void run() {
		Dialogs.showToast(message, title, longInfo);
	}

}
