/*
 * Draws Logo's zoom frames: a grid or backdrop, then image scaled about the centre by scale.
 * startZoom moves scale from one value to another over the first five frames. The touch methods
 * set scale from a pinch and, on release, snap it to the nearest entry of levels, store that level
 * in the owner and start a zoom towards it. reset ends the run and hands back the owner's onFinish
 * code.
 */
package unnamed;

public class LogoZoomer extends TweenAnimation {

	private Logo owner;
	private float scale;
	/**
	 * Counts drawn frames so that only the first five step the scale.
	 */
	private int frame2;
	private float zoomStep;
	private boolean zoomingIn;

	public LogoZoomer(Logo owner, BitmapImage royal) {
		super(0, 0, owner.width, owner.height, 70, 5, 1, true);
		looping = false;
		backdrop = royal;
		this.owner = owner;

		ready = true;
	}

	private float[] levels;
	/**
	 * Squared finger distance at touch start during a pinch; after startZoom or endTouch it holds
	 * the target scale instead.
	 */
	private float baseDistance;
	private BitmapImage backdrop;

	public void startLevels(BitmapImage image, float[] levels) {
		int duration = 10000;
		int repeat = 3;
		setDuration(duration, repeat);
		this.image = image;
		frame2 = 0;
		scale = owner.zoomFactor;
		this.baseDistance = owner.zoomFactor;
		this.levels = levels;
	}

	public void startZoom(BitmapImage image, float l0, float l1) {
		int duration = 5;
		int repeat = 1;
		setDuration(duration, repeat);
		if (image != null) {
			this.image = image;
		}
		scale = l0;
		baseDistance = l1;
		zoomingIn = l1 > l0;
		if (zoomingIn)
			zoomStep = (l1 - l0) / duration;
		else zoomStep = (l0 - l1) / duration;
		frame2 = 0;
	}

	@Override
	public CanvasPainter createFrame() {
		// not applicable
		return null;
	}

	@Override
	public CanvasPainter createFrame(int width, int height) {
		return null;
	}

	public BitmapImage image;

	@Override
	public void drawFrame(CanvasPainter g) {
		if (backdrop == null) {
			// grid background
			g.setColor(0xFFDDDDDD);
			g.fillRect(0, 0, owner.width, owner.height);
			g.setColor(0xFFB0B0B0);
			int step;
			// Grid spacing is the longer side divided by 25; for example, 480 by 320 gives
			// 19-pixel cells.
			if (owner.height > owner.width) step = owner.height / 25;
			else step = owner.width / 25;

			int limit = owner.height - step / 2;
			for (int i = 0; i < limit; i += step)
				g.drawLine(0, i, owner.width, i);
			limit = owner.width - step / 2;
			for (int i = 0; i < limit; i += step)
				g.drawLine(i, 0, i, owner.height);
		} else {
			g.drawImageAnchored(backdrop, 0, 0, 20);
		}
		// The post-increment lets frames 0 to 4 step the scale, unless type is 3.
		if (3 != type && frame2++ < 5) {
			scale = zoomingIn ? scale + zoomStep : scale - zoomStep;
		}

		if (image != null && scale != 0) {
			// Centres the scaled image: a 240-wide view at scale 0.5 gives an image 120 wide at x
			// = 60.
			int dimW = (int) (owner.width * scale), dimH = (int) (owner.height * scale);
			int x = (owner.width - dimW) / 2, y = (owner.height - dimH) / 2;
			drawScaled(g, image, x, y, dimW, dimH);
		}
	}

	public void drawScaled(CanvasPainter g, BitmapImage image, int dstX, int dstY, int x, int y) {
		// Only a Scroller painter draws the texture; the last two arguments are the target width
		// and height.
		if (g instanceof Scroller) {
			Scroller g2 = (Scroller) g;
			g2.drawTexture(image, dstX, dstY, x, y, false);
		}
	}

	@Override
	public Runnable reset() {
		// don't loop
		repeatCount = 0;
		alive = false;
		owner.shown = false;
		if (owner.onFinish != null) {
			return owner.onFinish;
		} else {
			return null;
		}
	}
	private boolean touching;

	@Override
	public final void beginTouch(int x0, int y0, int x1, int y1) {
		touching = true;
		int dx = x0 - x1, dy = y0 - y1;
		baseDistance = dx * dx + dy * dy;
		scale = owner.zoomFactor;
		zoomingIn = false;
	}

	@Override
	public final void updateTouch(int x0, int y0, int x1, int y1) {
		int dx = x0 - x1, dy = y0 - y1;
		// Squared distances make the ratio the square of the spread change: spreading from 100 to
		// 200 pixels gives 4 × 0.7 + 0.3 = 3.1, times zoomFactor.
		scale = (dx * dx + dy * dy) / baseDistance * 0.7f + 0.3f;
		scale *= owner.zoomFactor;
		run();
	}

	@Override
	public final void endTouch(int x0, int y0, int x1, int y1) {
		float range = 1000;
		// Snapping needs a listener, a pinch in progress, levels and a valid current level index;
		// otherwise only touching is cleared.
		if (listener != null && touching && levels != null && owner.levelIndex < levels.length && owner.levelIndex >= 0) {

			// current is the pinch scale applied to the current level. The first pass picks the
			// target scale nearest to scale, the second the level nearest to current, and only the
			// second index is kept. Example: levels {1, 2, 4}, index 1 and scale 1.8 give target 2
			// and current 3.6, so level 2.
			float current = scale * levels[owner.levelIndex];
			int level = 0;
			// Differences of 1000 or more never win, leaving level 0.
			float diff = range;
			for (int i = 0; i < levels.length; i++) {
				float d1 = levels[i] - scale;
				float d = Math.abs(d1);
				if (d < diff) {
					diff = d;
					level = i;
				}
			}
			baseDistance = levels[level];

			// If the nearest level is the last one and still more than 1 away, take the one before.
			if (level == levels.length - 1 && diff > 1 && level > 0) {
				baseDistance = levels[--level];
			}

			// At the first level, also consider twice and four times its scale.
			if (level == 0) {
				float d3 = Math.abs(levels[0] * 2 - scale);
				if (d3 < diff) {
					diff = d3;
					baseDistance = levels[0] * 2;
				}
				d3 = Math.abs(levels[0] * 4 - scale);
				if (d3 < diff) {
					baseDistance = levels[0] * 4;
				}
			}

			diff = range;
			for (int i = 0; i < levels.length; i++) {
				float d2 = levels[i] - current;
				float d = Math.abs(d2);
				if (d < diff) {
					level = i;
					diff = d;
				}
			}

			// Same adjustment for the level index of the resulting scale.
			if (level == levels.length - 1 && diff > 1) {
				level--;
			}

			if (level == 0) {
				float d3 = Math.abs((levels[0] * 2) - current);
				if (d3 < diff) {
					diff = d3;
					// -2 and -4 mark twice and four times the first level.
					level = -2;
				}
				d3 = Math.abs((levels[0] * 4) - current);
				if (d3 < diff) {
					level = -4;
				}
			}

			owner.levelIndex = level;
			// Animates from the released scale to the target, then posts this animation through
			// the listener and runs it.
			startZoom(null, scale, baseDistance);
			listener.postScreen(this);
			run();
		}

		touching = false;
	}

}
