/*
 * Holds the listening connection and the data connection used for transfers. openPassiveSocket
 * first closes both, then listens on a port taken from a counter shared by all instances.
 * openDataConnection then accepts on that listener, or connects out when active mode is set.
 */
package unnamed;

class PassiveConnection {

  /**
   * Ports are handed out downward from 60000 under a class lock, so concurrent instances get
   * distinct numbers: 60000, 59999 and so on.
   */
  private static int nextPort = 60000;

  private FtpConfig context = null;

  private LicenseSource dataConnection = null;
  private ContentInfo serverSocket = null;
  private int port = 0;
  private String host = null;
  private int passivePort = 0;
  private boolean activeMode = false;
  private boolean passiveMode = false;

  public PassiveConnection(FtpConfig ftpcontext) {
    context = ftpcontext;
  }

  public void closeSockets() {

    if(dataConnection != null) {
      try {
        dataConnection.close();
      }
      catch(Exception e) {
        context.getLogger().logException(e);
      }
      dataConnection = null;
    }

    if(serverSocket != null) {
      try {
        serverSocket.close();
      }
      catch(Exception e) {
        context.getLogger().logException(e);
      }
      serverSocket = null;
    }
  }

  public boolean openPassiveSocket() {
    closeSockets();
    try
    {
      // Makes up to 20 attempts. A failure resets port to 0 so the next try takes a fresh number,
      // and only the 20th failure (i = 19) is rethrown to the outer catch, which returns false.
      for(int i = 0; i < 20; ++i) {
        try {
          if(port == 0) {
            port = allocatePort();
            context.getLogger().debug("SocketPort: " + port);
          }
          final int sockerPort = port;
          context.getLogger().debug("Before-CreatePassive Socket:" + sockerPort);
          serverSocket = ConnectionListener2.openServerSocket(sockerPort);
          break;
        }
        catch(Exception e) {
          if(i > 18)
            throw e;
          port = 0;
        }
      }
      passivePort = serverSocket.getCount();
      context.getLogger().info("After-CreatePassive Socket:" + passivePort);
      activeMode = false;
      passiveMode = true;
      return true;
    }
    catch(Exception e) {
      serverSocket = null;
      context.getLogger().logException(e);
    }
    return false;
  }

  public int getPassivePort() {
    return passivePort;
  }

  /**
   * Returns null when the connect or accept fails, and the previous value when neither mode is
   * set; passive mode needs openPassiveSocket to have run first.
   */
  public LicenseSource openDataConnection() {

    try {

      if(activeMode) {
        dataConnection = ConnectionListener2.connectSocket(host, passivePort);
      }
      else if(passiveMode) {
        context.getLogger().debug("Before Accept");
        dataConnection = (LicenseSource)serverSocket.open();
        context.getLogger().debug("After Accept");
      }
    }
    catch(Exception e) {
      context.getLogger().logException(e);
      dataConnection = null;
    }

    return dataConnection;
  }

  private int allocatePort() {
    synchronized(PassiveConnection.class){
      final int port = nextPort;
      nextPort--;
      return port;
    }
  }

  public void close() {
    closeSockets();
  }
}
