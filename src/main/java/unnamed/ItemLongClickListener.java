/*
 * Long-press handler. It takes the row's ItemViewHolder tag, opens that item's menu through the
 * screen, and copies the holder's position into the owner's selection unless the position is -1.
 * It consumes every long press, even when the row has no tag.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ItemScreen screen;
	final ListScreen owner;

	ItemLongClickListener(ItemScreen screen2, ListScreen screen) {
		this.screen = screen2;
		this.owner = screen;
	}

	/**
	 * Activates the menu
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		ItemViewHolder selectedItem = (view == null ? null : (ItemViewHolder) view.getTag());
		if (selectedItem != null) {     
			screen.selectGroupItem(selectedItem);
      		if (selectedItem.position != -1) {
    			((ListScreen)screen.owner).selectedIndex = selectedItem.position;
			}
		}
		return true;
	}
}
