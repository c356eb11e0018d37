package unnamed;

/**
 * Represents compass arrow shape.
 */
public class ArrowShape {

	/** Arrow points. **/
	private float[] points;
	/** Transformed arrow points. **/
	private float[] transformed;

	/**
	 * Constructs compass arrow shape.
	 * 
	 * @param arrowPoints defining an arrow, with X, Y pairs
	 */
	ArrowShape(int[] arrowPoints) {
        // Shifts every x by the tip's x, so the tip ends up at twice its original x.
        int dx = arrowPoints[0];
		// There are two extra slots for a notch point appended after the given vertices.
		points = new float[arrowPoints.length + 2];
		float xSum = 0f;
		float ySum = 0f;
		for (int i = 0; i < arrowPoints.length; i += 2) {
			points[i + 0] = arrowPoints[i + 0] + dx;
			points[i + 1] = arrowPoints[i + 1];
			xSum += points[i + 0];
			ySum += points[i + 1];
		}
		// The centroid is taken over all slots including the still-zero extra pair, so it is
		// slightly biased toward the origin. For example three vertices over eight slots give xSum
		// * 2 / 8.
		float cx = (xSum) * 2f / points.length;
		float cy = (ySum) * 2f / points.length;
		// The notch point is halfway between this centroid and the tip.
		points[points.length - 2] = (cx + points[0]) / 2f;
		points[points.length - 1] = (cy + points[1]) / 2f;
		transformed = new float[points.length];
	}

	/**
	 * Returns the X coord of the tip of the arrow.
	 * 
	 * @return X coord
	 */
	public int getTipX() {
		return (int) points[0];
	}

	/**
	 * Draws the arrow.
	 * 
	 * @param g canvas on which to paint
	 * @param ox x-offset
	 * @param oy y-offset
	 * @param pts scaled and rotated set of X, Y coords
	 */
	private static void fillShape(CanvasPainter g, int ox, int oy, float[] pts) {
		PathBuilder Path = new PathBuilder();
		// The outline runs tip, second vertex, notch, third vertex, so fillShape relies on the
		// fourth point (indices 6 and 7) being the notch.
		Path.moveTo((int) pts[0] + ox, (int) pts[1] + oy);
		Path.lineTo((int) pts[2] + ox, (int) pts[3] + oy);
		Path.lineTo((int) pts[6] + ox, (int) pts[7] + oy);
		Path.lineTo((int) pts[4] + ox, (int) pts[5] + oy);
		Path.close();
		g.setColor(MapSymbols.ringColor);
		int lw = (int) (MapSymbols.lineWidth * MapSymbols.scale);
		Path.fillOn(g);
        CanvasEffects.measureWidth(g, lw);
		Path.drawOn(g);
		g.setColor(MapSymbols.pointerColor);
        CanvasEffects.measureWidth(g, 2);
		Path.drawOn(g); 
	}

	/**
	 * Draws the arrow in a rotated and offset position.
	 * 
	 * @param g canvas on which to paint
	 * @param ox x-offset
	 * @param oy y-offset
	 * @param rotation rotation angle in degrees
	 */
	public void draw(CanvasPainter g, int ox, int oy, double rotation) {
		int color = g.getColor();
		// The 270-degree offset turns the arrow, which points along +x, so that a rotation of 0
		// points up. The matrix is shared and is reset by rotate.
		MapSymbols.matrix.rotate((float) Math.toRadians((270.0 + rotation) % 360.0), 0, 0);
		MapSymbols.matrix.transform(points, 0, transformed, 0, transformed.length / 2);
		fillShape(g, ox, oy, transformed);
		g.setColor(color);
	}

}
