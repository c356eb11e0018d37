/*
 * Drop-down choice item: a Spinner backed by an ItemAdapter holds the entries, and selectedIndex
 * mirrors the spinner's choice. SpinnerSelectionListener updates selectedIndex and calls select()
 * when a different entry is picked, setSelected writes the other way, and a long press opens the
 * header's context menu through SpinnerLongClickListener. Only one entry is tracked, so
 * setSelections does nothing and findSelected returns -1.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import javax.microedition.midlet.MIDlet;

public class SpinnerItem extends FormItem
  implements ChoiceModel
{
  private ItemAdapter adapter = null;

  public SpinnerItem(String label)
  {
    super(label);
    Spinner s = new Spinner(MIDlet.a());
    s.setBackgroundDrawable(ComboArrowDrawable.createComboArrowDrawable());
    s.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    s.setOnLongClickListener(new SpinnerLongClickListener(this));
    this.adapter = new ItemAdapter(s.getContext(), s);
    this.adapter.setTextColor(-1);
    s.setAdapter(this.adapter);
    // getBackground can return null, so the alpha change is guarded.
    if (s.getBackground() != null)
      s.getBackground().setAlpha(160);
    s.setMinimumHeight(MIDlet.a(36));
    s.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
    setWidget(s);
  }

  protected View buildFooter()
  {
    return null;
  }

  public int addItem(String value, BitmapImage icon)
  {
    return this.adapter.addItem(value, icon);
  }

  public void clear()
  {
    this.adapter.clear();
  }

  public void setSelections(boolean[] selection)
  {
  }

  public int getItemCount()
  {
    return this.adapter.items.size();
  }

  public int findSelected(boolean[] selection)
  {
    return -1;
  }

  public String getItemText(int index)
  {
    return ((MenuItem3)this.adapter.items.get(index)).getName();
  }

  public void setItem(int index, String value, BitmapImage icon)
  {
    this.adapter.updateItem(index, value, icon);
  }

  public int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  public boolean isSelectedAt(int index)
  {
    return this.selectedIndex == index;
  }

  /**
   * value is ignored; the index is stored first, so when the spinner reports the new position it
   * equals selectedIndex and the listener does not call select().
   */
  public void setSelected(int index, boolean value)
  {
    this.selectedIndex = index;
    ((Spinner)getWidget()).setSelection(this.selectedIndex);
  }

  public String toString()
  {
    return getLabelText();
  }

  /**
   * Starts at 0.
   */
  int selectedIndex;
}
