/*
 * Posted to the UI when MapPreloader.run ends: clears the dialog's named value, hides the
 * preloader, and shows an abort dialog if an exception ended the run.
 */
package unnamed;

class PreloadFinishTask implements Runnable {
	final MapPreloader preloader;
	final OptionDialog form;
	final Exception error;

	PreloadFinishTask(MapPreloader preloader, OptionDialog view, Exception error) {
		this.preloader = preloader;
		this.form = view;
		this.error = error;
	}
	
	@Override
	public void run() {
		form.setNamedValue(null);
		preloader.hide();
		if (error != null) {
			Logger.showErrorDialog(GermanUiStrings.DownloadAbortedMessage, error, false);
		}
	}
}
