/*
 * Panel action that hides the owning settings dialog's controller by calling setVisible(false)
 * when activated.
 */
package unnamed;

class TrackDisableAction extends ActivatablePanel {
	final TrackSettingsDialog owner;

	TrackDisableAction(TrackSettingsDialog owner, String label) {
		super(label);
		this.owner = owner;
	}

	@Override
	protected void onActivate() {
		owner.controller.setVisible(false);
	}
}
