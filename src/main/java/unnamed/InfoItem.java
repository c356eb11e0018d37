/*
 * A list row with a label of one or two lines and a value to its right. setLabels sizes the row
 * and the label column and then calls setValue, which picks a font for the value. containsPoint
 * and onPress set the highlight that draw uses.
 */
package unnamed;

class InfoItem extends ListItem {
	static Font defaultColor = GameMain.fontPlainSmall;
	protected String title;
	protected String subtitle;
	protected String value;
	public int valueWidth;
	/**
	 * setValue only steps this to smaller fonts, so a later, shorter value keeps the small font.
	 */
	Font state = GameMain.fontItalicMedium;
	protected boolean highlighted = false;

	public InfoItem() {
	}

	protected void onClick(int x, int y) {
	}

	/**
	 * Order: italic medium, italic small, bold medium, bold small, plain medium; any other font
	 * maps to plain small.
	 */
	private Font nextState(Font style) {
		return (style == GameMain.fontItalicMedium) ? GameMain.fontItalicSmall
				: (style == GameMain.fontItalicSmall) ? GameMain.fontBoldMedium
						: (style == GameMain.fontBoldMedium) ? GameMain.fontBoldSmall
								: (style == GameMain.fontBoldSmall) ? GameMain.fontPlainMedium : GameMain.fontPlainSmall;
	}

	public boolean containsPoint(int x, int y) {
		if (hitTest(x, y)) {
			highlighted = true;
			return true;
		} else {
			highlighted = false;
			return false;
		}
	}

	public boolean onPress(int x, int y) {
		highlighted = false;
		if (hitTest(x, y)) {
			onClick(x, y);
			return true;
		}
		return false;
	}

	public void setValue(String valueString) {
		value = valueString;

		int count = 0;
		// Same as valueWidth + 10 + text width > width; e.g. width 200 and valueWidth 80 fit text
		// up to 110 pixels.
		while (originX + valueWidth + 3 + 5 + state.stringWidth(value) + 2 > originX + width) {
			state = nextState(state);
			if (state == GameMain.fontPlainSmall) {
				break;
			}
			count++;
			if (count > 6) {
				break;
			}
		}
	}

	public void setLabels(int width, String titleString, String valueString) {
		title = titleString;
		// Base height is the value font plus 11, raised to the label lines' height plus 6 if that
		// is taller.
		height = state.getHeight() + 5 + 6;
		this.width = width;
		valueWidth = 0;
		int p = defaultColor.getHeight() + 6;
		if (title != null) {
			int index = title.indexOf('\n');
			if (index >= 0) {
				title = titleString.substring(0, index);
				index++;
				subtitle = titleString.substring(index);
				p += defaultColor.getHeight();
			}

			valueWidth = defaultColor.stringWidth(title);
			if (subtitle != null) {
				int w = defaultColor.stringWidth(subtitle);
				if (w > valueWidth) {
					valueWidth = w;
				}
			}
			if (p > height) {
				height = p;
			}
		}
		// Runs last because it measures against the width and valueWidth set above.
		setValue(valueString);
	}

	public void draw(int x, int y, CanvasPainter painter) {
		x += originX;
		y += originY;
		if (highlighted) {
			painter.setColor(GameMain.textColor);
		} else {
			painter.setColor(-520093697);
		}
		painter.fillRect(x, y, width, height);
		painter.setColor(5263440);
		if (title != null) {
			painter.setFont(defaultColor);
			painter.drawText(title, x + 3, y + 3, 20);
			if (subtitle != null) {
				painter.drawText(subtitle, x + 3, y + defaultColor.getHeight() + 3, 20);
			}
		}
		painter.setColor(0);
		painter.setFont(state);
		if (title != null) {
			painter.drawText(value, x + valueWidth + 3 + 5, y + 3, 20);
		} else {
			painter.drawText(value, x + 3, y + 3, 20);
		}
	}

	public int measure(int height) {
		return -1;
	}
}
