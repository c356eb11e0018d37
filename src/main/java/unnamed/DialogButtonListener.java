package unnamed;

import android.content.DialogInterface;

/**
 * Diese Klasse leitet Button-Klicks auf einem Dialog an den Benutzerhandler weiter.
 */

class DialogButtonListener implements DialogInterface.OnClickListener {

	/** Zeigt auf den umgebenden Formular-Dialog. */
	final AlertDialogForm owner;

	DialogButtonListener(AlertDialogForm form) {
		this.owner = form;
	}

	/**
	 * Reicht die gedrückte Taste an den Handler des Dialogs weiter.
	 *
	 * @param dialog Dialog
	 * @param pressed Gedrückte Taste (BUTTON_POSITIVE, BUTTON_NEGATIVE oder BUTTON_NEUTRAL)
	 */

	@Override
	public void onClick(DialogInterface dialog, int pressed) {
		// Positive, negative and neutral map to buttons 0, 1 and 2; the array needs at least as
		// many entries as buttons shown.
		switch(pressed) {
			case DialogInterface.BUTTON_POSITIVE:
				// A button of type 7 marks the form as dirty before the handler runs.
				if(this.owner.buttons[0].getType() == 7)
					this.owner.d = true;
				this.owner.actionListener.onMenuAction(this.owner.buttons[0], this.owner.self);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				if(this.owner.buttons[1].getType() == 7)
					this.owner.d = true;
				this.owner.actionListener.onMenuAction(this.owner.buttons[1], this.owner.self);
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				if(this.owner.buttons[2].getType() == 7)
					this.owner.d = true;
				this.owner.actionListener.onMenuAction(this.owner.buttons[2], this.owner.self);
				break;
			default:
				// Any other code clears dirty and does not call the handler.
				this.owner.d = false;
				break;
		}
	}
}
