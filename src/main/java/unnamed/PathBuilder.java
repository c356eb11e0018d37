/*
 * Wraps an Android Path with even-odd fill. It records a start point and the offset already
 * applied, so a finished path can be shifted and stroked again. Points with a coordinate outside
 * ±1,000,000 are dropped. applyEffect sets the painter's Paint to rounded corners or to a stamped
 * arrow or box dash sized from MapSymbols.penSize. Both dash effects are cached statically and
 * rebuilt when the pen size changes. Drawing goes through CanvasPainter.strokePath and fillPath.
 */
package unnamed;

import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;

public class PathBuilder {
	/**
	 * Corner radius 10, also composed into both dash effects.
	 */
	private static CornerPathEffect cornerEffect = new CornerPathEffect(10);
	private static ComposePathEffect dashEffect = null;
	private static ComposePathEffect trailEffect = null;

	public Path p;
	private int startX;
	private int startY;

	public PathBuilder() {
		super();
		p = new Path();
		p.setFillType(Path.FillType.EVEN_ODD);
	}

	/**
	 * Arrow stamp pointing along +x; for penSize 8, r=4 gives points (4,0), (0,-4), (8,-4),
	 * (12,0), (8,4), (0,4).
	 */
	private static Path createArrow() {
		Path arrow = new Path();

		int r = MapSymbols.penSize / 2;
		arrow.moveTo(r, 0);

		arrow.lineTo(0, -r);
		arrow.lineTo(2 * r, -r);
		arrow.lineTo(3 * r, 0);
		arrow.lineTo(2 * r, r);
		arrow.lineTo(0, r);
		return arrow;
	}

	/**
	 * Square stamp 2r wide, centred on the x axis.
	 */
	private static Path createBox() {
		Path box = new Path();

		int r = MapSymbols.penSize / 2;
		box.moveTo(0, -r);
		box.lineTo(2 * r, -r);
		box.lineTo(2 * r, r);
		box.lineTo(0, r);
		box.lineTo(0, -r);
		return box;
	}

	/**
	 * Rewinds the path and clears the start, the applied offset and the dirty flag.
	 */
	public void reset() {
		p.rewind();
		this.lastX = 0;
		this.lastY = 0;
		this.startX = 0;
		this.startY = 0;
		this.dirty = false;
	}

	/**
	 * Each dash effect keeps its own cached scale, so switching between styles 2 and 3 rebuilds
	 * the effect that is needed.
	 */
	private int cachedScale = -1;
	private int cachedTrailScale = -1;
	private int lastX;
	private int lastY;
	private boolean dirty;

	public boolean hasNoStart() {
		// A start with either coordinate zero counts as no start.
		return this.startX == 0 || this.startY == 0;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void moveStart(int x, int y) {
		// Out-of-range points are ignored, so both the start and the path stay unchanged.
		if (!(-1000000 < x && x < 1000000 && -1000000 < y && y < 1000000))
			return;
		startX = x;
		startY = y;
		p.moveTo(x, y);
	}

	public void moveTo(int x, int y) {
		if (!(-1000000 < x && x < 1000000 && -1000000 < y && y < 1000000))
			return;
		p.moveTo(x, y);
	}

	public void lineTo(int x, int y) {
		if (!(-1000000 < x && x < 1000000 && -1000000 < y && y < 1000000))
			return;
		p.lineTo(x, y);
		// Only lineTo marks the path dirty; moves and arcs do not.
		dirty = true;
	}

	/* Style 1: rounded corners, 2: arrow dashes, 3: box dashes, else plain. */
	public void applyEffect(int s, CanvasPainter g2) {
		Paint paint;
		switch (s) {
		case 1:
			paint = g2.paint;
			paint.setAntiAlias(true);
			paint.setPathEffect(cornerEffect);
			break;

		case 3:
			// The stamp spacing is twice the pen size, with phase 1, and ROTATE turns each stamp
			// along the path direction.
			if (MapSymbols.penSize != cachedTrailScale) {
				trailEffect = new ComposePathEffect(new PathDashPathEffect(
						createBox(), MapSymbols.penSize * 2, 1,
						PathDashPathEffect.Style.ROTATE), cornerEffect);
				cachedTrailScale = MapSymbols.penSize;
			}
			g2.paint.setPathEffect(trailEffect);
			break;
		case 2:
			if (MapSymbols.penSize != cachedScale) {
				dashEffect = new ComposePathEffect(new PathDashPathEffect(
						createArrow(), MapSymbols.penSize * 2, 1,
						PathDashPathEffect.Style.ROTATE), cornerEffect);
				cachedScale = MapSymbols.penSize;
			}
			g2.paint.setPathEffect(dashEffect);
			break;

		default:
			paint = g2.paint;
			// Only the default style turns anti-aliasing off; styles 2 and 3 leave it as it was.
			paint.setAntiAlias(false);
			paint.setPathEffect(null);

		}
	}

	public void drawOn(CanvasPainter g2) {
		g2.strokePath(this);
	}

	public void fillOn(CanvasPainter g2) {
		g2.fillPath(this);
	}

	public void close() {
		p.close();
	}

	public void moveBy(CanvasPainter g2, int x, int y) {
		int offsetX = x - startX;
		int offsetY = y - startY;
		// Only the change from the last applied offset is added. For example, with start (10,10),
		// moveBy to (15,12) shifts by (5,2); a later move to (20,10) shifts by a further (5,-2).
		p.offset(offsetX - lastX, offsetY - lastY);
		lastX = offsetX;
		lastY = offsetY;
		g2.strokePath(this);
	}

	public float arcTo(int aX, int aY, int radius, float startAngle,
			float endAngle) {
		if (-1000000 < aX && aX < 1000000 && -1000000 < aY && aY < 1000000) {
			RectF rect = new RectF();
			rect.set((float) (aX - radius), (float) (aY - radius),
					(float) (aX + radius), (float) (aY + radius));
			// Both angles are negated, so the sweep runs the opposite way to Android's clockwise
			// convention; start 0 and end 90 sweeps -90. The radius is not range-checked, and
			// endAngle is returned even when the point is dropped.
			p.arcTo(rect, (float) -1.0 * startAngle, (endAngle - startAngle)
					* -1f);
		}

		return endAngle;
	}
}
