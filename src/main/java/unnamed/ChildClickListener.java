/*
 * Handles child taps in an expandable list: it records the tapped position on the screen and, in
 * view style 5, either hands the row's ItemViewHolder to the list's selectGroupItem or runs the
 * screen's default item action.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final ItemScreen list;
  final ListScreen owner;

  ChildClickListener(ItemScreen paramItemScreen, ListScreen paramListScreen)
  {
    this.list = paramItemScreen;
    this.owner = paramListScreen;
  }

  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    // Uses the row id unless it is -1, in which case the child position is stored.
    this.list.owner.selectedIndex = (id !=-1 ? (int)id : childPosition);
    if (this.list.owner.viewStyle == 5)
      // a touch in the rightmost quarter of the row triggers the row action
      if (v.getWidth() - v.getWidth() / 4 < this.list.scrollX)
      {
        ItemViewHolder holder = v == null ? null : (ItemViewHolder)v.getTag();
        if (holder != null)
          this.list.selectGroupItem(holder);
      }
      else
      {
        this.list.owner.handleItemAction(this.list.owner.defaultItem, this.list.owner.self);
      }
    // Returning false leaves the click unconsumed.
    return false;
  }
}
