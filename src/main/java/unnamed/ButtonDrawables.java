package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Button backgrounds drawn in code from one colour: a bordered fill, lighter while pressed.
 */
class ButtonDrawables extends CachedStateDrawable {
	private final int color;
	private final Paint paint = new Paint();

	ButtonDrawables(int color) {
		this.color = color;
	}

	static Drawable createButtonBackground(int color) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, new ButtonDrawables(lighter(color)));
		d.addState(new int[] {}, new ButtonDrawables(color));
		return d;
	}

	private static int lighter(int color) {
		return Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2,
				(Color.blue(color) + 255) / 2);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		paint.setColor(0xff404040);
		canvas.drawRect(r, paint);
		paint.setColor(color | 0xff000000);
		canvas.drawRect(r.left + 1, r.top + 1, r.right - 1, r.bottom - 1, paint);
	}
}
