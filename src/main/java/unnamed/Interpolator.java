package unnamed;

/**
 * The value between a start and an end for a share of the way.
 */
public class Interpolator {

	private final int from;
	private final int to;

	public Interpolator(int from, int to) {
		this.from = from;
		this.to = to;
	}

	/** The value at progress 0..1, from the start to the end. */
	public int interpolate(double progress) {
		return this.from + (int) Math.round((this.to - this.from) * progress);
	}
}
