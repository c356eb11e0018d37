/*
 * Splits one trimmed command line at its first space into an uppercased command and the untouched
 * rest as argument, and drops a leading X. For example, "xmkd  Docs" gives command MKD and
 * argument " Docs", and a bare "PWD" leaves the argument null.
 */
package unnamed;

public class FtpRequest {
    private String rawLine = null;

  private String command = null;
  private String argument = null;

  public FtpRequest(String request) {
    rawLine = request.trim();

    parse();
  }

  private void parse() {

    final int spaceIndex = rawLine.indexOf(' ');

    if(spaceIndex != -1) {
      argument = rawLine.substring(spaceIndex + 1);
      command = rawLine.substring(0, spaceIndex).toUpperCase();
    }
    else
      command = rawLine.toUpperCase();

    if(command.length() > 0 && command.charAt(0) == 'X')
      command = command.substring(1);
  }

  public String getCommand() {
    return command;
  }

  public String getArgument() {
    return argument;
  }

  public boolean hasArgument() {
    return getArgument() != null;
  }

}
