/*
 * Group-click handler for the expandable list. It records the clicked id, or the position when the
 * id is -1, as the owner's selection. In style 5 it then either opens the item's menu, when the
 * last touch was in the right quarter, or runs the default item for a group without children.
 * Returning true consumes the click so the group does not toggle.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final ItemScreen screen;
	final ListScreen owner;
	GroupClickListener(ItemScreen screen2, ListScreen screen) {
		this.screen = screen2;
		this.owner = screen;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {
		((ListScreen)screen.owner).selectedIndex = id == -1 ? groupPosition : (int)id;

		if (((ListScreen)screen.owner).viewStyle == 5) {	
			int groupWidth = view.getWidth();

			// a touch in the rightmost quarter opens the item's menu
			int activationArea = groupWidth - groupWidth / 4;

			// scrollX is the x of the latest touch, recorded by ItemScreen. Example: a width of
			// 400 gives an activation area of 300, so a touch at x 320 opens the menu and one at
			// 200 does not.
			if (screen.scrollX > activationArea) {
				ItemViewHolder selectedItem = (view == null ? null : (ItemViewHolder) view.getTag());

				if (selectedItem != null) {
					screen.selectGroupItem(selectedItem);
				}
				return true;
			}
			
			// Execute the default command if the group has no children
			if (((ListScreen)screen.owner).groupAdapter.getGroupCount() > groupPosition 
					&& ((MenuItem3) ((ListScreen)screen.owner).groupAdapter.getGroup(groupPosition)).children == null) {
				((ListScreen)screen.owner).handleItemAction(((ListScreen)screen.owner).defaultItem, ((ListScreen)screen.owner).self);     
				return true;
			}	
		}
		// Other styles, and groups that have children, fall through to the list's default expand
		// handling.
		return false;
	}

}
