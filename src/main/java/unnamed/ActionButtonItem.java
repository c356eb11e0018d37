/*
 * Builds a form item whose widget is a clickable text control that keeps a reference back to this
 * item. With style 2 the widget is a bold ButtonWidget on the custom_button background, otherwise
 * a ChangeNotifyingTextView that fills the width and wraps its height.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

public class ActionButtonItem extends FormItem
{
  /**
   * Style passed to the constructor; only the value 2 selects the button form.
   */
  private int style;

  /**
   * Uses style 0, so the plain text-view form.
   */
  public ActionButtonItem(String label, String value)
  {
    this(label, value, 0);
  }

  public ActionButtonItem(String label, String value, int isDefault)
  {
    super(label);
    this.style = isDefault;
    setWidget(2 == isDefault ? new ButtonWidget(this) : new ChangeNotifyingTextView(this));
    TextView tw = (TextView)getWidget();
    tw.setFocusable(true);
    tw.setClickable(true);
    tw.setTextColor(-268093336);
    setText(value);
    if (2 == isDefault)
    {
      // Style 1 is Typeface.BOLD.
      tw.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
      tw.setLayoutParams(new LinearLayout.LayoutParams(-1, MIDlet.a(36), 1.0F));
      tw.setBackgroundResource(R.drawable.custom_button);
      tw.setTextColor(-1);
    }
    else
    {
      tw.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0F));
    }
  }

  public String toString()
  {
    return getLabelText() + " : " + getValue();
  }
}
