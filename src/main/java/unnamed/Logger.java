/*
 * Writes log lines to Android's log and to a log file, shows error and hint dialogs, records NMEA
 * lines in a separate file and assembles support text. Messages passed to logOrBuffer before a
 * file name is set are kept in pendingLog and written when setLogFileName is called. The file
 * stream is opened on the first write and reopened after a write error. Files over 512000 bytes
 * are moved to a .bak file when opened.
 */
package unnamed;

import android.util.Log;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Vector;

public class Logger {

	private static String logFileName = null;
	private static PrintStream logStream = System.out;
	private static boolean logEnabled = true;
	/**
	 * logInfo writes a message only when its level is at most this value.
	 */
	private static int logLevel = 31;

	private static TrackSource logFile = null;
	private static TrackSource nmeaFile = null;
	private static PrintStream nmeaStream = null;

	static StringBuffer pendingLog;

	private static Object fileLock = new Object();

	public static void setLogStream(OutputStream out) {
		logStream = new PrintStream(out);
	}

	public static void setLogFileName(String fileName) {
		logFileName = fileName;
		// Clearing the stream makes the next logLine open the new file through ensureLogFile.
		logStream = null;

		if (pendingLog != null) {
			logLine(pendingLog.toString());
			pendingLog = null;
		}
	}

	private static String backupFileName(String basePath) {
		// Cuts at the first dot, so "logs/app.v2.txt" becomes "logs/app.bak". A name without a dot
		// just gets ".bak" appended.
		int dot = basePath.indexOf('.');
		if (dot > 0) {
			return basePath.substring(0, dot) + ".bak";
		}
		return basePath + ".bak";
	}

	private static TrackSource openLogFile(String path) {
		TrackSource logFile = (TrackSource) ConnectionFactory.openConnection(path, 3);

		if (!logFile.exists()) {
			logFile.createFile();
		} else if (logFile.getLength() > 512000L) {
			TrackSource backupFile = (TrackSource) ConnectionFactory.openConnection(backupFileName(path), 3);
			try {
				if (backupFile.exists()) {
					backupFile.delete();
					backupFile.close();
				}

				logFile.rename(backupFileName(logFile.getName()));
				logFile.close();

				logFile = (TrackSource) ConnectionFactory.openConnection(path, 3);
				if (!logFile.exists()) {
					logFile.createFile();
				}
			} catch (Exception ignored) {
			}
		}

		return logFile;
	}

	private static void ensureLogFile() {
		// The unsynchronised test skips the lock on the common path. The second test inside the
		// lock stops two threads from opening the file twice.
		if (logStream != null || logFileName == null) {
			return;
		}
		synchronized (fileLock) {
			if (logStream != null) {
				return;
			}
			String fileName = logFileName;
			try {
				logFile = ((TrackSource) openLogFile(fileName));
				// Appending starts at the current length, so earlier entries are kept.
				setLogStream(logFile.openAppendStream(logFile.getLength()));
			} catch (Exception e) {
				String msg = "setLogFile failed: " + e + "(" + fileName + ")";
				Dialogs.showNavigationDialog("ERROR", msg);
			}
		}
	}

	public static void setNmeaLogFile(String path) {
		try {
			// Any open NMEA stream and file are closed first, so a null path simply stops NMEA
			// logging.
			if (nmeaStream != null) {
				try {
					nmeaStream.close();
				} catch (Exception ignored) {
				}
				nmeaStream = null;
			}
			if (nmeaFile != null) {
				try {
					nmeaFile.close();
				} catch (Exception ignored) {
				}
				nmeaFile = null;
			}
			if (path != null) {
				TrackSource file = openLogFile(path);
				nmeaFile = file;
				nmeaStream = new PrintStream(nmeaFile.openAppendStream(nmeaFile.getLength()));
			}
		} catch (Exception e) {
			String msg = "setNmeaLogFile failed: " + e + "(" + path + ")";
			Dialogs.showNavigationDialog("ERROR", msg);
		}
	}

	public static void logOrBuffer(String message) {
		if (logFileName == null) {
			if (pendingLog == null) {
				pendingLog = new StringBuffer();
			}
			// Buffered messages are later written as one multi-line entry by setLogFileName.
			pendingLog.append(message).append("\n");
		} else {
			logLine(message);
		}
	}

	public static void logLine(String line) {
		Log.i("WHIN", line);
		// logStream starts as System.out, so lines go there until setLogFileName is called. After
		// that, with no file open yet, ensureLogFile tries to open it.
		if (logStream == null) {
			ensureLogFile();
		}
		if (logStream != null) {
			logStream.println(line);
			logStream.flush();
		}
		// checkError reports an earlier failed write, so the streams are closed and the file is
		// reopened for the next line. Because closeLogs is used, this also ends NMEA logging.
		if (logStream != null && logStream.checkError()) {
			closeLogs();
			ensureLogFile();
		}
	}

	public static String getSupportInfo() {
		StringBuffer sb = new StringBuffer();

		sb.append("------------- Lizenz Nachrichten -------------");
		sb.append("<br>\n");
		sb.append(LicenseMessageLog.readMessages());
		sb.append("<br>\n");
		sb.append("------------- Fehler Informationen -------------");
		sb.append("<br>\n");
		sb.append(VersionInfo.getVersionInfo());
		try {
			sb.append(NavbrInfo.buildInfo("<br>\n"));
		} catch (Exception e) {
			sb.append("getNavbrInfoString(..) failed! " + e);
		}
		try {
			// Logs are closed so the file can be read, and the next logLine reopens it. The limit
			// passed to FileTask.readLines is 200.
			closeLogs();
			Vector lines = FileTask.readLines(logFileName, 200);
			for (int i = 0; i < lines.size(); i++) {
				sb.append(lines.elementAt(i));
				sb.append("<br>\n");
			}
		} catch (Exception e) {
			sb.append(e.toString());
		}

		return sb.toString();
	}

	public static void sendErrorReport() {
		// The task fills report[0] in the background and then shares it.
		final String[] report = new String[1];
		TaskExecutor.execute(new ErrorReportTask(report));
	}

	public static void logErrorMessage(String message) {
		String entry = "ERROR(1.7.0) " + DateUtil.formatDateTime(new Date()) + " " + message;
		logLine(entry);
	}

	public static void logErrorWithTrace(String message, Throwable error) {
		String trace = "";
		if (error != null) {
			trace = "\n(" + error.toString() + ": " + error.getMessage() + ") "
					+ getStackTraceText(error);
		}
		String entry = "ERROR(1.7.0) " + DateUtil.formatDateTime(new Date()) + " " + message
				+ trace;
		logLine(entry);
	}

	public static String getStackTraceText(Throwable throwable) {
		String stack = null;
		if (throwable == null) {
			stack = "throwable==null";
		} else {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				pw.println("StackTrace:");
				throwable.printStackTrace(pw);
				stack = sw.toString();
			} catch (Exception e) {
				stack = "\nno stack: " + throwable.getMessage();
			}
		}
		return stack;
	}

	public static void logHint(String message) {
		logErrorMessage(message);
		if (logEnabled && GameMain.getDisplay() != null) {
			//Try to filter out the class name:
			int classIdx = message.indexOf("(class");
			if (classIdx > 0) {
				int classEnd = message.indexOf(")", classIdx);
				if (classEnd >= 0) {
					// Example: "Bad value (class Foo) here" becomes "Bad value) here".
					message = message.substring(0, classIdx - 1) + message.substring(classEnd);
				}
			}
			Dialogs.showNeutralDialog("Hinweis", message);
		}
	}

	public static void showError(String message, Throwable error) {
		showErrorDialog(message, error, true);
	}

	public static void showErrorDialog(String message, Throwable error, boolean modal) {
		logErrorWithTrace(message, error);
		// A dialog appears only when logging is enabled and a display exists, but the entry is
		// logged either way.
		if (logEnabled && GameMain.getDisplay() != null) {
			String suffix = "";
			if (error != null) {
				String errMsg = error.getMessage();
				// A blank exception message is left out of the dialog text.
				if (errMsg != null && errMsg.trim().length() > 0) {
					suffix = "\n\n(" + errMsg + ")";
				}
			}
			if (modal) {
				Dialogs.showNavigationDialog("Fehler", message + suffix);
			} else {
				Dialogs.showInfoAlert("Fehler", message + suffix);
			}
		}
	}

	public static void logFormattedError(String template, String[] args, Throwable error) {
		showError(StringUtils.interpolate(template, args), error);
	}

	public static void logInfo(String message, int level) {
		if (logLevel >= level) {
			String entry = "INFO(1.7.0, " + level + ") " + DateUtil.formatDateTime(new Date()) + " "
					+ message;
			logLine(entry);
		}
	}

	public static void writeNmeaLine(String line) {
		// NMEA lines are dropped when no NMEA file is set.
		if (nmeaStream != null) {
			nmeaStream.println(line);
			nmeaStream.flush();
		}
	}

	public static boolean isNmeaLogging() {
		return nmeaStream != null;
	}

	public static void closeLogs() {
		// System.out is left open, and only a file stream is closed and cleared.
		if (logStream != null && logStream != System.out) {
			logStream.close();
			logStream = null;
		}
		if (logFile != null) {
			try {
				logFile.close();
			} catch (Exception ignored) {
			}
		}
		setNmeaLogFile(null);
	}
}
