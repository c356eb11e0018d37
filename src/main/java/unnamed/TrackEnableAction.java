/*
 * Panel action that shows the owning settings dialog's controller by calling setVisible(true) when
 * activated.
 */
package unnamed;

class TrackEnableAction extends ActivatablePanel {
	final TrackSettingsDialog owner;

	TrackEnableAction(TrackSettingsDialog owner, String label) {
		super(label);
		this.owner = owner;
	}

	@Override
	protected void onActivate() {
		owner.controller.setVisible(true);
	}
}
