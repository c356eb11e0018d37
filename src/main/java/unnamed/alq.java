/*
 * Backlight variant that keeps its own level2 as wake state 1 or 2. start sends level2 to the
 * target directly and stop sends 0, with no timers.
 */
package unnamed;

// Android backlight, instantiated by name from Backlight.create
public class alq extends Backlight {
	private int level2 = 1;
	

	public alq() {
		super();
	}

	public alq(ScreenManager target) {
		super(target);
	}

	@Override
	public int getLevel() {
		return level2;
	}

	@Override
	public void setLevel(int level) {
		// For example, 80 gives state 2, while 50 and below give state 1.
		level2 = level > 50 ? 2 : 1;
	}

	@Override
	public void start() {
		target.setWakeState(this.level2);
	}

	@Override
	public void writeLevel(CanvasPainter g, int level) {
		g.setColor(level);
	}
	
	@Override
	public void stop() {
		target.setWakeState(0);
	}
}
