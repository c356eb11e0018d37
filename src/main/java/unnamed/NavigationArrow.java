package unnamed;

/**
 * Represents a triangular navigation arrow.
 */
public class NavigationArrow {

	/** Image drawn behind the navigation arrow. **/
	public BitmapImage image;
	/** Navigation arrow point coordinates. **/
	private int[] ptsa;
	/** Navigation arrow size. **/
	private int size;

	/**
	 * Constructs arrow shape.
	 * 
	 * @param pts vertices
	 * @param size triangle size
	 */
	NavigationArrow(int[] pts, int size) {
		ptsa = pts;
		// The background disc is twice the arrow size so it can be centered on the fifth point.
		image = MapSymbols.createSymbolImage(size * 2, 0xA0FFFFFF, 0xDDDDDD);
		this.size = size;
	}
	
	/**
	 * Draws the arrow on specific (x, y) position
	 * 
	 * @param g canvas on which to draw
	 * @param ox horizontal draw position in pixels
	 * @param oy vertical draw position in pixels
	 * @param rot rotation in degrees
	 * @param jPointer flag to indicate whether the background image is drawn
	 * @param color arrow fill color
	 */
	public void drawNavigation(CanvasPainter g, int ox, int oy, double rot, boolean jPointer, int color) {
	    CanvasEffects.translate(g, ox, oy);
	    CanvasEffects.setAntiAliasing(g, true);	    
		// The points are offset by (ox, oy) and rotated around that same point, while the canvas
		// is also translated by (ox, oy).
		float[] original = new float[ptsa.length];
		float[] transformed = new float[ptsa.length];
		int color0 = g.getColor();
		for (int i = 0; i < ptsa.length; i += 2) {
			original[i] = ptsa[i] + ox;
			original[i + 1] = ptsa[i + 1] + oy;
		}
		MapSymbols.matrix.rotate((float) Math.toRadians(rot), ox, oy);
		MapSymbols.matrix.transform(original, 0, transformed, 0, ptsa.length / 2);
		// Drawing needs exactly five points, tip, notch, two wings and center; any other length
		// draws nothing but still restores the state.
		if (ptsa.length == 10) {
			int x1 = MathUtils.roundToInt(transformed[0]);
			int y1 = MathUtils.roundToInt(transformed[1]);
			int x2 = MathUtils.roundToInt(transformed[2]);
			int y2 = MathUtils.roundToInt(transformed[3]);
			int x3 = MathUtils.roundToInt(transformed[4]);
			int y3 = MathUtils.roundToInt(transformed[5]);
			int x4 = MathUtils.roundToInt(transformed[6]);
			int y4 = MathUtils.roundToInt(transformed[7]);
			int x0 = MathUtils.roundToInt(transformed[8]);
			int y0 = MathUtils.roundToInt(transformed[9]);
			if (jPointer) {
				g.drawImageAnchored(image, x0 - size, y0 - size, 20);
			}
			g.setColor(0xA0A0A0);
			g.drawLine(x1, y1, x3, y3);
			g.drawLine(x1, y1, x4, y4);
			g.setColor(color);
			// The wings are filled in the given color and the halves behind the notch in grey,
			// giving the two-tone look.
			g.fillTriangle(x1, y1, x2, y2, x3, y3);
			g.fillTriangle(x1, y1, x2, y2, x4, y4);
			g.setColor(0xA0A0A0);
			g.fillTriangle(x0, y0, x2, y2, x3, y3);
			g.fillTriangle(x0, y0, x2, y2, x4, y4);
		}
		g.setColor(color0);
        CanvasEffects.finishPaint(g);
        CanvasEffects.setAntiAliasing(g, false);
	}

}
