/*
 * List screen that defers to a TreeHost when the subclass implements one, and otherwise manages
 * plain items itself. With a host, insertion, name lookup, child checks, playback state and style
 * all go to the host. Without one, insertEntry registers each entry's child menu items once per
 * label, then adds the entry as a text-and-image item.
 */
package unnamed;

import java.util.Hashtable;

public class TreeAwareList extends ListScreen {
	private boolean selectable;
	private TreeHost treeHost;
	private Hashtable cache;

	public TreeAwareList(String title, int flags) {
		super(title, flags);

		// Setting flag bit 16 makes the list non-selectable.
		this.selectable = (flags & 16) == 0;

		if (this instanceof TreeHost) {
			treeHost = (TreeHost) this;
		}

	}

	public boolean isTreeBacked() {
		return treeHost != null;
	}

	public boolean hasChildNodes() {
		return treeHost != null ? treeHost.hasChildren() : false;
	}

	public int insertEntry(MenuEntry entry) {
		if (treeHost != null) {

			return treeHost.indexOfNode(entry);
		} else {

			if (entry.children != null) {
				int count = entry.children.length;
				for (int i = 0; i < count; i++) {
					registerItem(entry.children[i]);
				}
			}

			return addItem(entry.label, entry.texture);
		}

	}

	private void registerItem(MenuItem2 item) {
		if (item != null) {
			if (cache == null) {
				cache = new Hashtable();
			}

			String label = item.getLabel();

			// Only the first item seen for a label is added; later items with the same label are
			// ignored.
			if (cache.get(label) == null) {
				cache.put(label, item);
				addMenuItem(item);
			}

		}

	}

	public int indexOfItem(String label) {
		if (treeHost == null) {

			int count = getItemCount();
			for (int i = 0; i < count; i++) {
				if (getItemText(i).equals(label)) {
					return i;
				}
			}
			return -1;

		}
		return treeHost.indexOfName(label);
	}

	public boolean isPlaying() {
		boolean result = false;
		if (treeHost != null) {
			Playback playback = treeHost.getPlayback();
			// Status 2 counts as playing.
			if (playback != null && playback.getStatus() == 2) {
				result = true;
			}

		}

		return result;
	}

	public void applyStyle(Visualisation style) {
		if (treeHost != null) {
			treeHost.setStyle(style);
		}
	}

	public Visualisation getVisualisation() {
		return treeHost != null ? treeHost.getStyle() : Visualisation.NONE;
	}
}
