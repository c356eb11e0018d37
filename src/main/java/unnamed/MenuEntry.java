/*
 * Plain data record for a menu or tree entry, with all fields public. Every constructor goes
 * through initialize, which sets icon to null and level to -1, and leaves parent and children
 * null.
 */
package unnamed;

public class MenuEntry {

	public String label;
	public String hint;

	public MenuEntry parent;
	public BitmapImage texture;
	public int groupId;
	public BitmapImage icon;
	public boolean expanded;
	public int priority;
	public MenuItem2[] children;

	public int level;

	public boolean enabled;

	public MenuEntry(String label, BitmapImage texture) {
		// Defaults: empty hint, priority -1, not expanded, group id -1, not enabled.
		initialize(label, texture, "", -1, null, -1, false, -1, false);
	}

	public MenuEntry(String label, BitmapImage texture, String hint) {
		initialize(label, texture, hint, -1, null, -1, false, -1, false);
	}

	/**
	 * The only constructor that takes a group id; it also marks the entry expanded, while the
	 * other constructors use -1 for the group.
	 */
	public MenuEntry(String label, BitmapImage texture, String hint, int priority, int groupId) {
		initialize(label, texture, hint, priority, null, -1, true, groupId, false);
	}

	public MenuEntry(String label, BitmapImage texture, String hint, int priority, boolean expanded) {
		initialize(label, texture, hint, priority, null, -1, expanded, -1, false);
	}

	public MenuEntry(String label, BitmapImage texture, String hint, int priority, boolean expanded, boolean enabled) {
		initialize(label, texture, hint, priority, null, -1, expanded, -1, enabled);
	}

	private void initialize(String label, BitmapImage texture, String hint, int priority, BitmapImage icon, int level, boolean expanded,
			int groupId, boolean enabled) {
		this.label = label;
		this.texture = texture;
		this.hint = hint;
		this.priority = priority;
		this.icon = icon;
		this.level = level;
		this.expanded = expanded;
		this.enabled = enabled;
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		return label;
	}
}
