/*
 * Component whose view is a single, initially empty TextView, returned by getView.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public class TextRow extends ComponentBase
{
  private TextView label = new TextView(MIDlet.a());

  public TextRow(int width, int height)
  {
  }

  public View getView()
  {
    return this.label;
  }
}
