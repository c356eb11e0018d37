/*
 * Wraps an offscreen BitmapImage and its painter so shapes can be drawn with translucent colors.
 * If the painter is a scrolling Scroller, or the color is opaque, shape calls just draw. Otherwise
 * each shape call compares one pixel row before and after drawing. It records the first changed
 * RGB together with the current alpha. snapshot later rebuilds the image, giving that alpha back
 * to every pixel with a matching RGB. The static helpers draw images either from a texture or as
 * gray.
 */
package unnamed;

/* Rendering buffer backed by a BitmapImage */
public class ImageBuffer {

  private BitmapImage image;
  private CanvasPainter graphics;

  private Scroller surface;
  /**
   * True when the painter is a Scroller that reports scrolling; then no colors are tracked and
   * snapshot returns the image as is.
   */
  private boolean direct = false;

  private int count; // number of set elements in transparentColors
  /**
   * RGB values drawn with a translucent color, each stored with that color's alpha in the top
   * byte.
   */
  private int[] transparentColors = new int[6];
  /**
   * Alpha byte of the last setColor. Only values other than 0xFF000000 make shape calls track
   * colors, and setRgb leaves it unchanged.
   */
  private int alphaMask = 0xFF000000;

  /**
   * Shared scratch row for drawGrayImage; it only ever grows.
   */
  private static int[] rowBuffer;

  public ImageBuffer(int width, int height) {
    image = BitmapImage.createImage(width, height);
    graphics = image.getCanvas();
    if (graphics instanceof Scroller) {
      surface = (Scroller) graphics;
      direct = surface.isScrolling();
    }
  }

  public CanvasPainter getGraphics() {
    return graphics;
  }

  public void clear() {
    // Uses setRgb, so alphaMask from the last setColor decides whether this full-image rectangle
    // is tracked.
    setRgb(0x1000000);
    drawRect(0, 0, image.getWidth(), image.getHeight());
  }

  public void setColor(int color) {
    graphics.setColor(color);
    alphaMask = color & 0xFF000000;
  }

  public void setRgb(int color) {
    graphics.setColor(color);
  }

  public void fillRect(int x, int y, int width, int height) {
    if (direct || alphaMask == 0xFF000000) {
      graphics.drawLine(x, y, width, height);
      return;
    }

    // Only row y is compared, so the recorded color is the first pixel on that row that changed. A
    // shape that leaves row y untouched records nothing.
    int[] before = readRow(y);
    graphics.drawLine(x, y, width, height);

    int changedColor = firstDifference(before, readRow(y));
    if (changedColor != -1)
      recordColor(changedColor);
  }

  public void drawRect(int x, int y, int width, int height) {
    if (direct || alphaMask == 0xFF000000) {
      graphics.fillRect(x, y, width, height);
      return;
    }

    int[] before = readRow(y);
    graphics.fillRect(x, y, width, height);

    int changedColor = firstDifference(before, readRow(y));
    if (changedColor != -1)
      recordColor(changedColor);
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    if (direct || alphaMask == 0xFF000000) {
      graphics.strokeArc(x, y, width, height, startAngle, arcAngle);
      return;
    }

    // Arcs are sampled at row y+2 instead of y; if that row is unchanged, nothing is recorded.
    int[] before = readRow(y+2);
    graphics.strokeArc(x, y, width, height, startAngle, arcAngle);

    int changedColor = firstDifference(before, readRow(y+2));
    if (changedColor != -1)
      recordColor(changedColor);
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    if (direct || alphaMask == 0xFF000000) {
      graphics.fillArc(x, y, width, height, startAngle, arcAngle);
      return;
    }

    int[] before = readRow(y+2);
    graphics.fillArc(x, y, width, height, startAngle, arcAngle);

    int changedColor = firstDifference(before, readRow(y+2));
    if (changedColor != -1)
      recordColor(changedColor);
  }

  public BitmapImage snapshot() {
    if (direct) return image;

    int width = image.getWidth();
    int height = image.getHeight();
    int[] pixelValues = new int[width * height];

    image.getPixels(pixelValues, 0, width, 0, 0, width, height);

    // Every pixel whose RGB matches a recorded entry takes that entry's alpha. E.g. a recorded
    // 0x80FF0000 turns an opaque 0xFFFF0000 pixel into 0x80FF0000. The array then becomes a new
    // image with alpha.
    for (int i = 0; i < pixelValues.length; ++i) {
      for (int j = 0; j < count; ++j) {
        if ((pixelValues[i] & 0x00FFFFFF) == (transparentColors[j] & 0x00FFFFFF)) {
          pixelValues[i] = transparentColors[j];
        }
      }
    }

    image = BitmapImage.createFromPixels(pixelValues, width, height, true);
    return image;
  }

  /**
   * An RGB already recorded is ignored. Otherwise it is stored with the current alphaMask at slot
   * count modulo the array length.
   */
  private void recordColor(int color) {
    for (int i = 0; i < count; ++i) {
      if ((color & 0x00FFFFFF) == (transparentColors[i] & 0x00FFFFFF))
        return; // recorded previously
    }
    transparentColors[count % transparentColors.length] = alphaMask | color;
    ++count;
  }

  private int[] readRow(int y) {
    int[] buf = new int[image.getWidth()];
    image.getPixels(buf, 0, buf.length, 0, y, buf.length, 1);
    return buf;
  }

  /**
   * The result is masked to 24 bits, so it can never equal the -1 that means no difference.
   */
  private int firstDifference(int[] rMap, int[] rMap2) {
    for (int i = 0; i < rMap.length; ++i)
      if (rMap[i] != rMap2[i])
        return rMap2[i] & 0x00FFFFFF;
    return -1;
  }

  public static BitmapImage createImage(int width, int height, boolean filter) {
    return BitmapImage.createImageWithAlpha(width, height, filter);
  }

  public static void drawImage(CanvasPainter painter, BitmapImage image, int x, int y, int anchor) {
    BitmapImage texture = null;

    // Only a TextureSource whose texture is non-null is drawn in color. Every other image is drawn
    // gray at alpha 170, and alpha is reset to 255 afterwards.
    if (image instanceof TextureSource) {
      texture = image.getTexture();
      if (texture != null) {
        painter.drawImageAnchored(texture, x, y, anchor);
      }
    }
    if (texture == null) {
      painter.paint.setAlpha(170); // draw gray
      drawGrayImage(painter, image, x, y, anchor);
      painter.paint.setAlpha(255);
    }
  }

  private static void drawGrayImage(CanvasPainter painter, BitmapImage image, int x, int y, int anchor)
  {
    int width = image.getWidth();
    int height = image.getHeight();

    // anchor bits: 2 vertical center, 0x20 bottom, 1 horizontal center, 8 right
    if ((anchor & 2) > 0)
      y -= (height / 2);
    else if ((anchor & 0x20) > 0)
      y -= height;

    if ((anchor & 1) > 0)
      x -= (width / 2);
    else if ((anchor & 8) > 0)
      x -= width;

    // A wider image than any before reallocates the buffer.
    if (rowBuffer == null || rowBuffer.length < width)
      rowBuffer = new int[width];

    for (int i = 0; i < height; ++i) {
      image.getPixels(rowBuffer, 0, image.getWidth(), 0, i, image.getWidth(), 1);
      for (int j = 0; j < width; ++j) {
        int pixel = rowBuffer[j];
        // Copies green into red and blue and keeps alpha: 0xFF336699 becomes 0xFF666666.
        int greenChannel = (pixel & 0xFF00) >>> 8;
        rowBuffer[j] = greenChannel | (pixel & 0xFF000000) | greenChannel << 16 | greenChannel << 8;
      }
      painter.drawRgb(rowBuffer, 0, width, x, y + i, width, 1, true);
    }
  }

  /**
   * When cached is true the image is drawn unchanged; when false it goes through drawImage's
   * texture-or-gray path.
   */
  public static void drawImageCached(CanvasPainter painter, BitmapImage image, int x, int y, int anchor, boolean cached) {
    if (cached)
      painter.drawImageAnchored(image, x, y, anchor);
    else ImageBuffer.drawImage(painter, image, x, y, anchor);
  }

}
