/*
 * Builds a form on the UI thread with one cancel option and one button item, stores that item in
 * the task's callback field, and then gives the form focus.
 */
package unnamed;

final class CreateLabelTask implements Runnable {
	final TextTask task;
	final String text;
	final MenuActionListener listener;
	final String helpUrl;

	CreateLabelTask(TextTask target, String text2,
			MenuActionListener dialog, String helpUrl2) {
		this.task = target;
		this.text = text2;
		this.listener = dialog;
		this.helpUrl = helpUrl2;
	}

	@Override
	public void run() {
		if (GameMain.getDisplay() != null) {
			OptionDialog form = new OptionDialog("");

			form.setNamedValue(null);
			form.addOption(Dialogs.cancelCommand);
			// The item is stored on the task, so code holding the task can reach this button after
			// the form is shown.
			task.callback = new ActionButtonItem(
					text, "");
			form.addItem(task.callback);

			if (listener != null) {
				form.setListener(listener);
			}
			GameMain.getDisplay().setFocusedItem(form);

			// The named value is cleared first and set to the help URL only after the form has
			// focus. Without a display nothing is built and the task's callback is left unchanged.
			form.setNamedValue(new NamedValue(helpUrl));
		}
	}
}
