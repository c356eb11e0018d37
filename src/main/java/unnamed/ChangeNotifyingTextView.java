/*
 * TextView that records its owning item and calls select() on it whenever its text changes.
 */
package unnamed;

import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

class ChangeNotifyingTextView extends TextView
  implements ItemSupplier
{
  private MenuItem4 owner;

  public ChangeNotifyingTextView(MenuItem4 owner)
  {
    super(MIDlet.a());
    this.owner = owner;
  }

  public MenuItem4 getItem()
  {
    return this.owner;
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Fields are assigned only after super() returns, so any call made while the superclass
    // constructor runs sees owner still null; the check skips the callback then.
    if (this.owner != null)
      this.owner.select();
  }
}
