/*
 * Text sink whose write may throw IOException; it also redeclares toString.
 */
package unnamed;

import java.io.IOException;

public interface TextWriter {
	public void write(String text) throws IOException;
	public String toString();
}
