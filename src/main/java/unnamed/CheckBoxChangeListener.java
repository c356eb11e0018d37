/*
 * Forwards every check or uncheck of a box in a CheckBoxGroupItem to that item's select(), without
 * passing which box changed or its new state.
 */
package unnamed;

import android.widget.CompoundButton;

class CheckBoxChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final CheckBoxGroupItem owner;

  CheckBoxChangeListener(CheckBoxGroupItem paramCheckBoxGroupItem)
  {
    this.owner = paramCheckBoxGroupItem;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    this.owner.select();
  }
}
