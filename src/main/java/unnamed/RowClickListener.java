/*
 * Decides what a tap on a list row does from the screen's viewStyle: styles 1 and 3 run the row
 * action for touches in the right quarter and the default item action elsewhere; style 2 toggles
 * the tapped item's hasHandler flag and refreshes the list; other styles run the default action
 * only when an action listener is set. The tapped position is stored as selectedIndex in every
 * case.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class RowClickListener
  implements AdapterView.OnItemClickListener
{
  final TouchAwareListView list;
  final ListScreen owner;

  RowClickListener(TouchAwareListView paramTouchAwareListView, ListScreen paramListScreen)
  {
    this.list = paramTouchAwareListView;
    this.owner = paramListScreen;
  }

  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    if ((this.list.screen.viewStyle == 3) || (this.list.screen.viewStyle == 1))
    {
      // a touch in the rightmost quarter of the row triggers the row action
      int i = v.getWidth() - v.getWidth() / 4;
      // Stored before either action runs, so the handler sees the tapped row.
      this.list.screen.selectedIndex = position;
      // lastTouchX comes from TouchAwareListView.onTouchEvent. Example: on a 400-pixel row the
      // boundary is 300, so a touch at x 320 runs the row action and x 280 runs the default
      // action.
      if (this.list.lastTouchX > i)
      {
        ItemViewHolder holder = v == null ? null : (ItemViewHolder)v.getTag();
        if (holder != null)
          this.list.dispatchRowAction(holder);
      }
      else
      {
        this.list.screen.handleItemAction(this.list.screen.defaultItem, this.list.screen.self);
      }
    }
    else if (this.list.screen.viewStyle == 2)
    {
      ((MenuItem3)this.list.screen.listAdapter.items.get(position)).hasHandler = (!((MenuItem3)this.list.screen.listAdapter.items.get(position)).hasHandler);
      this.list.screen.listAdapter.notifyDataSetChanged();
    }
    else if (this.list.screen.actionListener != null)
    {
      this.list.screen.selectedIndex = position;
      this.list.screen.handleItemAction(this.list.screen.defaultItem, this.list.screen.self);
    }
    // Set again after the branches so selectedIndex matches position in style 2 and when no
    // listener is set.
    this.list.screen.selectedIndex = position;
  }
}
