/*
 * Looks up the named items that belong to a position.
 */
package unnamed;

public interface SegmentFinder {

	public NamedItem[] findSegments(Coordinate position);
	
}
