/*
 * Display style identity made of named base styles and derived styles that record a base and
 * non-zero flags.
 */
package unnamed;

public class Visualisation {
	private int flags;
	private String label;
	private Visualisation base;

	public static final Visualisation NONE = null;
	public static final Visualisation TRANSPARENT_OVERLAY = new Visualisation("TransparentOverlay");
	public static final Visualisation DISPLAY_AS_WIDGET = new Visualisation("DisplayAsWidget");

	public Visualisation withFlags(int flags) {
		Visualisation style;

		style = this;

		// Zero flags return this style itself. Otherwise the derived style points at the root
		// base, so deriving from a derived style never builds a chain.
		if (flags != 0) {
			Visualisation derived = new Visualisation(null);
			derived.base = getBase();
			derived.flags = flags;
			style = derived;
		}

		return style;
	}

	public boolean isSameBase(Visualisation other) {
		// Compares root bases by reference, so TRANSPARENT_OVERLAY with any flags matches
		// TRANSPARENT_OVERLAY.
		return other != null && getBase() == other.getBase();
	}

	@Override
	public String toString() {
		return base != null ? base.toString() + "#Flags: " + flags : "#visualisation: " + label;
	}

	private Visualisation(String label) {
		this.label = label;
	}

	private Visualisation getBase() {
		return base != null ? base : this;
	}
}
