/*
 * Single-choice group: items are RadioButtons in a RadioGroup, so checking one unchecks the
 * others, and one group-level RadioCheckListener reports any change to this item's select().
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

public class RadioGroupItem extends CheckableGroupItem
{
  /**
   * Static so the container exists before super(...) receives it.
   */
  private static ViewGroup createRadioGroupLayout()
  {
    RadioGroup rg = new RadioGroup(MIDlet.a());
    rg.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
    return rg;
  }

  public RadioGroupItem(String label)
  {
    super(label, createRadioGroupLayout());
    ((RadioGroup)getWidget()).setOnCheckedChangeListener(new RadioCheckListener(this));
  }

  protected TextView createItemView()
  {
    RadioButton cb = new RadioButton(MIDlet.a());
    cb.setButtonDrawable(R.drawable.custom_radio);
    // RadioGroup.LayoutParams sized to wrap content in both directions.
    cb.setLayoutParams(new RadioGroup.LayoutParams(-2, -2));
    return cb;
  }
}
