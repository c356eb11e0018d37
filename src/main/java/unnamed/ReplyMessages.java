/*
 * Holds FTP reply templates keyed by "FtpServer.status." plus a reply code, optionally followed by
 * "." and a command name, and turns them into wire-format replies. getReply picks the
 * command-specific template first, then falls back to the bare code and then to an empty string.
 * It fills the {…} placeholders from the request or an argument array. It then frames the text
 * with the code and CRLF line ends, in multi-line form when the text holds '\n'.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class ReplyMessages extends Hashtable {

  /**
   * {CMD} and {ARG} come from the parsed request, and {0}, {1} and so on from positions in the
   * args array; any '\n' inside a template makes the reply multi-line.
   */
  public ReplyMessages() {

    put("FtpServer.status.110", "Restart marker reply");
    put("FtpServer.status.120", "Service ready in {0} minutes");
    put("FtpServer.status.125", "Data connection already open; transfer starting");
    put("FtpServer.status.150", "File status okay; about to open data connection");

    put("FtpServer.status.200", "Command {CMD} okay");
    put("FtpServer.status.200.CWD", "Directory changed to {0}");
    put("FtpServer.status.200.CDUP", "Directory changed to {0}");
    put("FtpServer.status.202", "Command {CMD} not implemented, superfluous at this site");

    put("FtpServer.status.211",      "System status, or system help reply");
    // These five lines are joined by '\n', so formatReply sends them in multi-line form, with args
    // 0 to 2 filling the three middle lines.
    put("FtpServer.status.211.STAT", "FtpServer"  + '\n' +
                                     "Connected to {0}" + '\n' +
                                     "Connected from {1}" + '\n' +
                                     "Logged in as {2}" + '\n' +
                                     "End of status");

    put("FtpServer.status.212",      "Directory status");
    put("FtpServer.status.213",      "File status");
    put("FtpServer.status.213.SIZE", "{0}");
    put("FtpServer.status.213.MDTM", "{0}");

    put("FtpServer.status.214", "The following commands are implemented." + '\n' +
                                "ABOR  APPE  CDUP  CWD   DELE  HELP  LIST  MDTM" + '\n' +
                                "MKD   MODE  NLST  NOOP  PASS  PASV  PORT  PWD" + '\n' +
                                "QUIT  REST  RETR  RMD   RNFR  RNTO  SITE  SIZE" + '\n' +
                                "STAT  STOR  STOU  STRU  SYST  TYPE  USER" + '\n' +
                                "End of help");
    put("FtpServer.status.214.ABOR", "Syntax: ABOR");
    put("FtpServer.status.214.APPE", "Syntax: APPE <sp> <pathname>");
    put("FtpServer.status.214.CDUP", "Syntax: CDUP");
    put("FtpServer.status.214.CWD",  "Syntax: CWD <sp> <pathname>");
    put("FtpServer.status.214.DELE", "Syntax: DELE <sp> <pathname>");
    put("FtpServer.status.214.HELP", "Syntax: HELP [<sp> <string>]");
    put("FtpServer.status.214.LIST", "Syntax: LIST [<sp> <pathname>]");
    put("FtpServer.status.214.MDTM", "Syntax: MDTM <sp> <pathname>");
    put("FtpServer.status.214.MKD",  "Syntax: MKD <sp> <pathname>");
    put("FtpServer.status.214.MODE", "Syntax: MODE <sp> <mode-code>");
    put("FtpServer.status.214.NLST", "Syntax: NLST [<sp> <pathname>]");
    put("FtpServer.status.214.NOOP", "Syntax: NOOP");
    put("FtpServer.status.214.PASS", "Syntax: PASS <sp> <password>");
    put("FtpServer.status.214.PASV", "Syntax: PASV");
    put("FtpServer.status.214.PORT", "Syntax: PORT <sp> <host-port>");
    put("FtpServer.status.214.PWD",  "Syntax: PWD");
    put("FtpServer.status.214.QUIT", "Syntax: QUIT");
    put("FtpServer.status.214.REST", "Syntax: REST <sp> <marker>");
    put("FtpServer.status.214.RETR", "Syntax: RETR <sp> <pathname>");
    put("FtpServer.status.214.RMD",  "Syntax: RMD <sp> <pathname>");
    put("FtpServer.status.214.RNFR", "Syntax: RNFR <sp> <pathname>");
    put("FtpServer.status.214.RNTO", "Syntax: RNTO <sp> <pathname>");
    put("FtpServer.status.214.SITE", "Syntax: SITE <sp> <string>");
    put("FtpServer.status.214.STOR", "Syntax: STOR <sp> <pathname>");
    put("FtpServer.status.214.STOU", "Syntax: STOU");
    put("FtpServer.status.214.SYST", "Syntax: SYST");
    put("FtpServer.status.214.TYPE", "Syntax: TYPE <sp> <type-code>");
    put("FtpServer.status.214.USER", "Syntax: USER <sp> <username>");

    put("FtpServer.status.214.UNKNOWN", "Unknown command {0}");

    put("FtpServer.status.215", "UNIX Type: FtpServer");
    put("FtpServer.status.220", "Service ready for new user");
    put("FtpServer.status.221", "Service closing control connection");
    put("FtpServer.status.221.QUIT", "Goodbye");
    put("FtpServer.status.225", "Can't open data connection");
    put("FtpServer.status.226", "Closing data connection");
    put("FtpServer.status.227.PASV", "Entering Passive Mode ({0})");
    put("FtpServer.status.230", "User logged in, proceed");
    put("FtpServer.status.250", "Requested file action okay, completed");
    put("FtpServer.status.250.STOU", "Requested file action okay, completed. Generated file: {0}");
    put("FtpServer.status.257.MKD", "\"{0}\" created");
    put("FtpServer.status.257.PWD", "\"{0}\" is current directory");
    put("FtpServer.status.257.PWD", "\"{0}\" is current directory");
    put("FtpServer.status.257.RMD", "\"{0}\" deleted");
    put("FtpServer.status.331", "User name okay, need password for {ARG}");
    put("FtpServer.status.331.ANONYMOUS", "Guest login ok, send your complete e-mail address as password");
    put("FtpServer.status.332", "Need account for login");
    put("FtpServer.status.350", "Requested file action pending further information");
    put("FtpServer.status.350.REST", "Restarting at {ARG}. Send STORE or RETRIEVE to initiate transfer");
    put("FtpServer.status.421", "Service not available, closing control connection");
    put("FtpServer.status.425", "Can't open data connection");
    put("FtpServer.status.426", "Connection closed; transfer aborted");
    put("FtpServer.status.431.CWD", "No such directory");
    put("FtpServer.status.450", "Requested file action not taken");
    put("FtpServer.status.451", "Requested action aborted. Local error in processing");
    put("FtpServer.status.452", "Requested action not taken");
    put("FtpServer.status.500", "Syntax error, command {CMD} unrecognized");
    put("FtpServer.status.501", "Syntax error in parameters or arguments");
    put("FtpServer.status.501.REST", "\"{ARG}\" is not a valid argument");
    put("FtpServer.status.501.MLST", "\"{ARG}\" is not a valid pathname");
    put("FtpServer.status.501.MLSD", "\"{ARG}\" is not a valid directory");
    put("FtpServer.status.502", "Command {CMD} not implemented");
    put("FtpServer.status.503", "Bad sequence of commands");
    put("FtpServer.status.504", "Command {CMD} not implemented for that parameter");
    put("FtpServer.status.521.MKD", "\"{0}\" already exists");
    put("FtpServer.status.530", "Access denied");
    put("FtpServer.status.532", "Need account for storing files");
    put("FtpServer.status.550", "Requested action not taken");
    put("FtpServer.status.550.RETR", "File {ARG} unavailable");
    put("FtpServer.status.550.APPE", "File {ARG} unavailable");
    put("FtpServer.status.550.SIZE", "File {ARG} unavailable");
    put("FtpServer.status.550.MDTM", "File {ARG} unavailable");
    put("FtpServer.status.552", "Requested file action aborted");
    put("FtpServer.status.553", "Requested action not taken");
  }


    /**
     * A single line becomes "code text\r\n". With several lines, every line ends in CRLF, the
     * first is prefixed "code-" and the last "code ". For example, "A\nB\nC" with 214 gives
     * "214-A\r\nB\r\n214 C\r\n".
     */
    public String formatReply(String reply, int replyCode) {

    if(reply.indexOf('\n') == -1)
      return replyCode + " " + reply + "\r\n";

    final StringBuffer sb = new StringBuffer(256);
    try {
      // The text round-trips through the platform default charset in both getBytes and
      // InputStreamReader, so LineReader can split it into lines.
      final byte[] bytes = reply.getBytes();
      LineReader dataStream = new LineReader(new InputStreamReader(new ByteArrayInputStream(bytes)));
      sb.append(String.valueOf(replyCode));
      sb.append('-');
      String helpText = dataStream.readLine();
      // helpText lags one line behind, so the loop can tell when it holds the last line, which
      // needs the "code " prefix.
      for(String nextLine = ""; (nextLine = dataStream.readLine()) != null;) {
        sb.append(helpText);
        sb.append("\r\n");
        helpText = nextLine;
      }

      sb.append(String.valueOf(replyCode));
      sb.append(' ');
      sb.append(helpText);
      sb.append("\r\n");
      dataStream.close();
    }
    catch(IOException ignored) {}

    // A read failure leaves whatever was built so far as the result.
    return sb.toString();
  }

  public String lookup(String key) {
    return (String)this.get(key);
  }

  /**
   * Tries "FtpServer.status.<code>.<CMD>" before the bare code key; a NOOP request with code 200
   * finds no 200.NOOP entry and falls back to "Command {CMD} okay".
   */
  private String buildMessage(int i, FtpRequest request, String[] args) {
    String key = "FtpServer.status." + i;
    if(request != null) {
      final String command = request.getCommand();
      key = key + "." + command;
    }
    String template = lookup(key);
    if(template == null)
      template = lookup("FtpServer.status." + i);
    if(template == null)
      template = "";
    // With no '{', or with a '}' before the first '{', the template is returned unchanged.
    int cursor = template.indexOf('{', 0);
    if(cursor == -1)
      return template;
    int cursor2 = template.indexOf('}', 0);
    if(cursor2 == -1 || cursor > cursor2)
      return template;

    final StringBuffer sb = new StringBuffer();
    sb.append(template.substring(0, cursor));

      // Each pass replaces one {token} and copies the literal text up to the next '{'. When no
      // further '{' follows, or the next '}' comes before it, the rest is copied as is. Trace:
      // "Command {CMD} okay" with command NOOP appends "Command ", then NOOP, then " okay".
      do {
        String token = template.substring(cursor + 1, cursor2);
        sb.append(resolvePlaceholder(request, args, token));
        final int i1 = cursor2 + 1;
        cursor = template.indexOf('{', i1);
        if(cursor == -1) {
          sb.append(template.substring(i1));
          break;
        }
        cursor2 = template.indexOf('}', i1);
        if(cursor2 == -1 || cursor > cursor2) {
          sb.append(template.substring(i1));
          break;
        }
        sb.append(template.substring(i1, cursor));
      }
    while(true);
    return sb.toString();
  }

  /**
   * CMD and ARG resolve only when a request is given. Any other token must parse as an index
   * within args, or it becomes empty. A null argument from getArgument is appended by StringBuffer
   * as the text null.
   */
  private String resolvePlaceholder(FtpRequest request, String[] args, String token) {
    if(request != null) {
      if(token.equals("CMD"))
        return request.getCommand();
      if(token.equals("ARG"))
        return request.getArgument();
    }
    if(args == null)
      return "";
    int index = 0;
    try {
      index = Integer.parseInt(token);
    }
    catch(NumberFormatException e) {
      return "";
    }
    // With args {"/pub"}, token "0" gives "/pub", while "1" or "-1" gives an empty string.
    if(index >= 0 && index < args.length)
      return args[index];
    else
      return "";
  }

  /**
   * For example, getReply(257, a PWD request, {"/pub"}) picks 257.PWD and yields 257 "/pub" is
   * current directory followed by CRLF.
   */
  public String getReply(int i, FtpRequest request, String[] args) {
    final String s = buildMessage(i, request, args);
    return formatReply(s, i);
  }
}
