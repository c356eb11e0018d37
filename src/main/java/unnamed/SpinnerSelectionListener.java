/*
 * Keeps SpinnerItem.selectedIndex in step with the spinner and calls select() only when the chosen
 * position differs from the stored one.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener
  implements AdapterView.OnItemSelectedListener
{
  final SpinnerItem owner;

  SpinnerSelectionListener(SpinnerItem item)
  {
    this.owner = item;
  }

  public void onItemSelected(AdapterView paramAdapterView, View view, int position, long id)
  {
    // Reports of the already stored position, e.g. after setSelected, are ignored.
    if (position != this.owner.selectedIndex)
    {
      this.owner.selectedIndex = position;
      this.owner.select();
    }
  }

  public void onNothingSelected(AdapterView parent)
  {
  }
}
