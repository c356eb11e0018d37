/*
 * Appends license messages to licensemessages.txt in the app folder and reads them back as text
 * with <br> breaks, newest message block first.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class LicenseMessageLog {

	public static void storeMessage(final String str)
	{
		try
		{
			String fName = messageFilePath();
			LicenseMessageWriter t = new LicenseMessageWriter(fName, 515, str);
			t.execute();
		}
		catch (Exception e)
		{
			Logger.logErrorWithTrace("storeMessage failed! \"" + str + "\"", e);
		}
	}

	public static String readMessages()
	{
		try
		{
			String fName = messageFilePath();
			// A missing file yields a fixed notice instead of an empty string.
			if (!FileTask.exists(fName)) return "Keine Nachrichten vorhanden.";
			Vector v = FileTask.readLines(fName, -1);
			int cnt = v.size();
			StringBuffer b = new StringBuffer();
			StringBuffer b1 = new StringBuffer();
			// Walks the lines backwards and closes a block at each MESSAGE( line. For example,
			// lines M1,a,M2,b yield M2,b then M1,a; lines before the first MESSAGE( line are
			// dropped.
			for (int i = cnt - 1; i >= 0; i--)
			{
				String l = (String)v.elementAt(i);
				b1.insert(0, l + "<br>\n");
				if (l.startsWith("MESSAGE("))
				{
					b.append(b1.toString());
					b.append("<br>\n");
					b1 = new StringBuffer();
				}
			}
			return b.toString();
		}
		catch (Exception e)
		{
			Logger.logErrorWithTrace("Fehler beim lesen der Lizenz Lizenz-Nachrichten", e);
			// Errors come back as text so the caller can display them directly.
			return "Fehler beim lesen der Lizenz Lizenz-Nachrichten \"" + e.getMessage() + "\"";
		}
	}

	private static String messageFilePath() throws IOException, FormattedException
	{
		final String systemBase = AppState.getInstance().readText("app");
		final String fileName = "licensemessages.txt";
		final String fname = FileTask.joinPath(systemBase, fileName);
		return fname;
	}
}
