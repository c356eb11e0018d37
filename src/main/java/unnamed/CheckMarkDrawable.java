package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import javax.microedition.midlet.MIDlet;

/**
 * A checkbox square drawn in code, with a check mark when checked.
 */
class CheckMarkDrawable extends CachedStateDrawable {
	private final boolean checked;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	CheckMarkDrawable(boolean checked) {
		this.checked = checked;
	}

	/**
	 * The button drawable for a checkbox: the marked square while checked, the empty one else.
	 */
	static Drawable createCheckboxDrawable() {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_checked }, new CheckMarkDrawable(true));
		d.addState(new int[] {}, new CheckMarkDrawable(false));
		return d;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		int border = Math.max(1, r.width() / 12);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff053868);
		canvas.drawRect(r, paint);
		paint.setColor(0xffffffff);
		canvas.drawRect(r.left + border, r.top + border, r.right - border, r.bottom - border, paint);
		if (checked) {
			Path mark = new Path();
			mark.moveTo(r.left + r.width() * 0.2f, r.top + r.height() * 0.5f);
			mark.lineTo(r.left + r.width() * 0.42f, r.top + r.height() * 0.75f);
			mark.lineTo(r.left + r.width() * 0.82f, r.top + r.height() * 0.22f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(border * 2.5f);
			paint.setColor(0xff0a9a0a);
			canvas.drawPath(mark, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return MIDlet.a(24);
	}

	@Override
	public int getIntrinsicHeight() {
		return MIDlet.a(24);
	}
}
