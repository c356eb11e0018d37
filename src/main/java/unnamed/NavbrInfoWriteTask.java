package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Task to write the navbr.info file
 */
class NavbrInfoWriteTask extends FileTask {
	
	/**
	 * Reference to the outer class
	 */
	final NavbrInfo owner;

	/**
	 * Constructor
	 * @param owner
	 * @param path
	 * @param mode
	 */
	NavbrInfoWriteTask(NavbrInfo owner, String path, int mode) {
		super(path,mode);
		this.owner = owner;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object targetInfo) {
		try {
			OutputStreamWriter con = new OutputStreamWriter(out);

			owner.writeProperties(con, "\n");
			
			con.flush();
			
			// The version is stored only after writing and flushing succeed.
			PropertyManager.getInstance().setValue("navbr.info version", Integer.toString(6));
		} catch (Exception e) {
			// Passes on checked exceptions without declaring them.
			throw rethrow(e);
		}
	}

	/**
	 * Rethrows the given exception unchanged, without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
