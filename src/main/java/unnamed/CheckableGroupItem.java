/*
 * Shared base for choice groups whose widget is a ViewGroup of text-bearing child views, one per
 * item; subclasses supply the child type through createItemView. Item indexes are child positions:
 * addItem appends a child and returns its position, and the single-item get and set methods look
 * children up by that position. setSelections and findSelected instead count only CompoundButton
 * children, so their array index can differ from the child position when other views are present.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

public abstract class CheckableGroupItem extends FormItem
  implements ChoiceModel
{
  CheckableGroupItem(String label, ViewGroup vg)
  {
    super(label);
    setWidget(vg);
  }

  /**
   * Called once per addItem; the returned view is added to the container as it is.
   */
  protected abstract TextView createItemView();

  /**
   * The icon argument is ignored. Example: with two children already present, the new view becomes
   * the third child and 2 is returned.
   */
  public int addItem(String value, BitmapImage icon)
  {
    TextView t = createItemView();
    t.setText(value);
    t.setTextColor(-268093336);
    ((ViewGroup)getWidget()).addView(t);
    return ((ViewGroup)getWidget()).getChildCount() - 1;
  }

  public void clear()
  {
    ((ViewGroup)getWidget()).removeAllViews();
  }

  /**
   * selection must hold at least as many entries as there are CompoundButton children, or the
   * array access throws ArrayIndexOutOfBoundsException.
   */
  public void setSelections(boolean[] selection)
  {
    ViewGroup vg = (ViewGroup)getWidget();
    int itemC = 0;
    for (int i = 0; i < vg.getChildCount(); i++)
    {
      if (!(vg.getChildAt(i) instanceof CompoundButton))
        continue;
      ((CompoundButton)vg.getChildAt(i)).setChecked(selection[itemC]);
      itemC++;
    }
  }

  public int getItemCount()
  {
    return ((ViewGroup)getWidget()).getChildCount();
  }

  /**
   * Copies checked states into selection, stopping once the array is full, and returns how many
   * were written; e.g. four boxes and a length-3 array give 3.
   */
  public int findSelected(boolean[] selection)
  {
    ViewGroup vg = (ViewGroup)getWidget();
    int itemC = 0;
    for (int i = 0; i < vg.getChildCount(); i++)
    {
      if (!(vg.getChildAt(i) instanceof CompoundButton))
        continue;
      CompoundButton cb = (CompoundButton)vg.getChildAt(i);
      if (itemC >= selection.length)
        break;
      selection[itemC] = cb.isChecked();
      itemC++;
    }
    return itemC;
  }

  /**
   * getChildAt returns null for an index out of range, so that case and any non-TextView child
   * both give an empty string.
   */
  public String getItemText(int index)
  {
    View cb = ((ViewGroup)getWidget()).getChildAt(index);
    return (cb instanceof TextView) ? "" + ((TextView)cb).getText() : "";
  }

  public void setItem(int index, String value, BitmapImage icon)
  {
    View cb = ((ViewGroup)getWidget()).getChildAt(index);
    if ((cb instanceof TextView))
      ((TextView)cb).setText(value);
  }

  /**
   * Returns the position of the first checked child, or -1 when none is checked or there are no
   * children.
   */
  public int getSelectedIndex()
  {
    ViewGroup vg = (ViewGroup)getWidget();
    for (int i = 0; i < vg.getChildCount(); i++)
    {
      CompoundButton cb = (CompoundButton)vg.getChildAt(i);
      if ((cb != null) && (cb.isChecked()))
        return i;
    }
    return -1;
  }

  /**
   * Indexes at or past the child count return false.
   */
  public boolean isSelectedAt(int index)
  {
    ViewGroup vg = (ViewGroup)getWidget();
    boolean checked = false;
    if (index < vg.getChildCount())
    {
      CompoundButton cb = (CompoundButton)vg.getChildAt(index);
      checked = (cb != null) && (cb.isChecked());
    }
    return checked;
  }

  /**
   * An index with no child leaves every box unchanged.
   */
  public void setSelected(int selectedIndex, boolean value)
  {
    CompoundButton cb = (CompoundButton)((ViewGroup)getWidget()).getChildAt(selectedIndex);
    if (cb != null)
      cb.setChecked(value);
  }
}
