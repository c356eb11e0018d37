/*
 * Draws shapes, text and images onto an attached Android Canvas with one shared Paint. It keeps
 * its own translation total and a clip rectangle expressed in translated coordinates. attachCanvas
 * has to run before any drawing. Positions use anchor bit flags, with 0 read as 20: 0x10 top, 0x20
 * bottom, 0x02 vertical center, 0x04 left, 0x08 right and 0x01 horizontal center. The Scroller
 * overrides map onto canvas operations: clampScroll sets the stroke width, setMode sets alpha,
 * setOffset scales and setSpeed rotates about the center, and reset and stop save and restore
 * state in pairs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class CanvasPainter implements Scroller {
	
	public Paint paint = new Paint();
	
	public Canvas canvas;
	public Matrix matrix = new Matrix();
	public Rect savedClip = new Rect();
	/**
	 * Starts as the same object as savedClip. attachCanvas replaces it with the Rect from
	 * getClipBounds, and after that reset and stop copy values between the two.
	 */
	public Rect clip = savedClip;
	
	public int width, height;

	/**
	 * Shared by all painters and computed once, from the first canvas that enables a shadow.
	 */
	static int shadowRadius = 0;
	
	/**
	 * Scratch rectangles shared by every drawImageRegion call.
	 */
	static final Rect dstRect = new Rect(), srcRect = new Rect();
	private Rect srcBounds = new Rect(0, 0, 0, 0);
	private Rect dstBounds = new Rect(0, 0, 0, 0);
	private Rect textBounds;
	
	public int translateX;
	public int translateY;
	public Font font;

	public CanvasPainter() {
	}
	
	public CanvasPainter(final Canvas canvas, final int width, final int height) {
		attachCanvas(canvas);
		setFont(Font.getDefault());
		this.width = width; this.height = height;
	}
	
	public void attachCanvas(final Canvas canvas) {
		if(canvas != null) {
			this.canvas = canvas;
			// The clip read next becomes the painter's clip, and translation restarts at zero to
			// match the newly attached canvas.
			canvas.save(2);
			clip = canvas.getClipBounds();
			translateX = 0; translateY = 0;
		}
	}
	
	@Override
	public boolean isScrolling() 	{	return true;	}
	/**
	 * The clip moves opposite to the origin so it still covers the same pixels. With a clip of
	 * 0..100 in x, translate(10, 0) leaves it at -10..90.
	 */
	public void translate(int dx, final int dy) {
		translateX += dx; translateY += dy;
		canvas.translate(dx, dy);
		clip.left -= dx; clip.right -= dx;
		clip.top -= dy; clip.bottom -= dy;
	}
	public int getTranslateX()		{	return translateX;	}
	public int getTranslateY()		{	return translateY;	}
	public Font getFont()			{	return font;				}
	public void setFont(final Font font) {
		this.font = (font == null) ? Font.getDefault() : font;
	}
	public int getClipHeight() 		{	return clip.bottom - clip.top;	}
	public int getClipWidth() 		{	return clip.right - clip.left;	}
	public int getClipLeft() 		{	return clip.left;	}
	public int getClipTop() 		{	return clip.top;	}
	public int getColor() 			{	return paint.getColor();			}
	
	/**
	 * Intersects the clip, as newer Android versions accept only intersecting or subtracting clips;
	 * callers pass the clip they read before, which the intersection keeps.
	 */
	public void clipRect(final int x, final int y, final int w, final int h) {
		// clip holds the rectangle as requested, while the canvas keeps its intersection with the
		// previous clip.
		clip.left = x; clip.top = y;
		clip.right = x + w;
		clip.bottom = y + h;
		canvas.clipRect(clip);
	}
	
	public void strokePath(final PathBuilder pathBuilder) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(pathBuilder.p, paint);
	}
	
	public void fillPath(final PathBuilder pathBuilder) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(pathBuilder.p, paint);
	}
	
	public void drawLine(final int x1, final int y1, final int x2, final int y2) {
		canvas.drawLine(x1, y1, x2, y2, paint);
	}
	public void strokeThickLine(final int x1, final int y1, final int x2, final int y2, final int thickness) {
		final float oldWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(thickness);
		canvas.drawLine(x1, y1, x2, y2, paint);
		paint.setStrokeWidth(oldWidth);
	}

	@Override
	public float clampScroll(final float newWidth) {
		// Returns the previous stroke width so the caller can restore it.
		final float oldWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(newWidth);
		return oldWidth;
	}
	
	public void strokeArc(final int x, final int y, final int w, final int h, final int arcStart, final int arcAngle) {
		final Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		// Angles are negated because Android sweeps clockwise with y pointing down, so arcStart 0
		// with arcAngle 90 runs from three o'clock up to twelve o'clock. The bounds grow by one
		// pixel to take in the right and bottom edges.
		canvas.drawArc(new RectF(x, y, x + w + 1, y + h + 1), -arcStart, -arcAngle, false, paint);
		paint.setStyle(style);
	}
	
	public void strokeRoundRect(final int x, final int y, final int w, final int h, final int arcW, final int arcH) {
		final Paint.Style style = paint.getStyle();
		// Anti-aliasing is on for the curve and is left off afterwards, whatever it was before.
		// Arc sizes are halved into radii with integer division, so arcW 5 gives radius 2.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2, arcH / 2, paint);
		paint.setAntiAlias(false);
		paint.setStyle(style);
	}
	
	public void fillArc(final int x, final int y, final int w, final int h, final int arcStart, final int arcAngle) {
		final Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(new RectF(x, y, x + w + 1, y + h + 1), -arcStart, -arcAngle, false, paint);
		paint.setStyle(style);
	}
	
	public void fillRoundRect(final int x, final int y, final int w, final int h, final int arcW, final int arcH) {
		final Paint.Style style = paint.getStyle();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2, arcH / 2, paint);
		paint.setAntiAlias(false);
		paint.setStyle(style);
	}

	/**
	 * Example: 0x00ff0000 is stored as 0xffff0000, while 0x80ff0000 keeps its alpha.
	 */
	public void setColor(final int color) {
		// a color without alpha bits is drawn fully opaque
		if((color & 0xff000000) != 0)
			paint.setColor(color);
		else
	    	paint.setColor(color | 0xff000000);
	}

	@Override
	public void setMode(final int color) {
		// Changes only the alpha of the current paint color. drawImageAnchored blends only for
		// values from 1 to 254.
		paint.setAlpha(color);
	}
	
	public void setShadow(final boolean enable) {
		if(enable) {
			if(shadowRadius == 0) {
				// Takes one percent of the smaller side, for example 4 for a 480x800 canvas. Below
				// 100 pixels this gives 0, so it is recomputed on the next call.
				shadowRadius = canvas.getWidth() > canvas.getHeight() ? canvas.getHeight() / 100 : canvas.getWidth() / 100;
			}
			paint.setShadowLayer(shadowRadius, 2, 2, 0xff000000);
		} else {
			paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0x00000000);
		}
	}

	public void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
		final Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		final Path path = new Path();
		// The fill closes the path from the third point back to the first.
		path.moveTo(x1, y1); path.lineTo(x2, y2); path.lineTo(x3, y3);
		canvas.drawPath(path, paint);
		paint.setStyle(style);
	}
	
	public void fillRect(final int x, final int y, final int w, final int h) {
		final Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new RectF(x, y, x + w, y + h), paint);
		paint.setStyle(style);
	}
	
	public void strokeRect(final int x, final int y, final int w, final int h) {
		final Paint.Style style = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(new RectF(x, y, x + w, y + h), paint);
		paint.setStyle(style);
	}
	
	public void drawRotatedText(final String text, final int fontSize, final int x, final int y, final int angle) {
		// Draws with the default Font as the paint, using the painter's color and the given size.
		// The size is restored afterwards, but the color stays set on that Font. A nonzero angle
		// rotates around (x, y), with positive degrees turning clockwise on screen.
		final Font defFont = Font.getDefault();
		final float oldSize = defFont.getTextSize();
		defFont.setColor(paint.getColor());
		defFont.setTextSize(fontSize);

		if(angle != 0) {
			final Matrix translator = new Matrix();
			translator.setTranslate(x, y);
			translator.preRotate(angle);
			canvas.save(); canvas.concat(translator);
			canvas.drawText(text, 0f, 0f, defFont);
			canvas.restore();
		} else {
			canvas.drawText(text, x, y, defFont);
		}

		defFont.setTextSize(oldSize);
	}
	
	
	public void drawTextWithAnchor(final String text, final int fontSize, final int x, final int y, final int angle, final int anchor) {
		final Font defFont = Font.getDefault();
		final float oldSize = defFont.getTextSize();
		defFont.setColor(paint.getColor());
		defFont.setTextSize(fontSize);

		int aX = 0, aY = 0;
		// Anchor 0 is treated as 20. The text is drawn and its offsets are measured through
		// Font.getDefault().
		final int anchorVal = ((anchor == 0) ? 20 : anchor);

		// ascent is negative, so top anchoring moves the baseline down: ascent -12 gives aY = 12.
		// The offsets apply inside the rotated frame, so they turn with the text.
		if ((anchorVal & 0x10) != 0)		aY = 0 - defFont.getFontMetricsInt().ascent;
		else if ((anchorVal & 0x20) != 0)	aY = 0 - defFont.getFontMetricsInt().descent;

		if ((anchorVal & 0x01) != 0)
			aX = (int) (0 - defFont.measureText(text) / 2);
		else if ((anchorVal & 0x08) != 0)
			aX = (int) (0 - defFont.measureText(text));

		final Matrix translator = new Matrix();
		translator.setTranslate(x, y);
		translator.preRotate(angle);
		canvas.save(); canvas.concat(translator);
		canvas.drawText(text, aX, aY, defFont);
		canvas.restore();

		defFont.setTextSize(oldSize);
	}
	
	
	public boolean drawTextSnapped(	final String text, int x, int y, final int anchor,
									final int[] textXY, final int tolX, final int tolY, Rect textBounds) {
		boolean result = false;

		// Without caller bounds, the text is measured with the painter's font into a Rect kept for
		// reuse.
		if (textBounds == null) {
			if (this.textBounds == null)
				this.textBounds = new Rect();
			font.getTextBounds(text, 0, text.length(), this.textBounds);
			textBounds = this.textBounds;
		}
		// Shift the position by the anchor
		if ((anchor & 0x10) != 0)
			y -= textBounds.top;
		// Each flag is tested on its own, so 0x10 together with 0x02 applies both shifts. Bounds
		// top is negative above the baseline, which makes these shifts move the text down.
		if ((anchor & 0x02) != 0)
			y -= textBounds.top / 2;
		if ((anchor & 0x08) != 0)
			x -= textBounds.right - textBounds.left;
		if ((anchor & 0x01) != 0)
			x -= (textBounds.right + textBounds.left) / 2;

		// Keep the last position unless it moved by at least the tolerance
		if(textXY != null) {
			// Example: with a last position of {100, 50}, new x 103 and tolX 5, dX is 3 and x
			// stays at 100. New x 106 gives dX 6, stores 106 and returns true. textXY needs at
			// least two entries.
			int dX = textXY[0] - x, dY = textXY[1] - y;
			if (dX < 0)
				dX = dX * -1;
			if (dY < 0)
				dY = dY * -1;

			if (dX >= tolX) {
				textXY[0] = x; result = true;
			} else
				x = textXY[0];

			if (dY >= tolY) {
				textXY[1] = y; result = true;
			} else
				y = textXY[1];
		}
		font.setColor(paint.getColor());
		canvas.drawText(text, x, y, font);
		return result;
	}

	public void drawText(final String text, final int x, final int y, final int anchor) {
		int aX = x, aY = y;
		final int anchorVal = ((anchor == 0) ? 20 : anchor);

		// Same anchor rules as drawTextWithAnchor, but with the painter's font at its current size
		// and no rotation.
		if ((anchorVal & 0x10) != 0)		aY -= font.getFontMetricsInt().ascent;
		else if ((anchorVal & 0x20) != 0)	aY -= font.getFontMetricsInt().descent;

		if ((anchorVal & 0x01) != 0)
			aX = (int) (aX - font.measureText(text) / 2);
		else if ((anchorVal & 0x08) != 0)
			aX = (int) (aX - font.measureText(text));

		font.setColor(paint.getColor());
		canvas.drawText(text, aX, aY, font);
	}
	
	/**
	 * Draws the whole image scaled into the given rectangle.
	 * 
	 * @param source	image to draw
	 * @param x			in pixels
	 * @param y			in pixels
	 * @param w			in pixels
	 * @param h			in pixels
	 * @param smooth	filter the bitmap while scaling
	 */
	@Override
	public void drawTexture(BitmapImage source, final int x, final int y, final int w, final int h, final boolean smooth) {
		if(source.bitmap.isRecycled()) {
			return;
		}

		// Filtering is turned off again after a smooth draw, even if setSmooth had turned it on.
		if(smooth)
			paint.setFilterBitmap(true);
		srcBounds.set(0, 0, source.getWidth(), source.getHeight());
		dstBounds.set(x, y, x + w, y + h);
		canvas.drawBitmap(source.bitmap, srcBounds, dstBounds, paint);
		if(smooth)
			paint.setFilterBitmap(false);
	}

    public void drawImageAnchored(final BitmapImage image, final int x, final int y, final int anchor) {
		int drawX = x, drawY = y;
		Paint blend = null;
		if(image == null)
				return;

		// Within each axis the cases exclude each other: right takes precedence over center, and
		// bottom over center.
		final int aX = ((anchor == 0) ? 20 : anchor);
		if ((aX & 0x08) != 0)
			drawX -= image.getWidth();
		else if ((aX & 0x01) != 0)
			drawX -= image.getWidth() / 2;
		
		if ((aX & 0x20) != 0)
			drawY -= image.getHeight();
		else if ((aX & 0x02) != 0)
			drawY -= image.getHeight() / 2;
		
		final int alpha = paint.getAlpha();
		// The paint is passed only for partial alpha. At 0 or 255 the bitmap is drawn with no
		// paint.
		if(alpha != 0 && alpha != 255)
			blend = paint;

		if(image.bitmap != null && !image.bitmap.isRecycled()) {
			canvas.drawBitmap(image.bitmap, drawX, drawY, blend);
		}
    }

	public void drawImageRegion(final BitmapImage source, int xSrc, int ySrc, int width, int height, final int transform, int xDest, int yDest, final int anchor) {

		if(source == null || source.bitmap == null || source.bitmap.isRecycled()) {
			return;
		}

		if (((xSrc + width) > source.width) || ((ySrc + height) > source.height) || (width < 0) || (height < 0) || (xSrc < 0) || (ySrc < 0))
			throw new IllegalArgumentException("Area out of Image");

		// A mutable image whose cached painter is this one is the draw target itself.
		if (source.mutable && source.cachedCanvas == this)
			throw new IllegalArgumentException("Image is source and target");

		Bitmap transBitmap = null;

		// Cases 3 to 7 build a transformed copy. The other cases draw the plain source
		// region.
		switch (transform) {
		case 0:
			break;
		case 1:
			transBitmap = null;
			break;
		case 2:
			transBitmap = null;
			break;
		case 3: {
			final Matrix rot180 = new Matrix();
			rot180.preRotate(180);
			transBitmap = Bitmap.createBitmap(source.bitmap, xSrc, ySrc, width, height, rot180, true);
			break;
		}
		case 4: {
			final Matrix mirRot270 = new Matrix();
			mirRot270.preRotate(270);
			mirRot270.preScale(-1, 1);
			transBitmap = Bitmap.createBitmap(source.bitmap, xSrc, ySrc, width, height, mirRot270, true);
			// A quarter turn lays the copy on its side, so width and height swap to size the
			// destination. Cases 5, 6 and 7 do the same.
			final int Temp = width;
			width = height;
			height = Temp;
			break;
		}
		case 5: {
			final Matrix rot90 = new Matrix();
			rot90.preRotate(90);
			transBitmap = Bitmap.createBitmap(source.bitmap, xSrc, ySrc, width, height, rot90, true);
			final int Temp = width;
			width = height;
			height = Temp;
			break;
		}
		case 6: {
			final Matrix rot270 = new Matrix();
			rot270.preRotate(270);
			transBitmap = Bitmap.createBitmap(source.bitmap, xSrc, ySrc, width, height, rot270, true);
			final int Temp = width;
			width = height;
			height = Temp;
			break;
		}
		case 7: {
			final Matrix mirRot90 = new Matrix();
			mirRot90.preRotate(90);
			mirRot90.preScale(-1, 1);
			transBitmap = Bitmap.createBitmap(source.bitmap, xSrc, ySrc, width, height, mirRot90, true);
			final int Temp = width;
			width = height;
			height = Temp;
			break;
		}
		default:
			throw new IllegalArgumentException("Bad transform");
		}

		// Anchor-Check
		int anchorVal = (anchor == 0) ? 20 : anchor;
		// Each axis must have exactly one flag set, and 0x40 or any bit above 0x7f is rejected.
		// 0x10 and 0x04 need no shift.
		boolean bad = false;
		// Invalid Bits
		if (((anchorVal & 0x7f) != anchorVal) || ((anchorVal & 0x40) != 0))
			bad = true;
		// Vertical Anchors
		if ((anchorVal & 0x10) != 0) {
			if ((anchorVal & 0x22) != 0)
				bad = true;
		} else {
			// Bottom moves up by height - 1 and center by (height - 1) >>> 1, so height 10 gives 9
			// and 4.
			if ((anchorVal & 0x20) != 0) {
				if ((anchorVal & 0x02) != 0)
					bad = true;
				else
					yDest -= (height - 1);
			} else {
				if ((anchorVal & 0x02) != 0)
					yDest -= (height - 1) >>> 1;
				else
					bad = true;
			}
		}
		// Horizontal Anchors
		if ((anchorVal & 0x04) != 0) {
			if ((anchorVal & 0x09) != 0)
				bad = true;
		} else {
			if ((anchorVal & 0x08) != 0) {
				if ((anchorVal & 0x01) != 0)
					bad = true;
				else
					xDest -= (width - 1);
			} else {
				if ((anchorVal & 0x01) != 0)
					xDest -= (width - 1) >>> 1;
				else
					bad = true;
			}
		}
		if (bad)
			throw new IllegalArgumentException("Bad Anchor");
		// The destination takes the possibly swapped size. srcRect serves only the cases without a
		// copy, and their size never swaps.
		dstRect.left = xDest;
		dstRect.top = yDest;
		dstRect.right = xDest + width;
		dstRect.bottom = yDest + height;

		if (transBitmap == null) {
			srcRect.left = xSrc;
			srcRect.top = ySrc;
			srcRect.right = xSrc + width;
			srcRect.bottom = ySrc + height;

			canvas.drawBitmap(source.bitmap, srcRect, dstRect, paint);
		} else {
			// The whole transformed copy is drawn, since it already holds only the region.
			canvas.drawBitmap(transBitmap, null, dstRect, paint);
		}
	}
	
	public void drawRgb(final int[] rgbData, final int offset, final int scanlength, final int x, final int y, final int width, final int height, final boolean processAlpha) {
		if(rgbData == null) throw new NullPointerException();
		// An empty area returns after the null check and before any bounds check.
		if(width == 0 || height == 0) return;
		
		final int rgbLen = rgbData.length;
		// For a non-negative scanlength, the last index tested is (height - 1) * scanlength +
		// width - 1, and it must be below the array length. Height 3, scanlength 10 and width 4
		// give 23, which needs 24 entries.
		if (width < 0 || height < 0 || offset < 0 || offset >= rgbLen || ((scanlength >= 0) ? ((height - 1) * scanlength + width - 1 >= rgbLen) : ((height - 1) * scanlength < 0)))
				throw new ArrayIndexOutOfBoundsException();
		
		canvas.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, paint);
		
	}
	

	@Override
	public void setOffset(float amount) {
        // Scales about the center of the size given at construction.
        canvas.scale(amount, amount, width / 2, height / 2);
	}
	
	@Override
	public void setSpeed(float speed) {
        canvas.rotate(speed, width / 2, height / 2);
	}
	
	@Override
	public void reset() {
		// savedClip receives a copy of the values, so stop undoes later clip changes. Each stop
		// has to follow a reset to balance canvas.save and canvas.restore.
		savedClip.set(clip);
		canvas.save();
	}
	
	public void reset2() {
	}
	
	@Override
	public void stop() {
		clip.set(savedClip);
		canvas.restore();
	}
	
	public void onSizeChanged(int w, int h) {
	}
	
	@Override
	public void setSmooth(boolean smooth) {
		// Stays in effect for later bitmap draws until changed again.
		paint.setFilterBitmap(smooth);
	}
}
