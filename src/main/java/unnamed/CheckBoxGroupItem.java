/*
 * Multi-choice group: a vertical LinearLayout holds one CheckBox per item, each drawn with a
 * CheckMarkDrawable and reporting changes through CheckBoxChangeListener.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public class CheckBoxGroupItem extends CheckableGroupItem
{
  /**
   * Static so the container can be built before super(...) receives it; it fills the width, wraps
   * its height and takes layout weight 1.
   */
  private static ViewGroup createVerticalLayout()
  {
    LinearLayout ll = new LinearLayout(MIDlet.a());
    // Orientation 1 is LinearLayout.VERTICAL.
    ll.setOrientation(1);
    ll.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
    return ll;
  }

  public CheckBoxGroupItem(String label)
  {
    super(label, createVerticalLayout());
  }

  protected TextView createItemView()
  {
    CheckBox cb = new CheckBox(MIDlet.a());
    cb.setButtonDrawable(CheckMarkDrawable.createCheckboxDrawable());
    cb.setOnCheckedChangeListener(new CheckBoxChangeListener(this));
    return cb;
  }
}
