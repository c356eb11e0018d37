/*
 * Holds the views of one list row with the item and position it shows; row listeners read it back
 * from the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ItemViewHolder
{
  TextView titleView;
  TextView subtitleView;
  ImageView actionIconView;
  RatingBar ratingBar;

  public ItemViewHolder(MenuItem3 menuItem)
  {
    this.item = menuItem;
  }

  /**
   * -1 until a position is assigned.
   */
  int position = -1;
  int state;
  MenuItem3 item;
  ImageView iconView;
}
