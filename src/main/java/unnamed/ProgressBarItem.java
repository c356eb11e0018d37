/*
 * A list row that fills its background and draws the chart 3 pixels inset; setProgress moves the
 * chart's cursor.
 */
package unnamed;

class ProgressBarItem extends ListItem {
	TrackProfileChart bar;

	public void setProgress(float progress) {
		bar.setCursor(progress);
	}

	public void draw(int x, int y, CanvasPainter painter) {

		x += originX;
		y += originY;
		painter.setColor(-520093697);
		painter.fillRect(x, y, width, height);

		bar.drawAt(x + 3, y + 3, painter);
	}

	public int measure(int height) {
		return -1;
	}
}
