/*
 * Click handler the dialog wires to its negative button: it closes the dialog, then reports
 * cancelLabel to the listener if one is set.
 */
package unnamed;

import android.content.DialogInterface;

class PositiveClickListener implements android.content.DialogInterface.OnClickListener{
	final OptionDialog owner;

	PositiveClickListener(OptionDialog x){
		owner=x;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.self.reset();
		if(owner.listener!=null)owner.listener.onMenuAction(owner.cancelLabel, owner.self);
	}
}
