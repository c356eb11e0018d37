/*
 * Wraps an Android Bitmap as an image. Its factories build blank, decoded, pixel-built or
 * cropped-and-rotated images, and each passes through the public constructor, which rejects a null
 * bitmap. Width, height and mutability are read once at construction. getCanvas reuses one
 * CanvasPainter per image and reattaches it to a fresh Canvas on each call. setDirty either
 * recycles at once or hands this Runnable to ScreenManager.instance.runOnUi, so run frees the
 * bitmap and its scaled copies later.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;

import java.io.InputStream;

public class BitmapImage implements TextureSource, Runnable {

	public Bitmap bitmap;
	/**
	 * Filled by buildScaledBitmaps. Entry 0 is bitmap itself, and only the first scaleCount
	 * entries are set.
	 */
	public Object[] scaledBitmaps;
	public int scaleCount;
	/**
	 * Reused by getCanvas. CanvasPainter.drawImageRegion compares it with the target painter to
	 * reject drawing a mutable image onto itself.
	 */
	CanvasPainter cachedCanvas;
    private Picture picture = null;
	int width, height;
	boolean mutable;
	/**
	 * Shared by all decode methods, and each one sets inSampleSize and inPreferredConfig before
	 * decoding, so settings from an earlier call never carry over.
	 */
	static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	@Override
	public BitmapImage getTexture() {
		return null;
	}
	
	/**
	 * Halves each side until it reaches 1, stopping after the 1x1 copy or after 11 entries.
	 * Example: 8x4 yields 4x2, 2x1 and 1x1, so the loop leaves i at 4 and scaleCount is 4, the
	 * original included.
	 */
	public void buildScaledBitmaps() {
		if(bitmap == null) {
			return;
		}
		Bitmap theScale = bitmap;
		int w = getWidth(), h = getHeight();
		Object[] theScales = new Object[11];
		boolean requestFinish = false;
		theScales[0] = bitmap;
		int i;

		for(i = 1; i < theScales.length && !requestFinish; i++)	{
			w = (w > 1) ? w / 2 : w;
			h = (h > 1) ? h / 2 : h;
			if(w == 1 && h == 1) {
				requestFinish = true;
			}

			theScale = Bitmap.createScaledBitmap(theScale, w, h, true);
			theScales[i] = theScale;
		}
		scaledBitmaps = theScales;
		scaleCount = i;
	}

	/**
	 * Uses ARGB_4444 when alpha is wanted and RGB_565 otherwise. Size and mutability stay unset if
	 * createBitmap returned null.
	 */
	BitmapImage(final int width, final int height, boolean useAlpha) {
		this.bitmap = Bitmap.createBitmap(width, height, (useAlpha) ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
		if(bitmap != null) {
			this.width = bitmap.getWidth(); this.height = bitmap.getHeight();
			mutable = bitmap.isMutable();
		}
	}
	
	public BitmapImage(final Bitmap bitmap) {
		this.bitmap = bitmap;
		if(this.bitmap == null) throw new IllegalArgumentException("Bitmap Format");
		width = this.bitmap.getWidth(); height = this.bitmap.getHeight();
		mutable = this.bitmap.isMutable();
	}

	public static BitmapImage createImage(final int width, final int height) {
		return createImageWithAlpha(width, height, true);
	}
	
	/**
	 * Any Throwable from creation, out-of-memory errors included, is rethrown as
	 * IllegalArgumentException carrying the requested size.
	 */
	public static BitmapImage createImageWithAlpha(final int width, final int height, boolean alpha) {
		if(width <= 0 || height <= 0) throw new IllegalArgumentException("w " + width + " h " + height);
		try {
			return new BitmapImage(width, height, alpha);
		} catch(Throwable t) {
			throw new IllegalArgumentException("w " + width + " h " + height + " " + t);
		}
	}

	public static BitmapImage decodeBytes(final byte[] imageBytes, final int offset, final int length, boolean clean) {
		// offset must fall inside the array, so an empty array always throws. When BitmapFactory
		// cannot decode the data it returns null, and the constructor then throws.
		if(offset < 0 || offset >= imageBytes.length || length < 0 || offset + length > imageBytes.length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		decodeOptions.inSampleSize = 1;
		decodeOptions.inPreferredConfig = (clean) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		return new BitmapImage(BitmapFactory.decodeByteArray(imageBytes, offset, length, decodeOptions));
	}
	
	public static BitmapImage transformImage(BitmapImage original, int x, int y, int w, int h, int transform) {
		// Only values 0 to 7 pass. Values 3, 5 and 6 rotate by 180, 90 and 270 degrees, and the
		// others only crop.
		if((transform & ~7) != 0) throw new IllegalArgumentException();
		if (x < 0 || y < 0 || (x + w) > original.getWidth() || (y + h) > original.getHeight() || w <= 0 || h <= 0)
			throw new IllegalArgumentException();
		
		// nothing to crop or rotate
		if (x == 0 && y == 0 && w == original.getWidth() && h == original.getHeight()
				&& transform == 0)
			return original;
		
		Matrix mat = new Matrix();
		float rotation = 0;

		switch (transform) {
		case 3:
			rotation = 180;
			break;
		case 5:
			rotation = 90;
			break;
		case 6:
			rotation = 270;
			break;
		default:
			break;
		}
		
		mat.preRotate(rotation);
		
		return new BitmapImage(Bitmap.createBitmap(original.bitmap, x, y, w, h, mat, true));
	}
	
	public CanvasPainter getCanvas() {
		// A new Canvas is built on every call so drawing reaches the current bitmap. The color
		// reset goes through setColor, which turns 0x00000000 into opaque black.
		Canvas drawCanvas = new Canvas(bitmap);
		drawCanvas.clipRect(0, 0, getWidth(),getHeight());

		if(cachedCanvas == null) {
			cachedCanvas = new CanvasPainter(drawCanvas, getWidth(), getHeight());
		} else {
			cachedCanvas.attachCanvas(drawCanvas);
		}
		
		cachedCanvas.setColor(0x00000000);
        cachedCanvas.translate(-cachedCanvas.getTranslateX(), -cachedCanvas.getTranslateY());
		return cachedCanvas;
	}
	
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public boolean isMutable() {
		return mutable;
	}
	
	// frees the bitmap and all scaled copies
	@Override
	public void run() {
		// Entry 0 of scaledBitmaps is this same bitmap, already recycled at this point, so the
		// isRecycled check skips it; the null check skips unfilled slots.
		if(bitmap != null) {
			bitmap.recycle();
		}
		if(scaledBitmaps != null) {
			for(int i = 0; i < scaledBitmaps.length; i++) {
				Bitmap theScale = (Bitmap)scaledBitmaps[i];
				if(theScale != null && (!theScale.isRecycled())) {
					theScale.recycle();
				}
			}
		}
	}
	
	public void recycle() {
		setDirty(true);
	}
	
	@Override
	public void setDirty(final boolean deferred) {
		// If ScreenManager.instance is null, a deferred call does nothing and the bitmap stays
		// allocated.
		if(bitmap == null || bitmap.isRecycled()) return;
		if(deferred) {
			if(ScreenManager.instance != null)
				ScreenManager.instance.runOnUi(this);
		} else {
			run();
		}
	}
	
	public static BitmapImage decodeStream(final InputStream istream) {
		decodeOptions.inSampleSize = 1;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		return new BitmapImage(BitmapFactory.decodeStream(istream, null, decodeOptions));
	}
	
	public static BitmapImage decodeStreamSampled(final InputStream istream, final int sampling) {
		decodeOptions.inSampleSize = sampling;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		return new BitmapImage(BitmapFactory.decodeStream(istream, null, decodeOptions));
	}

	public static BitmapImage createFromPixels(int[] pixels, int width, int height, boolean hasAlpha) {
		if(width > 0 && height > 0) {
			// Needs width * height ints, for example 12 for a 4x3 image.
			if(width * height > pixels.length) throw new ArrayIndexOutOfBoundsException();
			return new BitmapImage(Bitmap.createBitmap(pixels, width, height, (hasAlpha)?Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
		} else {
			throw new IllegalArgumentException();
		}
	}
	
	public void getPixels(int[] outInts, int offset, int stride, int x, int y, int width, int height) {
		if(bitmap != null) {
			bitmap.getPixels(outInts, offset, stride, x, y, width, height);
		}
	}
}
