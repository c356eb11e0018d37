/*
 * Anything that supplies a display label, as returned by SegmentFinder.
 */
package unnamed;

public interface NamedItem {
	
	public String getLabel();
}
