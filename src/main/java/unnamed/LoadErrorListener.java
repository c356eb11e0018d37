/*
 * Answers the retry dialog: either choice hides the task's view, and only yes runs the owner task
 * again.
 */
package unnamed;

class LoadErrorListener implements MenuActionListener {
	final MapLoadTask4 task;
	final StepTask owner;

	LoadErrorListener(MapLoadTask4 task, StepTask owner) {
		this.task = task;
		this.owner = owner;
	}

	public void onMenuAction(MenuItem2 command, Displayable screen) {
		task.view.hide();
		if (command == Dialogs.yesCommand) {
			TaskExecutor.execute(owner);
		}
	}
}
