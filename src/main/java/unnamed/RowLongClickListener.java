/*
 * Long-pressing a row hands that row's ItemViewHolder to the list's row action, then records the
 * position as selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class RowLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final TouchAwareListView list;
  final ListScreen owner;

  RowLongClickListener(TouchAwareListView paramTouchAwareListView, ListScreen paramListScreen)
  {
    this.list = paramTouchAwareListView;
    this.owner = paramListScreen;
  }

  public boolean onItemLongClick(AdapterView parent, View v, int position, long id)
  {
    ItemViewHolder holder = v == null ? null : (ItemViewHolder)v.getTag();
    if (holder != null)
      this.list.dispatchRowAction(holder);
    // The row action runs before selectedIndex is updated.
    this.list.screen.selectedIndex = position;
    // Returning true marks the long press as consumed.
    return true;
  }
}
