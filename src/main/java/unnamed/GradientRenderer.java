package unnamed;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Paints a background: a colour fading top to bottom to a darker shade, or a plain fill.
 * Translucent colours keep their alpha only while transparency is switched on.
 */
public class GradientRenderer {

	/** The "transparency" setting. */
	private static boolean enabled = true;

	private final boolean gradient;
	private final boolean translucent;
	private int color = 0xFFFFFFFF;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public GradientRenderer(boolean gradient, boolean translucent) {
		this.gradient = gradient;
		this.translucent = translucent;
	}

	/** A translucent gradient for items of the given size. */
	public GradientRenderer(int x, int y, int w, int h, boolean translucent) {
		this(true, translucent);
	}

	/** Colour with alpha (0xAARRGGBB). */
	public void setColor(int argb) {
		this.color = argb;
	}

	public void draw(CanvasPainter g, int x, int y, int w, int h) {
		int top = this.translucent && enabled ? this.color : this.color | 0xFF000000;
		Paint paint = g.paint;
		int oldColor = paint.getColor();
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(top);
		if (this.gradient) {
			// The bottom is three quarters of the top's brightness.
			int bottom = top & 0xFF000000 | ((top >> 16 & 0xFF) * 3 / 4) << 16
					| ((top >> 8 & 0xFF) * 3 / 4) << 8 | (top & 0xFF) * 3 / 4;
			paint.setShader(new LinearGradient(0, y, 0, y + h, top, bottom, Shader.TileMode.CLAMP));
		}
		g.canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setShader(null);
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
	}
}
