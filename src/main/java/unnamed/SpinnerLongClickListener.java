/*
 * On a long press of the spinner, moves the header's focus to the pressed view and shows its
 * context menu; returns true in every case, so the press counts as consumed.
 */
package unnamed;

import android.view.View;

class SpinnerLongClickListener
  implements View.OnLongClickListener
{
  final SpinnerItem owner;

  SpinnerLongClickListener(SpinnerItem item)
  {
    this.owner = item;
  }

  public boolean onLongClick(View v)
  {
    OptionDialog md = this.owner.getHeader();
    if (md != null)
    {
      md.updateFocus(v);
      md.showContextMenu();
    }
    return true;
  }
}
