/*
 * Handles edits in the form from ModuleListItem.openMenu: the four-option choice rewrites the
 * priority field, and the one-option choice sets full width.
 */
package unnamed;

class PriorityChangeListener implements Event {

    final ModuleListItem item;

    final TextInputItem inputField;

    final ModuleListItem owner;

    PriorityChangeListener(ModuleListItem item, TextInputItem text, ModuleListItem list) {

        this.item = item;
        inputField = text;
        this.owner = list;
    }

    @Override
    public void onEvent(MenuItem4 itemChanged) {

            if (itemChanged instanceof ChoiceItem) {
            ChoiceItem cri = (ChoiceItem) itemChanged;
            if (cri.getItemCount() > 1) {
                // Reverses the order in steps of 10: index 0 gives 30, index 3 gives 0.
                int value = (cri.getItemCount() - 1 - cri.getSelectedIndex()) * 10;

                //show the new priority value in the text field
                inputField.setValue("" + value);
            }
            else {
                boolean title = cri.isSelectedAt(0);
                owner.setFullWidth(title);
            }
        }
    }
}
