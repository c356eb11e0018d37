/*
 * Click handler the dialog wires to its positive button: one option goes straight to the listener,
 * several open the context menu, and none does nothing.
 */
package unnamed;

import android.content.DialogInterface;

class NegativeClickListener implements android.content.DialogInterface.OnClickListener {
	final OptionDialog owner;

	NegativeClickListener(OptionDialog x) {
		this.owner=x;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.options.size() != 0) {
			if (owner.options.size() == 1) {
				if (owner.listener != null)
					owner.listener.onMenuAction(owner.options.lastElement(), owner.self);
			} else {
				owner.self.showContextMenu();
			}
		}
	}
}
