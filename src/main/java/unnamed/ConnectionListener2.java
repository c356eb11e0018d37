/*
 * Runs an FTP accept loop. acceptLoop opens a listening connection on the configured port, blocks
 * on each incoming connection and hands it to a new FtpCommandHandler on its own thread. start2
 * runs that loop on a background thread through run(). stop2 clears the running flag and closes
 * the listening connection, which ends the blocking wait. The class passes itself to every handler
 * as the SessionLogger, and its log and onError hooks are empty.
 */
package unnamed;

import java.io.IOException;

public class ConnectionListener2 implements SessionLogger, Runnable{

  private boolean running = false;
  private FtpConfig context = null;
  private ContentInfo serverSocket = null;
  private Thread thread = null;

  public void acceptLoop(FtpConfig ftpconfiguration) throws IOException{

    context = ftpconfiguration;
    final int portNumber = ftpconfiguration.getPort();

    serverSocket = openServerSocket(portNumber);
    prepare();

    // Use the listening socket's address when none is configured
    if(ftpconfiguration.getAddress() == null || ftpconfiguration.getAddress().length() == 0) {
      context.getLogger().info("SetSelfAddress: " + getLocalAddress());
      ftpconfiguration.setAddress(getLocalAddress());
    }

    running = true;
    final SessionLogger logLevel = this;

    while (running) {

      ftpconfiguration.getLogger().info("Waiting on port " + ftpconfiguration.getPort() + "...");

      LicenseSource socket = null;

      try { socket = (LicenseSource)serverSocket.open(); }
      catch(Exception e) {
        context.getLogger().error("acceptAndOpen() - " + e.getMessage());
        if(running)
          onError(e);
        break;
      }

      // Covers stop2 being called after an accept returned, so that connection is not handed to a
      // handler.
      if(!running) break;

      ftpconfiguration.getLogger().info("Incoming Connection");

      FtpCommandHandler ftpConnThread = new FtpCommandHandler(ftpconfiguration, socket);
      ftpConnThread.setListener(logLevel);

      final Thread t = new Thread(ftpConnThread);
      t.start();
    }

    ftpconfiguration.getLogger().info("Server exited.");
  }

  public void start2(FtpConfig ftpconfigiuration) {
    context = ftpconfigiuration;
    thread = new Thread(this);
    thread.start();
  }

  public void stop2() {
    try
    {
      running = false;
      if(serverSocket != null)
        serverSocket.close();
    }
    catch(Exception e) {
      context.getLogger().error("stop() " + e.getMessage());
    }
  }

  public void prepare() {}

  public String getLocalAddress()
  {
    String s = null;
    if(serverSocket != null)
    {
      s = serverSocket.getName();
    }
    return s;
  }

  @Override
  public void log(String s) {
  }

  public void onError(Exception e) {
  }

  public void run() {

    try   { acceptLoop(context);}
    catch (Exception e){
      context.getLogger().error("run() - " + e.getMessage());
    }
  }

  public static ContentInfo openServerSocket(int portNumber) throws IOException {
    return (ContentInfo)ConnectionFactory.openConnection("socket://:" + portNumber);
  }

  public static LicenseSource connectSocket(String host, int portNumber) throws IOException {
    return (LicenseSource)ConnectionFactory.openConnection("socket://" + host + ":" + portNumber);
  }

}
