/*
 * Draws a compass cross at a map anchor point. The fixed arms in ido are scaled, rotated and moved
 * with the shared MapSymbols matrix, then the rounded arm ends are joined and marked with images.
 * MapSymbols must have built its matrix and images first.
 */
package unnamed;

/**
 * Represents compass widget.
 */
public class Compass {

    /** Arrow metrics. **/
	private int[] ido = { (int) 30, (int) 0, (int) -30, (int) 0, (int) 0, (int) 30, (int) 0, (int) -30 };

	/**
	 * Draws the compass on the map canvas.
	 * 
	 * @param g canvas on which to paint
	 * @param cx anchor point x
	 * @param cy anchor point y
	 * @param scale scale in tenths
	 * @param heading heading in degrees
	 */
	public void drawCompass(CanvasPainter g, int cx, int cy, int scale, int heading) {
		
		// Adds 270 degrees to the heading, so a heading of 90 gives 0 and leaves the (30, 0) arm
		// unrotated.
		int p = (heading + 270) % 360;
		float[] original = new float[ido.length];
		float[] transformed = new float[ido.length];
		// Scale is in tenths: 10 gives 1.0, and 5 shrinks the 30-pixel arms to 15.
		float zoomScale = 0.1f * scale;
		for (int i = 0; i < ido.length; i += 2) {
			original[i + 0] = ido[i + 0];
			original[i + 1] = ido[i + 1];
		}
        
		int color = g.getColor();
		MapSymbols.matrix.setScale(zoomScale, zoomScale);
		MapSymbols.matrix.transform(original, 0, transformed, 0, ido.length / 2);
		MapSymbols.matrix.rotate((float) Math.toRadians(p), 0, 0);
		// Each transform writes into the other array, so the two arrays swap roles at every step.
		MapSymbols.matrix.transform(transformed, 0, original, 0, ido.length / 2);
		MapSymbols.matrix.setTranslate(cx, cy);
		MapSymbols.matrix.transform(original, 0, transformed, 0, ido.length / 2);
        
		g.setColor(MapSymbols.lineColor);
        
		int x0 = MathUtils.roundToInt(transformed[0]);
		int y0 = MathUtils.roundToInt(transformed[1]);
		int x1 = MathUtils.roundToInt(transformed[2]);
		int y1 = MathUtils.roundToInt(transformed[3]);
		int x2 = MathUtils.roundToInt(transformed[4]);
		int y2 = MathUtils.roundToInt(transformed[5]);
		int x3 = MathUtils.roundToInt(transformed[6]);
		int y3 = MathUtils.roundToInt(transformed[7]);
        
		// Joins opposite ends: first (30, 0) with (-30, 0), then the vertical pair.
		MapSymbols.drawCircle(g, x0, y0, x1, y1, MapSymbols.lineWidth);
		MapSymbols.drawCircle(g, x2, y2, x3, y3, MapSymbols.lineWidth);
        
		// Only the end from (30, 0) gets pointImage.
		g.drawImageAnchored(MapSymbols.pointImage, x0 - MapSymbols.halfSize, y0 - MapSymbols.halfSize, 20);
		g.drawImageAnchored(MapSymbols.dotImage, x1 - MapSymbols.halfSize, y1 - MapSymbols.halfSize, 20);
		g.drawImageAnchored(MapSymbols.dotImage, x2 - MapSymbols.halfSize, y2 - MapSymbols.halfSize, 20);
		g.drawImageAnchored(MapSymbols.dotImage, x3 - MapSymbols.halfSize, y3 - MapSymbols.halfSize, 20);
        
		g.setColor(color);
	}

}
