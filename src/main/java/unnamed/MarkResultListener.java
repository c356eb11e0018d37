/*
 * Any action on the form marks the task as enabled and clears the displayable's named value.
 */
package unnamed;

final class MarkResultListener implements MenuActionListener {
	final TextTask task;

	MarkResultListener(TextTask task) {
		this.task = task;
	}

	@Override
	public void onMenuAction(MenuItem2 action, Displayable d) {
		task.enabled = true;
		d.setNamedValue(null);
	}
}
