package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import javax.microedition.midlet.MIDlet;

/**
 * A dropdown background drawn in code: a dark field for the spinner's white text, with a downward
 * arrow at the right, where the padding keeps the text clear of the arrow.
 */
class ComboArrowDrawable extends CachedStateDrawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	static Drawable createComboArrowDrawable() {
		return new ComboArrowDrawable();
	}

	private int arrowWidth() {
		return MIDlet.a(24);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		paint.setColor(0xff053868);
		canvas.drawRect(r, paint);
		int w = arrowWidth();
		float cx = r.right - w / 2f;
		float cy = r.exactCenterY();
		Path arrow = new Path();
		arrow.moveTo(cx - w / 4f, cy - w / 8f);
		arrow.lineTo(cx + w / 4f, cy - w / 8f);
		arrow.lineTo(cx, cy + w / 8f);
		arrow.close();
		paint.setColor(0xffffffff);
		canvas.drawPath(arrow, paint);
	}

	@Override
	public boolean getPadding(Rect padding) {
		int p = MIDlet.a(4);
		padding.set(p, p, arrowWidth() + p, p);
		return true;
	}
}
