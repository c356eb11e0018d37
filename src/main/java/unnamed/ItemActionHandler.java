/*
 * Default menu action listener for a ListScreen; on an action it only reads the target's selected
 * index.
 */
package unnamed;

class ItemActionHandler implements MenuActionListener {
	final ListScreen owner;

	ItemActionHandler(ListScreen screen) {
		this.owner = screen;
	}

	@Override
	public void onMenuAction(MenuItem2 aItem, Displayable target) {
		((ListScreen) target).getSelectedIndex();
	}
}
