package unnamed;

class PreloadFinishTask implements Runnable {
	final MapPreloader preloader;
	final Form form;
	final Exception error;

	PreloadFinishTask(MapPreloader preloader, Form view, Exception error) {
		this.preloader = preloader;
		this.form = view;
		this.error = error;
	}
	
	@Override
	public void run() {
		// Runs on the UI thread; hides the form and shows any failure.
		form.setTicker(null);
		preloader.hide();
		if (error != null) {
			Log2.showErrorDialog(Strings.DownloadAbortedMessage, error, false);
		}
	}
}
