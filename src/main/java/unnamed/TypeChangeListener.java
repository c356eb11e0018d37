/*
 * Reacts to changes of the ConnectionDialog's type choice and help-call toggle. Type 0 sets flag
 * bit 1 and clears bit 2, type 1 sets bit 2 and clears bit 1, type 2 clears bit 2 and sets bits 4
 * and 1; the form is then rebuilt.
 */
package unnamed;

class TypeChangeListener implements Event {
  final ConnectionDialog owner;

  TypeChangeListener(ConnectionDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(MenuItem4 item) {
    if ((owner.typeChoice != null) && (owner.typeChoice == item)) {
      switch (owner.typeChoice.getSelectedIndex()) {
      case 0:
        owner.dialogFlags &= -3;
        owner.dialogFlags |= 1;
        break;
      case 1:
        owner.dialogFlags &= -2;
        owner.dialogFlags |= 2;
        break;
      case 2:
        owner.dialogFlags &= -3;
        // e.g. flags 257 stay 257 after clearing bit 2 and become 261 after adding 5.
        owner.dialogFlags |= 5;
        break;
      default:
        break;
      }

      owner.refresh();
    } else if ((owner.authCheck != null) && (owner.authCheck == item)) {
      // Turning the toggle on fills the text with the help-call label, turning it off empties it;
      // redraw also shows the dialog again.
      if (owner.authCheck.isSelectedAt(0)) {
        owner.nameField.setValue(GermanUiStrings.HelpCallLabel);
      } else owner.nameField.setValue("");
      owner.redraw();
    }
  }
}
