/*
 * Draws a batch of map tiles for a TileUpdater, then clears the map's stop request, marks the
 * updater idle and wakes it.
 */
package unnamed;

class RedrawTask implements Runnable
{
  final TileUpdater updater;

  RedrawTask( TileUpdater updater )
  {
    this.updater = updater;
  }

  public void run()
  {
    // The snapshot is copied into buffer under this task's lock; each buffer row takes as many
    // entries as it holds from the matching snapshot row.
    synchronized ( this )
    {
      for ( int j = 0; j < this.updater.snapshot.length; j++ )
      {
        System.arraycopy( this.updater.snapshot[j], 0, this.updater.buffer[j], 0, this.updater.buffer[j].length );
      }
    }

    for ( int i = 0; i < this.updater.snapshot.length; i++ )
    {
      try
      {
        // -1 marks an unused entry
        if ( this.updater.snapshot[i][0] == -1 )
        {
          continue;
        }
        this.updater.currentX = this.updater.buffer[i][0];
        this.updater.currentY = this.updater.buffer[i][1];
        // A stop request or an interrupt ends the batch; any other exception is logged and the
        // next tile is tried.
        if ( this.updater.map.stopRequested )
        {
          break;
        }
        try
        {
          this.updater.map.drawTile( this.updater.currentX, this.updater.currentY, false, this.updater.map.fastMode );
        }
        catch ( InterruptedException interrupted )
        {
          break;
        }
      }
      catch ( Exception ex )
      {
        Logger.logErrorWithTrace( GermanUiStrings.LoadImageError, ex );
      }
    }

    this.updater.map.stopRequested = false;
    this.updater.running = false;
    this.updater.wake();
  }
}
