/*
 * Maps client paths onto a tree below a fixed root and writes directory listings of it. rootPath
 * always ends in '/', and currentDir holds the root-relative directory, starting with '/' and with
 * no trailing '/' unless it is the root. resolvePath joins these two with a client path, and the
 * other path methods normalize backslashes first and build on it. The listing methods open each
 * entry through ConnectionFactory and format it with the private field helpers.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;

public class FileSystem {

    private String rootPath = "/";        // never change
  private String currentDir = "/";
  private boolean changed = false;

  public FileSystem(String path) {
    setRoot(path);
  }

  private void setRoot(String root) {

    rootPath = normalizeSeparators(root);
    // The root must be non-empty, since its last char is read; "/srv/ftp" and "\srv\ftp" both
    // become "/srv/ftp/".
    if(rootPath.charAt(rootPath.length()-1) != '/')
      rootPath = rootPath + '/';
    currentDir = "/";
  }

  public String getCurrentDir() {
      return currentDir;
  }

  public String toAbsolutePath(String path) {
    path = normalizeSeparators(path);
    String absPath = resolvePath(path);
    return absPath;
  }

  /**
   * Cuts the root but keeps its last '/' as the leading slash: with root /srv/ftp/, "pub/" at the
   * root resolves to /srv/ftp/pub/ and yields "/pub", and the root itself yields "/".
   */
  public String toRelativePath(String path) {
    path = normalizeSeparators(path);
    String absPath = resolvePath(path);
    String result = absPath.substring(rootPath.length()-1);
    result = result.trim();
    result = stripTrailingSlash(result);
    return result;
  }

  /**
   * A plain prefix test on the normalized text, with no '.' or '..' folding; returns null for
   * anything outside the root.
   */
  public String relativeIfUnder(String path) {
    path = normalizeSeparators(path);
    if(path.startsWith(rootPath)) {
      String result = path.substring(rootPath.length()-1);
      result = result.trim();
      result = stripTrailingSlash(result);
      return result;
    }
    return null;
  }

  /**
   * currentDir changes only when the resolved path exists and is a directory, and it is stored in
   * the same root-relative form that toRelativePath returns.
   */
  public boolean changeDirectory(String path) throws IOException {
      boolean dirChanged = false;
    String absPath = toAbsolutePath(path);

    if(absPath.equals("")) absPath = "/";
    TrackSource f = (TrackSource)ConnectionFactory.openConnection(absPath);
    if(!f.exists() || !f.isDirectory()) {
        dirChanged = false;
    }
    else {
      currentDir = absPath.substring(rootPath.length()-1);
      currentDir = currentDir.trim();
      currentDir = stripTrailingSlash(currentDir);
        dirChanged = true;
    }
      return dirChanged;
  }

  /**
   * With isAbsolute true the name is only separator-normalized, so '..' segments are not folded
   * before the prefix test.
   */
  public boolean isWithinRoot(String filename, boolean isAbsolute) {

    filename = isAbsolute ? normalizeSeparators(filename) : toAbsolutePath(filename);

    return filename.startsWith(rootPath);

  }

  /**
   * Applies the same normalization and prefix test as isWithinRoot, and isWithinRootPath does the
   * same.
   */
  public boolean isWithinRootStrict(String filename, boolean isAbsolute) {

    filename = isAbsolute ? normalizeSeparators(filename) : toAbsolutePath(filename);

    return filename.startsWith(rootPath);

  }

  public boolean isWithinRootPath(String filename, boolean isAbsolute) {

    filename = isAbsolute ? normalizeSeparators(filename) : toAbsolutePath(filename);

    return filename.startsWith(rootPath);
  }

  /**
   * Writes one long-format line plus CRLF per entry and skips hidden entries unless the listing
   * shows them; returns false only when the listing gives no array.
   */
  public boolean listDetails(
                            String p_DirPath,
                            Writer p_Out)
            throws IOException {
    boolean result = false;

    final FileListing listing = new FileListing(this, p_DirPath);
    final String[] names = listing.getEntries();

    if(names != null) {
      for(int i=0; i<names.length; ++i) {
          final TrackSource f = (TrackSource)ConnectionFactory.openConnection(names[i]);
            // check hidden
        if((!listing.isShowHidden()) && f.isHidden()) {
          continue;
        }
          writeListing(f, p_Out);
          p_Out.write("\r\n");
      }
        result = true;
    }
      return result;
  }

  /**
   * Works like listDetails, except that the listing chooses long lines or bare names, and each
   * entry is closed after it is written.
   */
  public boolean listNames(
                              String p_DirPath,
                              Writer p_Out)
            throws IOException {
    boolean result = false;

    final FileListing fileList = new FileListing(this, p_DirPath);
    final String[] names = fileList.getEntries();

    if(names != null) {
      for(int i=0; i<names.length; ++i) {


          final TrackSource f = (TrackSource)ConnectionFactory.openConnection(names[i]);
        if((!fileList.isShowHidden()) && f.isHidden()) {
          continue;
        }

        if(fileList.isLongFormat()) {
          writeListing(f, p_Out);
        }
        else {
          p_Out.write(getFileName(f));
        }
        p_Out.write("\r\n");
        f.close();
      }
        result = true;
    }
      return result;
  }


  private String getOwnerName(final TrackSource f) {
    return "user";
  }

  private String getGroupName(final TrackSource f) {
    return "group";
  }

  private String getLinkCount(final TrackSource f) {
      return f.isDirectory() ? String.valueOf(3) : String.valueOf(1);
  } // end of getLinkCount()

  /**
   * Right-aligns the size in 12 chars: 4096 becomes eight spaces then 4096. Longer numbers are
   * returned whole, and directories show 0.
   */
  private String getSizeField(final TrackSource f) {
      final long size = f.isDirectory() ? 0 : f.getLength();
      String s = String.valueOf(size);
      if (s.length() > "            ".length()) return s;
      s = "            ".substring(0, "            ".length() - s.length()) + s;
      return s;
  } // end of getSizeField()

  private String getModifiedDate(final TrackSource f) {
      final long date = f.getLastModified();
      return DateFormatter.format(new Date(date));
  } // end of getModifiedDate()

  private String getFileName(final TrackSource f) {
      String name = f.getName();
      name = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
      return name;
  }

  /**
   * Gives ten chars: d or -, then r or - from isReadable, then w and seven dashes, e.g. drw-------
   * for a readable directory.
   */
  private String getPermissions(final TrackSource f) {

      final StringBuffer sb = new StringBuffer(13);
      if (f.isDirectory()) {
          sb.append('d');
      }
      else {
          sb.append('-');
      }

      // Read permissions
      if(f.isReadable()) {
          sb.append('r');
          }
      else {
          sb.append('-');
      }

      // Write permission is always reported, execute never
      sb.append('w');

      sb.append("-------");

      return sb.toString();
  }

    private String normalizeSeparators(String p_Str) {
    return p_Str.replace('\\', '/');
  }

  /**
   * Relative paths start from root plus currentDir and absolute ones from the root, with the
   * trailing '/' cut so segments can be appended. '.' is skipped and '~' resets to the root. '..'
   * drops a segment only while src still starts with rootPath, so it cannot climb above the root.
   * The path must be non-empty, since its first char is read.
   */
  String resolvePath(String path) {

      String src = null;

    if(path.charAt(0) != '/') {
      src = rootPath + currentDir.substring(1);
    }
    else {
      src = rootPath;
    }

    if(src.charAt(src.length()-1) == '/') {
      src = src.substring(0, src.length()-1);

    }

      // Trace with root /srv/ftp/ and currentDir /pub: "a/../b" goes /srv/ftp/pub/a, then
      // /srv/ftp/pub, then /srv/ftp/pub/b. At /srv/ftp, which lacks the root's final slash, ".."
      // changes nothing.
      final CodePointTokenizer st = new CodePointTokenizer(path, "/");
    while(st.hasMoreTokens()) {

      String token = st.nextToken().trim();
      if(token.equals(".")) {
        continue;
      }
      else if(token.equals("..")) {
        if(src.startsWith(rootPath)) {
          final int slashIndex = src.lastIndexOf('/');
          if(slashIndex != -1) {
            src = src.substring(0, slashIndex);
          }
        }
      }
      else if(token.equals("~")) {
        src = rootPath.substring(0, rootPath.length()-1);
        src = src.trim();
      }
      else {
        src = src + "/" + token;
      }
    }

    if(!path.equals("") && path.charAt(path.length() - 1) == '/') {
      src += "/";
    }

    // A path that resolves to the root itself leaves /srv/ftp, which is restored here to
    // /srv/ftp/.
    if(src.length() < rootPath.length()) {
      src = rootPath;
    }

    return src;
  }

    /**
     * Writes permissions, three spaces, then links, owner, group, size, date and name separated by
     * single spaces, with no line end.
     */
    private void writeListing(final TrackSource f, final Writer out) throws IOException {
      out.write(getPermissions(f));
      out.write(" ");
      out.write(" ");
      out.write(" ");
      out.write(getLinkCount(f));
      out.write(" ");
      out.write(getOwnerName(f));
      out.write(" ");
      out.write(getGroupName(f));
      out.write(" ");
      out.write(getSizeField(f));
      out.write(" ");
      out.write(getModifiedDate(f));
      out.write(" ");
      out.write(getFileName(f));
  }



  private String stripTrailingSlash(String path) {
    if((path.length() > 1) && (path.charAt(path.length()-1) == '/')) {
        path = path.substring(0, path.length() - 1);
    }
    return path;
  }

}
