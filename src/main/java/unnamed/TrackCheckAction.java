/*
 * Panel action that logs a hint when activated while the owner's controller is not running.
 */
package unnamed;

class TrackCheckAction extends ActivatablePanel {
	final TrackSettingsDialog owner;

	TrackCheckAction(TrackSettingsDialog owner, String s) {
		super(s);
		this.owner = owner;
	}

	@Override
	protected void onActivate() {
		if(!owner.controller.isRunning()) {
			Logger.logHint(GermanUiStrings.NoUndoStepsError);
		}
	}
}
