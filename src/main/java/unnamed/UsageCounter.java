/*
 * Sends one request to a counter address, taken from the navbr.counter.url system property or a
 * built-in default, and discards the outcome; every error is ignored.
 */
package unnamed;

import java.io.InputStream;

class UsageCounter implements Runnable
{
	final ConnectionListener	parent;
	
	UsageCounter(ConnectionListener listener)
	{
		super();
		this.parent = listener;
	}
	
	@Override
	public void run()
	{
		InputStream is = null;
		TextWriter2 conn = null;
		try
		{
			String url = System.getProperty("navbr.counter.url", "http://stats.example/service/ncount.jsp?count");
			conn = (TextWriter2) ConnectionFactory.openConnection(url);
			conn.writeText("GET");
			is = conn.openInputStream();
			conn.readCount();
		}
		catch (Exception e)
		{}
		finally
		{
			// Stream and connection are closed separately, each guarded, so a failure closing one
			// still lets the other close.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e)
				{}
			}
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (Exception ex2)
				{}
			}
		}
	}
}
