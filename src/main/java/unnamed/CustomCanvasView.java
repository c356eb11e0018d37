/*
 * Base view that draws through a CanvasPainter: onDraw creates the painter once, then on later
 * frames retargets it to the new canvas, size and clip bounds before handing it to drawContent.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public abstract class CustomCanvasView extends View
{
  private CanvasPainter drawer;

  public CustomCanvasView()
  {
    super(MIDlet.a());
  }

  protected void onDraw(Canvas canvas)
  {
    // Reusing one painter means any state drawContent sets on it carries into the next frame.
    if (this.drawer == null)
      this.drawer = new CanvasPainter(canvas, getWidth(), getHeight());
    else
    {
      this.drawer.canvas = canvas;
      this.drawer.width = getWidth();
      this.drawer.height = getHeight();
      this.drawer.clip = canvas.getClipBounds();
    }
    drawContent(this.drawer);
  }

  protected abstract void drawContent(CanvasPainter paramGraphicsContext);
}
