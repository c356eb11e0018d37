/*
 * A list row drawn as a framed button with its value centered; a tap on it runs the subclass's
 * onActivate.
 */
package unnamed;

abstract class ActionItem extends InfoItem {
	protected void onClick(int x, int y) {
		onActivate();
	}

	public void draw(int x, int y, CanvasPainter painter) {
		int d = 3;
		int w = 0;
		// When highlighted, the frame insets grow from 3 to 6 pixels horizontally and from 0 to 3
		// vertically.
		if (highlighted) {
			d = 6;
			w = 3;
		}
		x += originX;
		y += originY;
		painter.setFont(state);
		Button2.drawFrame(painter, x + d, y + w, width - d * 2, height - w * 2);
		painter.setColor(16777215);
		painter.drawText(value, width / 2 + x, y + 3, 17);
	}

	protected abstract void onActivate();
}
