/*
 * Android Button that remembers the item it belongs to, so code holding only the view can reach
 * that item through getItem.
 */
package unnamed;

import android.widget.Button;

import javax.microedition.midlet.MIDlet;

class ButtonWidget extends Button
  implements ItemSupplier
{
  private MenuItem4 owner;

  public ButtonWidget(MenuItem4 owner)
  {
    super(MIDlet.a());
    this.owner = owner;
  }

  public MenuItem4 getItem()
  {
    return this.owner;
  }
}
