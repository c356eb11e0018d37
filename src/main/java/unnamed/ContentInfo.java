/*
 * Extends StreamSource with a name accessor and a count accessor.
 */
package unnamed;

public interface ContentInfo extends StreamSource {

	public String getName();

	public int getCount();

}
