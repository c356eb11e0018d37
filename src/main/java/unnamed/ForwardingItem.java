/*
 * Every method delegates unchanged, with list-model calls going through target and item calls
 * through targetCallbacks, which hold the same instance. No other state is kept.
 */
package unnamed;

import android.view.View;

import java.util.Vector;

/**
 * Wraps a choice and makes this wrapper its parent; choice calls go to the target as a ChoiceModel,
 * and item calls go to the same object as a MenuItem4.
 */
public class ForwardingItem
  implements ChoiceModel, MenuItem4
{
  /**
   * Receives the ChoiceModel calls; never null after construction.
   */
  private ChoiceModel target;
  /**
   * Same object as target, cast to MenuItem4; receives the item calls.
   */
  private MenuItem4 targetCallbacks;

  /**
   * target must also implement MenuItem4, or the cast below throws ClassCastException; a null
   * target is rejected with a RuntimeException.
   */
  public ForwardingItem(ChoiceModel target)
  {
    if (target == null)
      throw new RuntimeException("target==null!");
    this.target = target;
    this.targetCallbacks = ((MenuItem4)target);
    // Only ComponentBase targets get their parent set; other targets are wrapped without it.
    if ((this.targetCallbacks instanceof ComponentBase))
      ((ComponentBase)this.targetCallbacks).setParent(this);
  }

  public void addSubItem(MenuItem2 subItem)
  {
    this.targetCallbacks.addSubItem(subItem);
  }

  public Vector getSubItems()
  {
    return this.targetCallbacks.getSubItems();
  }

  public String getLabelText()
  {
    return this.targetCallbacks.getLabelText();
  }

  public ActionListener getOwner()
  {
    return this.targetCallbacks.getOwner();
  }

  public void select()
  {
    this.targetCallbacks.select();
  }

  public void setListener(Event listener)
  {
    this.targetCallbacks.setListener(listener);
  }

  public void setOwner(ActionListener owner)
  {
    this.targetCallbacks.setOwner(owner);
  }

  public void setLabelText(String labelText)
  {
    this.targetCallbacks.setLabelText(labelText);
  }

  public void setState(int state)
  {
    this.targetCallbacks.setState(state);
  }

  public int getState()
  {
    return this.targetCallbacks.getState();
  }

  public void onEvent(OptionDialog selectedItem)
  {
    this.targetCallbacks.onEvent(selectedItem);
  }

  public View getView()
  {
    return this.targetCallbacks.getView();
  }

  /**
   * Returns the target's index value unchanged.
   */
  public int addItem(String value, BitmapImage icon)
  {
    return this.target.addItem(value, icon);
  }

  public void clear()
  {
    this.target.clear();
  }

  public int findSelected(boolean[] selection)
  {
    return this.target.findSelected(selection);
  }

  public int getSelectedIndex()
  {
    return this.target.getSelectedIndex();
  }

  public String getItemText(int index)
  {
    return this.target.getItemText(index);
  }

  public boolean isSelectedAt(int index)
  {
    return this.target.isSelectedAt(index);
  }

  public void setItem(int index, String value, BitmapImage icon)
  {
    this.target.setItem(index, value, icon);
  }

  public void setSelections(boolean[] selection)
  {
    this.target.setSelections(selection);
  }

  public void setSelected(int selectedIndex, boolean value)
  {
    this.target.setSelected(selectedIndex, value);
  }

  public int getItemCount()
  {
    return this.target.getItemCount();
  }
}
