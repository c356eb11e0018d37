package unnamed;

/**
 * Represents destination or bearing arrow shape.
 */
public class Triangle {
	
    /** Triangle vertices as X, Y pairs, shifted by the x-offset. **/
	private float[] points;
	/** Transformed arrow points. **/
	private float[] transformed;

	/**
	 * Constructs destination or bearing arrow shape.
	 * 
	 * @param offset x-offset
	 * @param x x-coord of top vertex
	 * @param y y-coord of top vertex
	 * @param x2 x-coord of bottom left vertex
	 * @param y2 y-coord of bottom lef vertex
	 * @param x3 x-coord of right vertex
	 * @param y3 y-coord of right vertex
	 */
	Triangle(int offset, int x, int y, int x2, int y2, int x3, int y3) {
		// Only x values are shifted by the offset, which moves the triangle along its own axis
		// before rotation.
		points = new float[] { x + offset, y, x2 + offset, y2, x3 + offset, y3 };
		transformed = new float[points.length];
	}
	
	/**
	 * Draws bearing vector and destination indicator.
	 * 
	 * @param g canvas
	 * @param ox x-offset
	 * @param oy y-offset
	 * @param pts points
	 * @param color fill color
	 * @param inlineColor outline color 
	 */
	private static void fillTriangle(CanvasPainter g, int ox, int oy, float[] pts, int color, int inlineColor) {
		PathBuilder Path = new PathBuilder();
		Path.moveTo((int) pts[0] + ox, (int) pts[1] + oy);
		Path.lineTo((int) pts[2] + ox, (int) pts[3] + oy);
		Path.lineTo((int) pts[4] + ox, (int) pts[5] + oy);
		Path.close();
		g.setColor(color);
		Path.fillOn(g);
		g.setColor(inlineColor);
        CanvasEffects.measureWidth(g, MapSymbols.lineWidth);
		Path.drawOn(g);
	}
	
	/**
	 * Draws the arrow in a rotated and offset position.
	 * 
	 * @param g canvas on which to paint
	 * @param ox x-offset
	 * @param oy y-offset
	 * @param rotation angle in degrees
	 * @param color fill color
	 * @param inlineColor outline color
	 */
	public void draw(CanvasPainter g, int ox, int oy, double rotation, int color, int inlineColor) {
		int c0 = g.getColor();		
		// As with ArrowShape, the 270-degree offset makes a rotation of 0 point up.
		MapSymbols.matrix.rotate((float) Math.toRadians((270.0 + rotation) % 360.0), 0, 0);
		MapSymbols.matrix.transform(points, 0, transformed, 0, transformed.length / 2);
		fillTriangle(g, ox, oy, transformed, color, inlineColor);
		g.setColor(c0);
	}

}
