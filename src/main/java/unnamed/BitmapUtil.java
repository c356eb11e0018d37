/*
 * Decodes images from input streams, closing the stream in every case, and draws two generated
 * bitmaps: a plain white one and a grey placeholder with a centred logo. The decode methods turn a
 * missing stream into an IOException and rethrow ordinary exceptions unchecked. Other throwables,
 * such as memory errors, are shown through Logger and yield a null image. The placeholder logo is
 * loaded once and kept in static fields for later calls.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	public static byte[] jpegMagic = new byte[] {
		(byte) 0xffffffff, (byte) 0xffffffd8, (byte) 0xffffffff, (byte) 0xffffffe0
	};

	private static BitmapImage logoBitmap;

	private static int logoHalfSize;

	private static int defaultSampleSize = 2;

	/**
	 * Pack entries that can hand over their bytes are decoded from one byte array, and the result
	 * is null when readAll returns null. Every other stream is decoded directly.
	 */
	public static BitmapImage decodeStream(InputStream stream) {
		try {
			BitmapImage image = null;
			if (stream == null) {
				throw new IOException(GermanUiStrings.ImageMissingError);
			}
			try {
				if (stream instanceof PackEntryStream) {
					PackEntryStream peStream = (PackEntryStream) stream;
					if (peStream.hasBytes()) {
						byte[] data = peStream.readAll();
						image = (data != null)
								? BitmapImage.decodeBytes(data, 0, data.length, false)
								: null;
					} else {
						image = BitmapImage.decodeStream(stream);
					}
				} else {
					image = BitmapImage.decodeStream(stream);
				}
			} catch (Exception e) {
				// Exceptions propagate to the caller. Only non-Exception throwables are reported,
				// and they leave image as null.
				throw e;
			} catch (Throwable e) {
				Logger.showError(GermanUiStrings.ImageMemoryError, e);
			} finally {
				stream.close();
			}
			return image;
		} catch (Throwable t) {
			// rethrowUnchecked lets the checked IOException leave a method that declares none. The
			// throw keyword only meets Java's rule that the method must return or throw, since the
			// helper itself never returns.
			throw rethrowUnchecked(t);
		}
	}

	public static BitmapImage decodeSampled(InputStream stream, int sampleSize) {
		try {
			BitmapImage image = null;
			if (stream == null) {
				throw new IOException(GermanUiStrings.ImageMissingError);
			}
			try {
				image = TextureUtil.loadBitmap(stream, sampleSize);
			} catch (Exception e) {
				throw e;
			} catch (Throwable e) {
				Logger.showError(GermanUiStrings.ImageMemoryError, e);
			} finally {
				stream.close();
			}
			return image;
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	public static BitmapImage createWhiteBitmap(int width, int height) {
		BitmapImage image = ImageBuffer.createImage(width, height, false);
		CanvasPainter g = image.getCanvas();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		return image;
	}

	public static BitmapImage createMapPlaceholder(int width, int height) {
		BitmapImage image = ImageBuffer.createImage(width, height, false);
		CanvasPainter g = image.getCanvas();

		g.setColor(0xFFDDDDDD);
		g.fillRect(0, 0, width, height);
		g.setColor(0x0000FF);
		g.strokeRect(0, 0, width, height);
		int y = height / 2;
		int x = width / 2;
		// The logo is cached on first use, and logoHalfSize comes from its width alone. Example: a
		// 32-pixel-wide logo gives 16, so on a 200x100 placeholder it is drawn at (84, 34).
		if (BitmapUtil.logoBitmap == null) {
			BitmapUtil.logoBitmap = IconLoader.loadIconFallback("l_map.png");
			BitmapUtil.logoHalfSize = BitmapUtil.logoBitmap.getWidth() / 2;
		}
		g.drawImageAnchored(BitmapUtil.logoBitmap, x - BitmapUtil.logoHalfSize,
				y - BitmapUtil.logoHalfSize, 20);
		return image;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable is thrown unchanged, and callers
		// need no throws clause.
		throw (T) thrown;
	}
}
