/*
 * Writes one line of the form MESSAGE(<date time>) - <message> to the task's output and echoes it
 * to the Android log under tag WHIN. The MESSAGE( prefix is what LicenseMessageLog.readMessages
 * splits blocks on.
 */
package unnamed;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

final class LicenseMessageWriter extends FileTask {
	final String message;
	LicenseMessageWriter(String fName, int i, String msg) {
		super(fName, i);
		this.message = msg;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object context)
	{
		PrintStream o = new PrintStream(out);
		final String msg = "MESSAGE(" + DateUtil.formatDateTime(new Date()) + ") - " + message;
		Log.i("WHIN", msg);
		o.println(msg);
		// Flushing is needed because the PrintStream wrapper is not closed here.
		o.flush();
	}
}
