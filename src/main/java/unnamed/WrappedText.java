/*
 * Keeps text wrapped to maxWidth in a given font, rewrapping on each setText. draw stacks the
 * lines downward from y, one font height plus 3 pixels apart.
 */
package unnamed;

public class WrappedText {

	public WrappedText(Font font, String text, int maxWidth) {
		super();
		// Width and font must be set before setText, because wrapping reads them.
		this.maxWidth = maxWidth;
		this.font = font;
		this.setText(text);
	}
	private String text;
	private String[] lines;

	private int maxWidth;
	private Font font;

	public void draw(CanvasPainter g, int x, int y, int anchor) {

		drawLines(g, font, lines, x, y, anchor);
	}

	public void setText(String text) {
		this.text = text;
		lines = wrapLines(font, maxWidth, this.text);
	}

	/*
	 * Draw the specified strings line by line, starting with the
	 * specified y coordinate of the first line.
	 */
	private static void drawLines(CanvasPainter g, Font font, String[] lines, int x, int y, int anchor) {
		int lineHeight = font.getHeight() + 3;
		g.setFont(font);
		for (int i = 0; i < lines.length; ++i) {
			g.drawText(lines[i], x, y, anchor);
			y += lineHeight;
		}
	}

	/*
	 * Break a string into lines which are no wider than maxWidth when rendered
	 * in font.
	 */
	private static String[] wrapLines(Font font, int maxWidth, String str) {
		int index = 0;
		ObjectVector lines = new ObjectVector();

		String s;
		CodePointTokenizer t = new CodePointTokenizer(str.trim(), " -,\n", true);
		StringBuffer sb = new StringBuffer();
		int currentW = 0;
		while (t.hasMoreTokens()) {
			s = t.next();
			int w = font.stringWidth(s);

			// A line breaks on a newline token, or when the next token would overflow a non-empty
			// line. For example, with maxWidth 100, width 80 so far and a 30-wide token, the token
			// starts a new line. A single token wider than maxWidth still gets its own line.
			if (s.equals("\n") || currentW + w > maxWidth && currentW > 0) {
				lines.addElement(sb.toString());
				sb = new StringBuffer();
				if (s.equals("\n")) {
					currentW = 0;
					// The newline token itself is never appended.
					continue;
				}
				currentW = 0;
			}
			currentW += w;
			sb.append(s);
		}
		// Adds the last partial line; blank text gives zero lines.
		if (sb.length() > 0) {
			lines.addElement(sb.toString());
		}
		String[] ret = new String[lines.size()];
		for (; index < ret.length; index++) {
			ret[index] = (String) lines.elementAt(index);
		}
		return ret;
	}

}
