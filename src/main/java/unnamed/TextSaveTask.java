/*
 * Copies the file at its path to the file named by content, which a nested mode-3 StreamCopyTask
 * replaces.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

final class TextSaveTask extends FileTask {
	final String content;

	TextSaveTask(String name, String content) {
		super(name);
		this.content = content;
	}

	protected void process(InputStream in, OutputStream out, Object param) {
		StreamCopyTask cst = new StreamCopyTask(this, content, 3, in);
		cst.execute();
	}
}
