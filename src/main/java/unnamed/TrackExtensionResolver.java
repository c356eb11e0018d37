/*
 * Reads the start of a file and writes .gpx into slot 0 of the caller's array when that text lacks
 * [track]; otherwise the caller's value stays.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class TrackExtensionResolver extends FileTask
{
	final FileReceiver	receiver;
	final String[]		extension;
	
	TrackExtensionResolver(FileReceiver fileReceiver, String path, String[] pathArray)
	{
		super(path);
		this.receiver = fileReceiver;
		extension = pathArray;
	}
	
	@Override
	protected void process(InputStream in, OutputStream out, Object val)
	{
		try
		{
			LineReader reader = new LineReader(in);
			String line = reader.readText();
			// The text is trimmed, but contains finds [track] anywhere in it, so "x [track]" keeps
			// the default.
			line = line.trim();
			if (!line.contains("[track]"))
			{
				extension[0] = ".gpx";
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}
	
	// passes checked exceptions on without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
