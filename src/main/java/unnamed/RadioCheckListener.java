/*
 * Calls select() on its RadioGroupItem each time the group's checked button changes, without
 * passing the new button id.
 */
package unnamed;

import android.widget.RadioGroup;

class RadioCheckListener
  implements RadioGroup.OnCheckedChangeListener
{
  final RadioGroupItem owner;

  RadioCheckListener(RadioGroupItem paramRadioGroupItem)
  {
    this.owner = paramRadioGroupItem;
  }

  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    this.owner.select();
  }
}
