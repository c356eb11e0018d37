/*
 * View based on QuickContactBadge that draws a split indicator from paths built once in the
 * constructor. The paths are an arrow, an optional cross and an optional set of three bars, and
 * their layout is mirrored for mode 1 versus any other mode. onDraw fills the arrow only while
 * highlighted, then draws the bars in mode 1 or the cross otherwise, in a fixed grey. The empty
 * onClick replaces the badge's own click handling.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.QuickContactBadge;

import javax.microedition.midlet.MIDlet;

class SplitIndicator extends QuickContactBadge {
	private Path arrowPath;
	private Path crossPath;
	private Path barsPath;
	private Paint paint;
	private boolean highlighted;
	private int mode;

	public SplitIndicator(int mode, int size, int inset, boolean hasCross, boolean hasBars) {
		super(MIDlet.a());
		// All coordinates derive from half the size and the inset. For example, with size 40 and
		// inset 4, half is 20 and the arrow ends at y 36.
		int half = size / 2;
		int strokeWidth = MIDlet.a(5);
		paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		arrowPath = new Path();
		int endY = half * 2 - inset;
		int endX;
		int tipX;
		int startX;
		if (1 == mode) {
			// With those numbers, mode 1 draws the arrow from (28,4) to its tip at (40,20) to
			// (28,36). Other modes draw it from (20,4) to (8,20) to (20,36).
			endX = inset * 2 + half;
			tipX = half * 2;
			startX = endX;
		} else {
			tipX = inset * 2;
			startX = half;
			endX = half;
		}
		arrowPath.moveTo(startX, inset);
		arrowPath.lineTo(tipX, half);
		arrowPath.lineTo(endX, endY);
		if (hasCross) {
			crossPath = new Path();
			int crossTop = inset * 2;
			int crossBottom = half * 2 - crossTop;
			int crossRight;
			int crossLeft;
			if (1 == mode) {
				crossRight = half;
				crossLeft = inset;
			} else {
				crossLeft = half + inset * 3;
				crossRight = half * 2 + crossTop;
			}
			crossPath.moveTo(crossLeft, crossTop);
			crossPath.lineTo(crossRight, crossBottom);
			crossPath.moveTo(crossRight, crossTop);
			crossPath.lineTo(crossLeft, crossBottom);
		}
		if (hasBars) {
			barsPath = new Path();
			int middleBarTop = half - inset;
			int bottomBarTop = half * 2 - inset * 3;
			int barRight;
			int barLeft;
			if (1 == mode) {
				barRight = inset * 3;
				barLeft = inset;
			} else {
				barRight = half * 2 + inset;
				barLeft = half * 2 - inset;
			}
			// Each bar is two insets tall, with tops at inset, half minus inset, and size minus
			// three insets.
			barsPath.addRect(barLeft, inset, barRight, inset * 2 + inset, Path.Direction.CW);
			barsPath.addRect(barLeft, middleBarTop, barRight, inset * 2 + middleBarTop, Path.Direction.CW);
			barsPath.addRect(barLeft, bottomBarTop, barRight, inset * 2 + bottomBarTop, Path.Direction.CW);
		}
		this.mode = mode;
	}

	public void setHighlighted(boolean flag) {
		highlighted = flag;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (highlighted) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(-1442498456);
			canvas.drawPath(arrowPath, paint);
		}

		// Set after the highlight fill, so the bars or cross never take the highlight colour.
		paint.setColor(-7303024);
		if (1 == mode) {
			if (barsPath != null) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(barsPath, paint);
			}
		} else {
			if (crossPath != null) {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(crossPath, paint);
			}
		}
	}

	@Override
	public void onClick(View view) {
	}
}
