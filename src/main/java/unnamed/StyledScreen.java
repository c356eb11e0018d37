/*
 * Option dialog that, when the subclass implements StyledHost, keeps itself as the host and
 * applies the given style during construction.
 */
package unnamed;

public class StyledScreen extends OptionDialog {
	private StyledHost styleHost;

	public StyledScreen(String title) {
		// Defaults to NONE, which is null.
		this(title, Visualisation.NONE);
	}

	public StyledScreen(String title, Visualisation style) {
		super(title);

		if (this instanceof StyledHost) {
			this.styleHost = (StyledHost) this;
			this.styleHost.setStyle(style);
		}

	}
}
