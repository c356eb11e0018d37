/*
 * Interface extending Clock whose text write and count read methods may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface TextWriter2 extends Clock {
	void writeText(String text) throws IOException;
	void writeTextPair(String first, String second) throws IOException;
	int readCount() throws IOException;
}
