/*
 * Expandable list that ListScreen uses for style 5. It wires the group, child and long-click
 * listeners and records the x of each touch for GroupClickListener's right-quarter test. It
 * forwards context-menu creation to the owning ListScreen's fillContextMenu.
 */
package unnamed;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

class ItemScreen extends ExpandableListView implements ContextMenuHandler {
	final ListScreen owner;
	int scrollX = 0;

	public ItemScreen(ListScreen screen, Context context) {
		super(context);
		this.owner = screen;
		super.setOnItemLongClickListener(new ItemLongClickListener(this, screen));

		super.setOnGroupClickListener(new GroupClickListener(this, screen));

		super.setOnChildClickListener(new ChildClickListener(this, screen));
	}

	public void selectGroupItem(ItemViewHolder selectedItem) {
		owner.self.showMenuFor(selectedItem);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event != null) {
			// Recorded for every touch before the list itself handles the event.
			this.scrollX = (int) event.getX();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		((ListScreen)owner.self).fillContextMenu(menu, view, menuInfo);
	}
}
