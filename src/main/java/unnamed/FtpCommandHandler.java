/*
 * Reads FTP control commands by name and replies through the given ReplyWriter with numbered
 * replies taken from the inherited replies table, handing each command to one handler method. The
 * handlers share session state in six fields: the REST offset and its flag, the RNFR source path
 * and its flag, and two user/login flags. Most handlers call resetTransfer, so that state reaches
 * only the next command. The transfer commands APPE, LIST, NLST, RETR, STOR and STOU send 150,
 * open the inherited dataConnection, move bytes through StreamCopier or a writer, and close the
 * data connection in a finally block. Client paths are made relative and then absolute through
 * fileSystem(), checked against the root, and opened as TrackSource through ConnectionFactory.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import lombok.SneakyThrows;

public class FtpCommandHandler extends FtpBase {

	/**
	 * Optional sink for session messages; while it is null, logMessage does nothing.
	 */
	private SessionLogger listener;
	
	/**
	 * Replaces any earlier listener; passing null turns logging off again.
	 */
	public void setListener(SessionLogger sl)
	{
		listener = sl;
	}
	
	/**
	 * Sends the text to the listener if one is set; retrieveFile uses it to record the absolute
	 * path of each file it serves.
	 */
	public void logMessage(String s)
	{
		if (listener != null)
		{
			listener.log(s);
		}
	}
	
	/**
	 * Hands both values to FtpBase; replies, dataConnection, serverConnection and fileSystem()
	 * used below are not declared in this class.
	 */
	public FtpCommandHandler(FtpConfig ftpConfiguration, LicenseSource connector) {
		super(ftpConfiguration, connector);
	}

	@SneakyThrows
	@SuppressWarnings("deprecation")
	@Override
	protected void handleCommand(String commandText, FtpRequest request, ReplyWriter connector)
			throws IOException {

		if (commandText.equals("ABOR")) {
			abort(request, connector);
		}
		else if (commandText.equals("APPE")) {
			appendFile(request, connector);
		}
		else if (commandText.equals("CDUP")) {
			changeToParentDir(request, connector);
		}
		else if (commandText.equals("CWD")) {
			changeDir(request, connector);
		}
		else if (commandText.equals("DELE")) {
			deleteFile(request, connector);
		}
		else if (commandText.equals("HELP")) {
			help(request, connector);
		}
		else if (commandText.equals("LIST")) {
			listFiles(request, connector);
		}
		else if (commandText.equals("MDTM")) {
			modifiedTime(request, connector);
		}
		else if (commandText.equals("MKD")) {
			makeDir(request, connector);
		}
		else if (commandText.equals("NLST")) {
			nameList(request, connector);
		}
		else if (commandText.equals("NOOP"))
		{
			noop(request, connector);
		}
		else if (commandText.equals("PASS")) {
			password(request, connector);
		}
		else if (commandText.equals("PASV")) {
			passive(request, connector);
		}
		else if (commandText.equals("PWD")) {
			printWorkingDir(request, connector);
		}
		else if (commandText.equals("QUIT")) {
			quit(request, connector);
		}
		else if (commandText.equals("REST")) {
			restart(request, connector);
		}
		else if (commandText.equals("RETR")) {
			retrieveFile(request, connector);
		}
		else if (commandText.equals("RMD")) {
			removeDir(request, connector);
		}
		else if (commandText.equals("RNFR")) {
			renameFrom(request, connector);
		}
		else if (commandText.equals("RNTO")) {
			renameTo(request, connector);
		}
		else if (commandText.equals("SIZE")) {
			fileSize(request, connector);
		}
		else if (commandText.equals("STAT")) {
			status(request, connector);
		}
		else if (commandText.equals("STOR")) {
			storeFile(request, connector);
		}
		else if (commandText.equals("STOU")) {
			storeUnique(request, connector);
		}
		else if (commandText.equals("SYST")) {
			system(request, connector);
		}
		else if (commandText.equals("TYPE")) {
			type(request, connector);
		}
		else if (commandText.equals("USER")) {
			user(request, connector);
		}
		else {
			// No reply is written for an unmatched name; the exception carries the name to the
			// caller.
			throw new Exception("Unkown command: " + commandText);
		}
	}

	/**
	 * Clears all six state fields. Because handlers call it first, a REST or RNFR lasts only until
	 * the next command: REST 100, then PWD, then RETR sends from byte 0, because PWD cleared the
	 * flag.
	 */
	private void resetTransfer() {

		// Reset transfer variables
		renameRequested = false;
		renameFrom = null;
		resumeRequested = false;
		restartOffset = 0;
		userGiven = false;
		loggedIn = false;		

	}

	/**
	 * resumeRequested and restartOffset are set together by restart and read by retrieveFile and
	 * storeFile before those methods reset them.
	 */
	private boolean resumeRequested = false;
	private long restartOffset = 0;
	/**
	 * Set by renameFrom and used by renameTo, which needs both the flag and a non-null path.
	 */
	private boolean renameRequested = false;
	private String renameFrom = null;
	/**
	 * userGiven is set by user; resetTransfer clears both flags.
	 */
	private boolean userGiven = false;
	private boolean loggedIn = false;

	/**
	 * ABOR command
	 */
	@SuppressWarnings("deprecation")
	public void abort(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Cancel transfer and close data connection
		this.dataConnection.close();
		// 226 is written after the data connection is closed, whether or not a transfer was
		// running.
		connector.write(replies.getReply(226, request, null));

	}

	/**
	 * APPE command
	 */
	@SuppressWarnings("deprecation")
	public void appendFile(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Declared outside the try so that finally can close them and the catch can put args into
		// its 425 reply; args is still null if the failure comes before the filename is resolved.
		String[] args = null;
		TrackSource file = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			resetTransfer();

			// We require an argument
			if (!request.hasArgument()) {
				connector.write(replies.getReply(501, request, null));
				return;
			}

			// Does file or folder exist
			String filename = request.getArgument();
			// The argument is made relative and then absolute; path is used for opening and for
			// the root check, filename for the reply text.
			filename = this.fileSystem().toRelativePath(filename);
			String path = this.fileSystem().toAbsolutePath(filename);
			// Opened with the same second argument that makeDir and storeFile pass.
			file = (TrackSource)ConnectionFactory.openConnection(path, 3);
			args = new String[] { filename };
			// APPE only appends to an existing regular file; a missing name or a directory gets
			// 550.
			if (!file.exists() || file.isDirectory()) {
				connector.write(replies.getReply(550, request, args));
				return;
			}

			// Security check
			if (!this.fileSystem().isWithinRootStrict(path, true)) {
				// The strict root check runs after the existence check, so an existing file
				// outside the root gets 450 rather than 550.
				connector.write(replies.getReply(450, request, args));
				return;
			}

			// Transfer file
			connector.write(replies.getReply(150, request, args));
			// 150 has already gone out, so a client whose data connection cannot be opened sees
			// 150 followed by 550.
			LicenseSource d = dataConnection.openDataConnection();
			if (d == null) {
				connector.write(replies.getReply(550, request, args));
				return;
			}
			in = d.openInputStream();

			// The append stream starts at the current length, so incoming bytes follow the
			// existing content.
			out = file.openAppendStream(file.getLength());
			StreamCopier sc = new StreamCopier(in, out);
			sc.copy();
			if (sc.failed()) {
				connector.write(replies.getReply(451, request, args));
			}
			connector.write(replies.getReply(226, request, args));
		}
		catch (IOException e) {
			// Any IOException from the try block, including one from writing a reply, is reported
			// as 425.
			connector.write(replies.getReply(425, request, args));
		}
		finally {
			// finally runs on every exit, including the early 501 and 550 returns, so the data
			// connection is closed each time.
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
			dataConnection.close();
			if (file != null) {
				file.close();
			}
		}
	}

	/**
	 * CDUP command
	 */
	@SuppressWarnings("deprecation")
	public void changeToParentDir(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Change to parent directory if possible
		if (!this.fileSystem().changeDirectory("..")) {
			// changeDirectory returns false when it cannot move; the 431 reply carries no
			// arguments.
			connector.write(replies.getReply(431, request, null));
		}
		else {
			// The reply shows the directory read back from fileSystem, not the literal "..".
			String newDir = this.fileSystem().getCurrentDir();
			String[] args = { newDir };
			connector.write(replies.getReply(200, request, args));
		}

	}

	/**
	 * CWD command
	 */
	@SuppressWarnings("deprecation")
	public void changeDir(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Change directory if possible
		String newDir = "/";
		// With no argument, CWD goes to "/".
		if (request.hasArgument()) {
			newDir = request.getArgument();
		}
		// changeDirectory receives the raw argument, without the relative/absolute conversion used
		// by the file commands.
		if (!this.fileSystem().changeDirectory(newDir)) {
			connector.write(replies.getReply(431, request, null));
		}
		else {
			// newDir is overwritten with the resulting current directory, so the reply shows the
			// resolved location rather than the client's text.
			newDir = this.fileSystem().getCurrentDir();
			String[] args = { newDir };
			connector.write(replies.getReply(200, request, args));
		}
	}

	/**
	 * DELE command
	 */
	@SuppressWarnings("deprecation")
	public void deleteFile(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Verify we have an argument
		if (!request.hasArgument()) {
			connector.write(replies.getReply(501, request, null));
			return;
		}

		// Resolve the filename
		String filename = request.getArgument();
		// Same two-step resolution as in appendFile; the reply shows the relative name.
		filename = this.fileSystem().toRelativePath(filename);
		String path = this.fileSystem().toAbsolutePath(filename);
		// Opened without the second argument that appendFile and makeDir pass.
		TrackSource file = (TrackSource)ConnectionFactory.openConnection(path);
		String[] args = { filename };

		// Make the change
		if (!this.fileSystem().isWithinRootStrict(path, true)) {
			// The strict root check comes before the existence check, so outside the root and
			// missing inside it both get 450.
			connector.write(replies.getReply(450, request, args));
			return;
		}
		else {
			if (file.exists()) {
				// 250 is written once the target exists and delete has been called.
				file.delete();
				connector.write(replies.getReply(250, request, args));
			}
			else {
				connector.write(replies.getReply(450, request, args));
			}
			file.close();
		}
	}

	/**
	 * HELP command
	 */
	@SuppressWarnings("deprecation")
	public void help(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Was an argument specified
		if (!request.hasArgument()) {
			// With no argument, the request passed is null, so replies chooses the general help
			// text.
			connector.write(replies.getReply(214, null, null));
		}
		else {
			// The argument is upper-cased and wrapped in a new request, so "HELP retr" looks up
			// the text for RETR.
			String stub = request.getArgument().toUpperCase();
			FtpRequest helpRequest = new FtpRequest(stub);
			connector.write(replies.getReply(214, helpRequest, null));
		}

	}

	/**
	 * LIST command
	 */
	@SuppressWarnings("deprecation")
	public void listFiles(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset the transfer state
		Writer out = null;
		try {
			resetTransfer();

			// Get a data socket
			connector.write(replies.getReply(150, request, null));
			// 150 is written first; if no data connection is available, 550 follows.
			LicenseSource d = dataConnection.openDataConnection();
			if (d == null) {
				connector.write(replies.getReply(550, request, null));
				return;
			}

			// Print the files and directories
			boolean result = true;
			// OutputStreamWriter without a charset uses the platform default encoding for the
			// listing text.
			out = new OutputStreamWriter(d.openOutputStream());

			// The argument is read without a hasArgument check, so whatever getArgument returns
			// for a bare LIST goes to listDetails.
			String param = request.getArgument();
			// listDetails writes the listing into out; a false result becomes 501, otherwise 226.
			result = this.fileSystem().listDetails(param, out);
			if (!result) {
				connector.write(replies.getReply(501, request, null));
			}
			else {
				connector.write(replies.getReply(226, request, null));
			}
			// The buffered listing is flushed to the data stream here, after the reply has been
			// written; finally then closes the writer and the data connection.
			out.flush();
		}
		catch (IOException ex) {
			connector.write(replies.getReply(425, request, null));
		}
		finally {
			IoUtils.closeQuietly(out);
			dataConnection.close();
		}
	}

	/**
	 * MDTM command
	 */
	@SuppressWarnings("deprecation")
	public void modifiedTime(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset the transfer state
		resetTransfer();

		// We require an argument
		if (!request.hasArgument()) {
			connector.write(replies.getReply(501, request, null));
			return;
		}

		// Resolve the filename and make sure it exists
		String filename = request.getArgument();
		filename = this.fileSystem().toRelativePath(filename);
		TrackSource file = (TrackSource)ConnectionFactory
						.openConnection(this.fileSystem().toAbsolutePath(filename));
		if (file.exists()) {
			// The modification time in milliseconds is wrapped in a Date and formatted by
			// DateFormatter into the 213 reply.
			String dateFormat = DateFormatter
							.format(new Date(file.getLastModified()));
			String[] args = { dateFormat };
			connector.write(replies.getReply(213, request, args));
		}
		else {	
			// A missing file gets 550 with no arguments.
			connector.write(replies.getReply(550, request, null));
		}
		// The connection is closed on both branches.
		file.close();
	}

	/**
	 * MKD command
	 */
	@SuppressWarnings("deprecation")
	public void makeDir(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Verify we have an argument
		if (!request.hasArgument()) {
			connector.write(replies.getReply(501, request, null));
			return;
		}

		// Resolve the filename
		String filename = request.getArgument();
		filename = this.fileSystem().toRelativePath(filename);
		String path = this.fileSystem().toAbsolutePath(filename);
		String[] args = { filename };

		// Verify we have permission
		if (!this.fileSystem().isWithinRootPath(path, true)) {
			// MKD uses isWithinRootPath, not the strict check used by APPE, DELE and RMD; a
			// failure gets 450.
			connector.write(replies.getReply(450, request, args));
			return;
		}

		// Make the directory
		TrackSource file = (TrackSource)ConnectionFactory.openConnection(
						path, 3);
		// makeDirectory is called only when the target is missing or is not a directory; an
		// existing directory still gets 250, so repeating MKD succeeds.
		if (!file.exists() || !file.isDirectory()) {
			file.makeDirectory();
		}
		connector.write(replies.getReply(250, request, args));
		file.close();
	}

	/**
	 * NLST command
	 */
	@SuppressWarnings("deprecation")
	public void nameList(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset the transfer state
		OutputStreamWriter out = null;
		try {
			resetTransfer();

			// Get a data socket to use
			connector.write(replies.getReply(150, request, null));
			LicenseSource d = dataConnection.openDataConnection();
			if (d == null) {
				connector.write(replies.getReply(550, request, null));
				return;
			}

			// List the files and directories
			out = new OutputStreamWriter(d.openOutputStream());
			String param = request.getArgument();
			// listNames writes the names into out; a false result becomes 501.
			if (!this.fileSystem().listNames(param, out)) {
				connector.write(replies.getReply(501, request, null));
			}
			else {
				connector.write(replies.getReply(226, request, null));
			}
		}
		catch (IOException ex) {
			connector.write(replies.getReply(425, request, null));
		}
		finally {
			// Closing an OutputStreamWriter flushes it, so the buffered names reach the data
			// stream here, before the data connection closes.
			IoUtils.closeQuietly(out);
			dataConnection.close();
		}
	}
	
	/**
	 * NOOP command
	 */
	@SuppressWarnings("deprecation")
	public void noop(FtpRequest request, ReplyWriter connector) throws IOException {
		// Reset transfer status
		resetTransfer();
		
		// Clears pending REST/RNFR state and answers 200.
		connector.write(replies.getReply(200, request, null));
	}

	/**
	 * PASS command
	 */
	@SuppressWarnings("deprecation")
	public void password(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// The password text is not read; every PASS gets 230 naming the user as anonymous.
		loggedIn = false;

		// Anonymous login is enough
		String[] args = { "anonymous" };
		connector.write(replies.getReply(230, request, args));
	}

	/**
	 * PASV command
	 */
	@SuppressWarnings("deprecation")
	public void passive(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Make sure PASV is valid in this context
		if (!dataConnection.openPassiveSocket()) {
			// If the passive socket cannot be opened, PASV gets 550.
			connector.write(replies.getReply(550, request, null));
		}
		else {

			// Reply with the address and port of the passive data connection
			String passiveIP = serverConnection.getHostAddress();
			// The port is split into a high and a low byte, as in the PASV reply format.
			int passivePort = dataConnection.getPassivePort();
			// The host address has its dots turned into commas and then gets the two port bytes;
			// port 50000 gives 50000>>8 = 195 and 50000&0xFF = 80, so the string ends ",195,80".
			String portValue = (passiveIP.replace('.', ',')) + ","
							+ (passivePort >> 8) + "," + (passivePort & 0xFF);
			String[] args = { portValue };
			connector.write(replies.getReply(227, request, args));
			// Flushed at once, because the client needs this address before it can connect to the
			// passive socket.
			connector.flush();
		}
	}

	/**
	 * PWD command
	 */
	@SuppressWarnings("deprecation")
	public void printWorkingDir(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Print the working directory
		String currDir = this.fileSystem().getCurrentDir();
		String[] args = { currDir };
		// 257 carries the current directory from fileSystem.
		connector.write(replies.getReply(257, request, args));
	}

	/**
	 * QUIT command
	 */
	@SuppressWarnings("deprecation")
	public void quit(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Say good bye
		connector.write(replies.getReply(221, request, null));
		// Logout is signalled after the goodbye reply is written.
		NotifyLoggedOut();
	}

	/**
	 * REST command
	 */
	@SuppressWarnings("deprecation")
	public void restart(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Get the index
		if (!request.hasArgument()) {
			// With no argument the method returns before resetTransfer, so any earlier REST or
			// RNFR state is kept.
			connector.write(replies.getReply(501, request, null));
			return;
		}
		else {

			// Set the restart offset
			resetTransfer();
			// The offset is cleared again so that a failed parse leaves it at 0.
			restartOffset = 0;
			String index = request.getArgument();
			try {
				// "abc", or a value beyond the long range, throws NumberFormatException and gets
				// 501 with resumeRequested false.
				restartOffset = (long) Long.parseLong(index);
			}
			catch (NumberFormatException ex) {
				connector.write(replies.getReply(501, request, null));
				return;
			}

			// Was it a valid number
			if (restartOffset < 0) {
				// A negative value such as "-5" is put back to 0 and gets 501; the resume flag
				// stays false.
				restartOffset = 0;
				connector.write(replies.getReply(501, request, null));
			}
			else {
				// A value such as "1000" sets the flag and gets 350; only the next RETR or STOR
				// uses it.
				resumeRequested = true;
				connector.write(replies.getReply(350, request, null));
			}
		}
	}

	/**
	 * RETR command
	 */
	@SuppressWarnings("deprecation")
	public void retrieveFile(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Make sure all variables are initialized in
		// order to make the compiler happy
		long activeRestartIndex = 0;
		// The locals sit outside the try so that finally can close the streams and the file.
		String filename = null;
		String path = null;
		TrackSource file = null;
		String[] args = null;
		OutputStream out = null;
		InputStream in = null;

		// Use a try block to make sure the streams are
		// closed
		try {

			// Get the starting offset
			activeRestartIndex = 0;
			// The offset is copied before resetTransfer clears restartOffset and resumeRequested.
			if (resumeRequested) {
				activeRestartIndex = restartOffset;
			}

			// Reset transfer status
			resetTransfer();

			// We need a filename
			if (!request.hasArgument()) {
				connector.write(replies.getReply(501, request, null));
				return;
			}

			// Make sure file exists and it's a file
			filename = request.getArgument();
			filename = this.fileSystem().toRelativePath(filename);
			path = this.fileSystem().toAbsolutePath(filename);
			file = (TrackSource)ConnectionFactory.openConnection(path);
			args = new String[] { filename };
			if (!file.exists() || file.isDirectory()) {
				connector.write(replies.getReply(550, request, args));
				return;
			}

			// Check permissions
			if (!this.fileSystem().isWithinRoot(path, true)) {
				// Reading uses the non-strict isWithinRoot check; a file outside it gets the same
				// 550 as a missing one.
				connector.write(replies.getReply(550, request, args));
				return;
			}

			// Transfer the file
			connector.write(replies.getReply(150, request, null));
			// 150 is already sent, so a missing data connection produces 150 and then 550.
			LicenseSource d = dataConnection.openDataConnection();
			if (d == null) {
				connector.write(replies.getReply(550, request, args));
				return;				
			}
			else
			{
				out = d.openOutputStream();
				// The absolute path is logged only once a data connection exists.
				logMessage(path);
			}
			in = file.openInputStream();
			// The file stream is moved forward by the captured offset; after REST 1000, sending
			// starts at byte 1000.
			in.skip(activeRestartIndex);
			StreamCopier sc = new StreamCopier(in, out);
			sc.copy();
			// A failed copy gets 451 and returns; finally still closes both streams, the data
			// connection and the file.
			if (sc.failed()) {
				connector.write(replies.getReply(451, request, args));
				return;
			}

			connector.write(replies.getReply(226, request, null));

		}
		catch (IOException ex) {
			connector.write(replies.getReply(425, request, null));
		}
		finally {

			// Close file
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
			dataConnection.close();
			if (file != null) {
				file.close();
			}
		}
	}

	/**
	 * RMD command
	 */
	@SuppressWarnings("deprecation")
	public void removeDir(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Verify we have an argument
		if (!request.hasArgument()) {
			connector.write(replies.getReply(501, request, null));
			return;
		}

		// Resolve the filename
		String filename = request.getArgument();
		filename = this.fileSystem().toRelativePath(filename);
		String path = this.fileSystem().toAbsolutePath(filename);
		// Same resolution and strict root check as deleteFile; delete is used for the directory as
		// well.
		TrackSource file = (TrackSource)ConnectionFactory.openConnection(path);
		String[] args = { filename };

		// Make the change
		if (!this.fileSystem().isWithinRootStrict(path, true)) {
			connector.write(replies.getReply(450, request, args));
			return;
		}
		else {
			if (file.exists()) {
				// 250 is written once the target exists and delete has been called.
				file.delete();
				connector.write(replies.getReply(250, request, args));

			}
			else {
				connector.write(replies.getReply(450, request, args));

			}
			file.close();
		}
	}

	/**
	 * RNFR command
	 */
	@SuppressWarnings("deprecation")
	public void renameFrom(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// We require an argument
		if (!request.hasArgument()) {
			connector.write(replies.getReply(501, request, null));
			return;
		}

		// Resolve the filename
		renameRequested = true;
		// The flag is set only after the argument check, so a bare RNFR leaves no pending rename.
		String filename = request.getArgument();
		filename = this.fileSystem().toRelativePath(filename);
		// The absolute source path is stored without checking that it exists or lies in the root;
		// renameTo checks it later.
		renameFrom = this.fileSystem().toAbsolutePath(filename);
		String[] args = { filename };

		// Ask for destination name
		connector.write(replies.getReply(350, request, args));
	}

	/**
	 * RNTO command
	 */
	@SuppressWarnings("deprecation")
	public void renameTo(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// We require an argument
		if (!request.hasArgument()) {
			// A bare RNTO still clears any pending rename.
			resetTransfer();
			connector.write(replies.getReply(501, request, null));
			return;
		}

		// Were we supposed to follow a RNFR
		if (!renameRequested || renameFrom == null) {
			// RNTO without a preceding RNFR in the previous command gets 503.
			resetTransfer();
			connector.write(replies.getReply(503, request, null));
			return;
		}

		// Rename the file
		String oldname = this.fileSystem().relativeIfUnder(renameFrom);
		// oldname comes from relativeIfUnder on the stored path; a null result leads to 553 below.
		String newname = request.getArgument();
		newname = this.fileSystem().toRelativePath(newname);
		String newpath = this.fileSystem().toAbsolutePath(newname);
		TrackSource file = (TrackSource)ConnectionFactory
						.openConnection(renameFrom);
		String[] args = { oldname, newname };
		// The stored source has already been copied into locals, so resetting here consumes the
		// pending rename on every path.
		resetTransfer();
		// Either failure gets 553 with no arguments.
		if (!this.fileSystem().isWithinRootPath(newpath, true) || oldname == null) {
			connector.write(replies.getReply(553, request, null));
		}
		else {
			// rename receives only FileTask.getFileName(newpath), not the full destination path.
			file.rename(FileTask.getFileName(newpath));
			connector.write(replies.getReply(250, request, args));
			file.close();
		}
	}

	/**
	 * SIZE command
	 */
	@SuppressWarnings("deprecation")
	public void fileSize(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Verify we have an argument
		if (!request.hasArgument()) {
			connector.write(replies.getReply(501, request, null));
			return;
		}

		// Make sure the file exists
		String filename = request.getArgument();
		filename = this.fileSystem().toRelativePath(filename);
		TrackSource file = (TrackSource)ConnectionFactory
						.openConnection(this.fileSystem().toAbsolutePath(filename));
		if (file.exists()) {
			// A directory reports 0; a file reports its length, so a 2048-byte file gives 213 with
			// "2048".
			long fileSize = (file.isDirectory()) ? 0 : file.getLength();
			String[] args = { String.valueOf(fileSize) };
			connector.write(replies.getReply(213, request, args));
		}
		else {
			connector.write(replies.getReply(550, request, null));
		}
		file.close();
	}

	/**
	 * STAT command
	 */
	@SuppressWarnings("deprecation")
	public void status(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// serverAddress and localAddress both come from serverConnection.getHostAddress(), so the
		// two arguments are equal; the user is fixed as anonymous.
		String serverAddress = serverConnection.getHostAddress();
		String localAddress = serverConnection.getHostAddress();
		String localUser = "anonymous";
		String[] args = { serverAddress, localAddress, localUser };
		connector.write(replies.getReply(211, request, args));
	}

	/**
	 * STOR command
	 */
	@SuppressWarnings("deprecation")
	public void storeFile(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Make sure all variables are initialized in
		// order to make the compiler happy
		long activeRestartIndex = 0;
		String filename = null;
		TrackSource file = null;
		OutputStream out = null;
		InputStream in = null;

		// Use a try block to make sure the streams are
		// closed
		try {
			// Get the starting offset
			activeRestartIndex = 0;
			// As in retrieveFile, the offset is taken before resetTransfer clears it.
			if (resumeRequested) {
				activeRestartIndex = restartOffset;
			}

			// Reset transfer status
			resetTransfer();

			// We need a filename
			if (!request.hasArgument()) {
				connector.write(replies.getReply(501, request, null));
				return;
			}

			// Make sure the file can be created
			filename = request.getArgument();
			filename = this.fileSystem().toRelativePath(filename);
			String path = this.fileSystem().toAbsolutePath(filename);
			file = (TrackSource)ConnectionFactory.openConnection(path, 3);
			
			// Storing uses isWithinRootPath; a failure gets 550 with no arguments.
			if (!this.fileSystem().isWithinRootPath(path, true)) {
				connector.write(replies.getReply(550, request, null));
				return;
			}
			// Offset 0: any existing file is deleted and a new one is created. Offset > 0 with no
			// file: the file is created and the offset is forced to 0. Offset > 0 with an existing
			// file: the file is kept.
			if (activeRestartIndex == 0 || !file.exists()) {
				if (file.exists()) {
					file.delete();
				}
				file.createFile();
				activeRestartIndex = 0;
			}

			// Transfer the data
			connector.write(replies.getReply(150, request, null));
			LicenseSource d = dataConnection.openDataConnection();
			if (d == null) {
				connector.write(replies.getReply(550, request, null));
				return;
			}
			in = d.openInputStream();
			// After REST 500, STOR on an existing file appends from position 500; otherwise a
			// plain output stream is used.
			out = (activeRestartIndex > 0) ? file.openAppendStream(activeRestartIndex)
							: file.openOutputStream();
			StreamCopier sc = new StreamCopier(in, out);
			sc.copy();
			if (sc.failed()) {
				connector.write(replies.getReply(451, request, null));
				return;
			}

			connector.write(replies.getReply(226, request, null));
			file.close();
		}
		catch (IOException ex) {
			// The exception is printed to standard output, with its stack trace, before 425 is
			// sent.
			System.out.println("ex: " + ex);
			ex.printStackTrace();
			connector.write(replies.getReply(425, request, null));
		}
		finally {
			// Close the file
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
			dataConnection.close();
			if (file != null) {
				file.close();
			}
		}
	}

	/**
	 * STOU command
	 */
	@SuppressWarnings("deprecation")
	public void storeUnique(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Use a try block to make sure the streams are closed
		TrackSource file = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Reset transfer status
			resetTransfer();

			// Make sure the file can be created
			String tempName = this.fileSystem().toRelativePath("ftp.dat");
			file = (TrackSource)ConnectionFactory.openConnection(this.fileSystem()
							.toAbsolutePath(tempName));
			// The replaced connection is the one closed in finally.
			file = IoUtils.createUnique(file);
			String tempName1 = this.fileSystem().relativeIfUnder(
							file.toUrl());
			String[] args = { tempName1 };
			// The generated name is checked with false as the second argument, unlike the other
			// root checks, which pass true.
			if (!this.fileSystem().isWithinRootPath(tempName1, false)) {
				connector.write(replies.getReply(550, request, null));
				return;
			}

			// Transfer the data
			connector.write(replies.getReply(150, request, null));
			LicenseSource d = dataConnection.openDataConnection();
			if (d == null) {
				connector.write(replies.getReply(550, request, args));
				return;
			}
			in = d.openInputStream();
			out = file.openOutputStream();
			StreamCopier sc = new StreamCopier(in, out);
			sc.copy();
			if (sc.failed()) {
				connector.write(replies.getReply(451, request, null));
				return;
			}
			else {
				connector.write(replies.getReply(226, request, null));
				// The data connection is closed before the final 250 that reports the generated
				// name; finally closes it again.
				dataConnection.close();
			}

			// Notify the user
			connector.write(replies.getReply(250, request, args));
		}
		catch (IOException ex) {
			connector.write(replies.getReply(425, request, null));
		}
		finally {

			// Close the file
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
			dataConnection.close();
			if (file != null) {
				file.close();
			}

		}
	}

	/**
	 * SYST command
	 */
	@SuppressWarnings("deprecation")
	public void system(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// SYST
		String[] args = { "apemap Ftp" };
		// 215 carries a fixed system name.
		connector.write(replies.getReply(215, request, args));
	}

	/**
	 * TYPE command
	 */
	@SuppressWarnings("deprecation")
	public void type(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Type
		connector.write(replies.getReply(200, request, null));
	}

	/**
	 * USER command
	 */
	@SuppressWarnings("deprecation")
	public void user(FtpRequest request, ReplyWriter connector)
			throws IOException {

		// Reset transfer status
		resetTransfer();

		// Make sure we have an argument
		if (!request.hasArgument()) {
			// Without a user name, the reply is 501 and userGiven stays false.
			connector.write(replies.getReply(501, request, null));
			return;
		}

		// Remember that a user name was given
		userGiven = true;
		// 331 asks for the password; the name itself is not stored.
		connector.write(replies.getReply(331, request, null));
	}

}
