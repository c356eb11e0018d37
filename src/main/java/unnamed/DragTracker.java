package unnamed;

/**
 * Scrolls a WheelList with the finger; on release a fling carries the list on by a quarter of a
 * second of the finger's speed.
 */
public class DragTracker {

	final WheelList list;

	public DragTracker(WheelList list) {
		this.list = list;
	}

	public void start(int offset, int y) {
		drag(offset, y);
	}

	public void drag(int offset, int y) {
		this.list.offsetY2 = offset;
		repaint();
	}

	/**
	 * Ends the drag; the list glides on by velocity / 4 pixels, kept within its length.
	 *
	 * @param velocity vertical speed in pixels per second
	 */
	public void release(float velocity) {
		int target = this.list.offsetY2 + (int) (velocity / 4.0F);
		int min = this.list.getHeight() - this.list.getTotalLength();
		if (target < min)
			target = min;
		if (target > 0)
			target = 0;
		cancel();
		this.list.animateToIndex(target);
	}

	public void cancel() {
		if (this.list.dragger == this)
			this.list.dragger = null;
		repaint();
	}

	private void repaint() {
		if (this.list.owner != null)
			this.list.owner.refresh();
	}
}
