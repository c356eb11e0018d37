package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.QuickContactBadge;

// Quick contact badge with pointer to use
// list item methods directly
class ItemBadge extends QuickContactBadge {

	/**
	 * Tile whose menu the badge opens when clicked.
	 */
	final ListItem2 owner;

	ItemBadge(ListItem2 owner, Context context) {
		super(context);

		this.owner = owner;
	}

	/**
	 * Replaces the default badge click behaviour with the owner's menu.
	 */
	@Override
	public void onClick(View v) {
		owner.openMenu();
	}
}
