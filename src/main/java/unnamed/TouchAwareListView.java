/*
 * ListView that remembers the x position of the latest touch event and wires its own row click and
 * long-click listeners. Those listeners use that position to choose between the row action and the
 * default item action, and dispatchRowAction is the path they use to reach the screen.
 */
package unnamed;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

class TouchAwareListView extends ListView
  implements ContextMenuHandler
{
  final ListScreen screen;
  /**
   * Set before super.onTouchEvent runs, so a click raised from that touch reads its own x; 0 until
   * the first touch.
   */
  int lastTouchX = 0;

  public TouchAwareListView(ListScreen paramListScreen, Context paramContext)
  {
    super(paramContext);
    this.screen = paramListScreen;
    super.setOnItemLongClickListener(new RowLongClickListener(this, paramListScreen));
    super.setOnItemClickListener(new RowClickListener(this, paramListScreen));
  }

  public void dispatchRowAction(ItemViewHolder pItemViewHolder)
  {
    // Row actions are routed to the screen rather than handled by the list.
    this.screen.showMenuFor(pItemViewHolder);
  }

  public boolean onTouchEvent(MotionEvent me)
  {
    if (me != null)
      this.lastTouchX = ((int)me.getX());
    return super.onTouchEvent(me);
  }

  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    // The context menu is built by the screen.
    this.screen.fillContextMenu(menu, v, menuInfo);
  }
}
