package unnamed;

/**
 * A step that first asks a yes/no question on the UI thread. "Yes" runs it as a StepTask; any
 * other answer ends it with onFailure(). With remote set, it goes on to finish() only when
 * dispatchNext() is called, i.e. when the remote party has answered.
 */
abstract class RemoteRequestStep extends StepTask implements MenuActionListener {
	private final String title;
	private final String question;
	private boolean confirmed;

	RemoteRequestStep(boolean remote, String title, String question) {
		super(remote);
		this.title = title;
		this.question = question;
	}

	/**
	 * Called on the UI thread when the question is not answered with "Yes".
	 */
	public void onFailure() {
	}

	@Override
	public void run() {
		if (confirmed) {
			confirmed = false;
			super.run();
		} else {
			// Stays busy while the question is open, so the step is not started twice.
			GameMain.runOnUi(new QuestionTask(this));
		}
	}

	void askQuestion() {
		Dialogs.showOptionDialog(title, question, this);
	}

	@Override
	public void onMenuAction(MenuItem2 c, Displayable d) {
		reset();
		if (c == Dialogs.yesCommand) {
			confirmed = true;
			TaskExecutor.execute(this);
		} else {
			onFailure();
		}
	}

	/**
	 * Shows the question of a step on the UI thread.
	 */
	static class QuestionTask implements Runnable {
		final RemoteRequestStep step;

		QuestionTask(RemoteRequestStep step) {
			this.step = step;
		}

		public void run() {
			step.askQuestion();
		}
	}
}
