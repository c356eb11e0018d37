package unnamed;

/**
 * Animated map anchor.
 */
public class MapAnchor extends TweenAnimation{
	
	/**Anchor mode identifier.*/
	int anchorId;
	/**Whether anchor has finished.*/
	boolean finished;
	MapView2 callback;
	int offsetX = 0;
	int rotation = 0;
	int rotationStep = 0;
	int moveStep = 0;

	/**
	 * Instantiates a map anchor.
	 * 
	 * @param size maximum anchor image size
	 * @param time anchor animation time
	 */
	public MapAnchor(int size, int time) {
		super(0, 0, size, size, time);
		repeating = false;
	}
	
	/**
	 * Draws a frame for the animation. This implementation of drawFrame() also draws the compass and then advances
	 * its rotation or scale depending on the remaining time.
	 * 
	 * @param g canvas on which to paint
	 */
	@Override
	public void drawFrame(CanvasPainter g) {
		super.drawFrame(g);
		// offsetX is passed as the compass scale in tenths, and rotation is reduced to 0-359 only
		// when drawing.
		MapSymbols.compass.drawCompass(g, MapView2.halfWidth, MapView2.halfHeight, offsetX, rotation % 360);
		int remaining = this.remainingTime();
		// While more than 7 time units remain, the compass rotates in the 16-to-8 window, or in
		// the 25-to-8 window if not finished, and grows at other times; in the last 7 it shrinks
		// back.
		if (remaining > 7 && ((remaining <= 16) || (remaining <= 25 && !finished))) {
			rotation += rotationStep;
		} else if (remaining > 7) {
			offsetX += moveStep;
		} else {
			offsetX -= moveStep;
		}
	}
	
	/**
	 * Resets animation with new attributes.
	 * 
	 * @return anchor action
	 */
	@Override
	public Runnable reset() {
		Runnable act = super.reset();
		// A failure in the view's anchor callback is shown to the user without breaking the
		// animation reset.
		CompassHeading.setMode(anchorId);
		try {
			callback.applyAnchor();
		} catch (Exception ex) {
			Logger.showError("Set MapAnchor Error", ex);
		}
		return act;
	}
}
