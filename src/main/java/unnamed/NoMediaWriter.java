/*
 * File task that writes the text nomedia into the output stream it is given, using the platform
 * default charset.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import fendelor.apps.navBrowser.NavBrowser;

public class NoMediaWriter extends FileTask
{
	final NavBrowser	browser;
	
	public NoMediaWriter(NavBrowser navBrowser, String s1, int i)
	{
		super(s1, i);
		this.browser = navBrowser;
	}
	
	@Override
	protected void process(InputStream in, OutputStream out, Object val)
	{
		try
		{
			// The writer is only flushed, not closed, so closing out is left to the caller.
			OutputStreamWriter writer = new OutputStreamWriter(out);
			writer.write("nomedia");
			writer.flush();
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
		// The cast is unchecked and erased, so the original throwable is thrown as it is; the
		// return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
