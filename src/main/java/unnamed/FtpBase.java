package unnamed;

import java.io.IOException;
import java.net.InetAddress;

/**
 * One FTP session on an accepted control connection: greets the client, reads its command lines
 * and hands each to handleCommand until the client quits or the connection ends. A command that
 * handleCommand rejects gets the reply 500.
 */
public abstract class FtpBase implements Runnable {

	protected final FtpConfig context;
	protected final LicenseSource socket;
	protected final PassiveConnection dataConnection;
	protected final ReplyMessages replies = new ReplyMessages();
	/**
	 * The server's own address, the one the client reaches it at: the local address of the
	 * control connection (readLicense gives it as "host/address").
	 */
	protected InetAddress serverConnection;
	private final FileSystem fileSystem;
	private boolean loggedOut;

	public FtpBase(FtpConfig config, LicenseSource socket) {
		this.context = config;
		this.socket = socket;
		this.dataConnection = new PassiveConnection(config);
		this.fileSystem = new FileSystem(config.root);
	}

	protected FileSystem fileSystem() {
		return fileSystem;
	}

	/**
	 * Ends the session after the current command.
	 */
	protected void NotifyLoggedOut() {
		loggedOut = true;
	}

	protected abstract void handleCommand(String commandText, FtpRequest request, ReplyWriter connector)
			throws IOException;

	@Override
	public void run() {
		ReplyWriter writer = null;
		try {
			String local = socket.readLicense();
			serverConnection = InetAddress.getByName(local.substring(local.indexOf('/') + 1));
			writer = new ReplyWriter(socket, context);
			LineReader reader = new LineReader(socket.openInputStream());
			writer.write(replies.getReply(220, null, null));
			String line;
			while (!loggedOut && (line = reader.readLine()) != null) {
				FtpRequest request = new FtpRequest(line);
				context.getLogger().debug("Command: " + request.getCommand());
				try {
					handleCommand(request.getCommand(), request, writer);
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					context.getLogger().error(e.getMessage());
					writer.write(replies.getReply(500, request, null));
				}
			}
		} catch (Exception e) {
			context.getLogger().logException(e);
		} finally {
			dataConnection.close();
			IoUtils.closeQuietly(writer);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}
