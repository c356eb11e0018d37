package unnamed;

/**
 * A view drawn from a TileGrid: it is asked to redraw when tile images arrive and to release its
 * grid when it goes away.
 */
public interface ViewComponent {
	void requestRedraw();

	void release();
}
