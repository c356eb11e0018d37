/*
 * Holds an image with its grid column and row, a rectangle, a kind and a computed offset, and
 * arranges up to four such slots. layoutCells takes at most one slot for each kind from 0 to 3 and
 * writes only their xPosition and yPosition. It reads width and height as already set. The layout
 * argument picks one of four arrangements, and each shifts the pieces by an overlap along the
 * shorter side of the total area.
 */
package unnamed;

public class ImageSlot
{
  public int x;
  public int y;
  public int width;
  public int height;
  /**
   * Selects the slot's role in layoutCells: kinds 0 to 3 are placed, and a slot of any other kind
   * is ignored.
   */
  public int kind;
  /**
   * Offsets written by layoutCells; x, y, width and height are only read there.
   */
  public int xPosition;
  public int yPosition;
  public BitmapImage image;
  public int col;
  public int row;

  public ImageSlot()
  {
  }

  public ImageSlot( BitmapImage image, int col, int row )
  {
    this.image = image;
    this.col = col;
    this.row = row;
  }

  /**
   * True only when both grid coordinates equal this slot's; image and geometry are not compared.
   */
  public boolean matches( int col, int row )
  {
    return ( this.col == col ) && ( this.row == row );
  }

  public String toString()
  {
    return "Image:" + this.image + " X:" + this.x + " Y:" + this.y + " Width:" + this.width + " Height:" + this.height + " XPosition:" + this.xPosition + " YPosition:" + this.yPosition + " Col:" + this.col + " Row:" + this.row;
  }

  /**
   * Every handled layout dereferences the kind 0 slot without a check, so one must be present; the
   * other kinds may be missing and are then skipped. landscape is true only when totalWidth
   * exceeds totalHeight, so a square area counts as portrait. Layout values other than 0, 3, 5 and
   * 6 leave every position untouched.
   */
  public static void layoutCells( ImageSlot[] slots, int totalWidth, int totalHeight, int overlap, int layout, boolean overlapped )
  {
    boolean landscape = totalWidth > totalHeight;
    int inset = 0;
    ImageSlot slot0 = null;
    ImageSlot slot1 = null;
    ImageSlot slot2 = null;
    ImageSlot slot3 = null;
    // pick the slot of each kind; later entries win
    for ( int i = 0; i < slots.length; i++ )
    {
      ImageSlot slot = slots[i];
      // Null array entries are allowed and simply skipped.
      if ( slot == null )
      {
        continue;
      }
      switch ( slot.kind )
      {
      case 0:
        slot0 = slot;
        break;
      case 1:
        slot1 = slot;
        break;
      case 2:
        slot2 = slot;
        break;
      case 3:
        slot3 = slot;
      }

    }

    switch ( layout )
    {
    // Layout 0 is a two by two grid: kind 0 top left, kind 1 to its right, kind 2 below it and
    // kind 3 diagonal. The overlap pulls tiles up in landscape and left in portrait. Example,
    // landscape, slot0 100 by 80, overlap 10: slot0 (0,-10), slot1 (100,-10), slot2 (0,70), slot3
    // (100,70).
    case 0:
      if ( !overlapped )
      {
        overlap = 0;
      }
      if ( landscape )
      {
        slot0.xPosition = 0;
        slot0.yPosition = ( -overlap );
      }
      else
      {
        slot0.xPosition = ( -overlap );
        slot0.yPosition = 0;
      }

      if ( slot1 != null )
      {
        if ( landscape )
        {
          slot1.xPosition = slot0.width;
          slot1.yPosition = ( -overlap );
        }
        else
        {
          slot1.xPosition = ( slot0.width - overlap );
          slot1.yPosition = 0;
        }
      }
      if ( slot2 != null )
      {
        if ( landscape )
        {
          slot2.xPosition = 0;
          slot2.yPosition = ( slot0.height - overlap );
        }
        else
        {
          slot2.xPosition = ( -overlap );
          slot2.yPosition = slot0.height;
        }

      }
      if ( slot3 == null )
        break;
      if ( landscape )
      {
        slot3.xPosition = slot0.width;
        slot3.yPosition = ( slot0.height - overlap );
      }
      else
      {
        slot3.xPosition = ( slot0.width - overlap );
        slot3.yPosition = slot0.height;
      }
      break;
    // Layout 5 keeps the negative overlap shift even when not overlapped, and then adds the
    // overlap as an inset on the other axis. With kind 2 present, kind 2 goes first, kind 0
    // follows it horizontally at kind 2's height, and kinds 1 and 3 go below at kind 2's width.
    // Here height measures along x and width along y.
    case 5:
      if ( !overlapped )
      {
        inset = overlap;
      }
      if ( slot2 != null )
      {
        if ( landscape )
        {
          slot0.xPosition = ( slot2.height + inset );
          slot0.yPosition = ( -overlap );
          slot2.xPosition = inset;
          slot2.yPosition = ( -overlap );
        }
        else
        {
          slot0.xPosition = ( slot2.height - overlap );
          slot0.yPosition = inset;
          slot2.xPosition = ( -overlap );
          slot2.yPosition = inset;
        }

        if ( slot1 != null )
        {
          if ( landscape )
          {
            slot1.xPosition = slot0.xPosition;
            slot1.yPosition = ( slot2.width - overlap );
          }
          else
          {
            slot1.xPosition = slot0.xPosition;
            slot1.yPosition = ( slot2.width + inset );
          }
        }

        if ( slot3 == null )
          break;
        if ( landscape )
        {
          slot3.xPosition = inset;
          slot3.yPosition = ( slot2.width - overlap );
        }
        else
        {
          slot3.xPosition = ( -overlap );
          slot3.yPosition = ( slot2.width + inset );
        }

      }
      else
      {
        // Without kind 2, kind 0 starts at the corner and kind 1 goes below it at kind 0's width;
        // kind 3 is not placed.
        if ( landscape )
        {
          slot0.xPosition = inset;
          slot0.yPosition = ( -overlap );
        }
        else
        {
          slot0.xPosition = ( -overlap );
          slot0.yPosition = inset;
        }

        if ( slot1 == null )
          break;
        if ( landscape )
        {
          slot1.xPosition = inset;
          slot1.yPosition = ( slot0.width - overlap );
        }
        else
        {
          slot1.xPosition = ( -overlap );
          slot1.yPosition = ( slot0.width + inset );
        }

      }
      break;
    // Layout 3 mirrors layout 0 against the far edges: kind 0 bottom right, kind 1 bottom left,
    // kind 2 top right, kind 3 top left. Example, landscape, total 200 by 160, slot0 100 by 80,
    // overlap 10: slot0 (100,90), slot1 (0,90), slot2 (100,-10), slot3 (0,-10).
    case 3:
      if ( !overlapped )
      {
        overlap = 0;
      }
      if ( landscape )
      {
        slot0.xPosition = ( totalWidth - slot0.width );
        slot0.yPosition = ( totalHeight - ( slot0.height - overlap ) );
      }
      else
      {
        slot0.xPosition = ( totalWidth - ( slot0.width - overlap ) );
        slot0.yPosition = ( totalHeight - slot0.height );
      }

      if ( slot1 != null )
      {
        if ( landscape )
        {
          slot1.xPosition = 0;
          slot1.yPosition = ( totalHeight - ( slot0.height - overlap ) );
        }
        else
        {
          slot1.xPosition = ( -overlap );
          slot1.yPosition = ( totalHeight - slot0.height );
        }
      }
      if ( slot2 != null )
      {
        if ( landscape )
        {
          slot2.xPosition = ( totalWidth - slot0.width );
          slot2.yPosition = ( -overlap );
        }
        else
        {
          slot2.xPosition = ( totalWidth - ( slot0.width - overlap ) );
          slot2.yPosition = 0;
        }
      }
      if ( slot3 == null )
        break;
      if ( landscape )
      {
        slot3.xPosition = 0;
        slot3.yPosition = ( -overlap );
      }
      else
      {
        slot3.xPosition = ( -overlap );
        slot3.yPosition = 0;
      }

      break;
    // Layout 6 uses the inset rule of layout 5. Kind 1 goes first, kind 0 below it at kind 1's
    // width, kind 3 beside kind 1 at kind 1's height, and kind 2 beside kind 0 at kind 0's height.
    // Without kind 1, kind 0 starts at the corner and only kind 2 is placed beside it; kind 3 is
    // left as it was.
    case 6:
      if ( !overlapped )
      {
        inset = overlap;
      }
      if ( slot1 != null )
      {
        if ( landscape )
        {
          slot0.xPosition = inset;
          slot0.yPosition = ( slot1.width - overlap );
          slot1.xPosition = inset;
          slot1.yPosition = ( -overlap );
        }
        else
        {
          slot0.xPosition = ( -overlap );
          slot0.yPosition = ( slot1.width + inset );
          slot1.xPosition = ( -overlap );
          slot1.yPosition = inset;
        }

        if ( slot3 != null )
        {
          if ( landscape )
          {
            slot3.xPosition = ( slot1.height + inset );
            slot3.yPosition = ( -overlap );
          }
          else
          {
            slot3.xPosition = ( slot1.height - overlap );
            slot3.yPosition = inset;
          }

        }

        if ( slot2 == null )
          break;
        if ( landscape )
        {
          slot2.xPosition = ( slot0.height + inset );
          slot2.yPosition = ( slot1.width - overlap );
        }
        else
        {
          slot2.xPosition = ( slot0.height - overlap );
          slot2.yPosition = ( slot1.width + inset );
        }
      }
      else
      {
        if ( landscape )
        {
          slot0.xPosition = inset;
          slot0.yPosition = ( -overlap );
        }
        else
        {
          slot0.xPosition = ( -overlap );
          slot0.yPosition = inset;
        }
        if ( slot2 == null )
          break;
        if ( landscape )
        {
          slot2.xPosition = ( slot0.height + inset );
          slot2.yPosition = ( -overlap );
        }
        else
        {
          slot2.xPosition = ( slot0.height - overlap );
          slot2.yPosition = inset;
        }
      }
    }
  }
}
