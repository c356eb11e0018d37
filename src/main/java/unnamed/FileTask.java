/*
 * Runs one file job: execute opens the task's path according to mode, passes the resulting input
 * or output stream to the subclass's process, then closes the streams and connection and records
 * the path as present in a shared existence cache. Paths starting with "res:" are read from
 * bundled resources, and non-resource paths containing ".pk" are read from the pack database. The
 * rest, and any mode-3 task, go through ConnectionFactory. Static helpers delete, copy, list,
 * create and rename files, consulting and updating the same two-table cache, and they share static
 * progress counters and a copy buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class FileTask
  implements FinishableRunnable
{
  /**
   * Connection opened by execute. It stays null for resource and pack paths unless mode is 3.
   */
  IoAction source;
  /**
   * Only bit 1 is read. When it is set, a path that an open connection reports missing gives
   * process a null input instead of an error.
   */
  public int flags;
  public String path;
  /**
   * Read by execute: 1 and 1027 read (1027 then deletes the file), 259 creates a missing file, 3
   * replaces and 515 appends. Only the low byte goes to ConnectionFactory, so 259, 515 and 1027
   * all open with 3, e.g. 1027 & 0xFF = 3.
   */
  public int mode;
  public Object data;
  /**
   * Files deleted or copied so far by the current deleteAll or copy, which each reset it and show
   * it every tenth file.
   */
  private static int processedCount;
  /**
   * Exists only while copy runs and is shared by every copyRecursive level.
   */
  private static byte[] copyBuffer;
  /**
   * Puts since the last rotation of the two tables, from 0 up to 600; a repeated key counts again.
   */
  public static int cacheCount;
  public static Hashtable recentCache = new Hashtable(301);
  public static Hashtable olderCache = new Hashtable(301);

  public static ObjectComparator ascendingOrder = new AscendingComparator();
  public static ObjectComparator descendingOrder = new DescendingComparator();

  /**
   * Mode 1 is a plain read.
   */
  public FileTask(String path) { this(path, 1); }

  public FileTask(String path, int mode) {
    this(path, mode, null); }

  public FileTask(String path, int mode, int flags) {
    // Passing null selects the Object-data constructor, so data stays null and flags is set
    // afterwards.
    this(path, mode, null);
    this.flags = flags;
  }

  public FileTask(String path, int mode, Object data) {
    this.path = path;
    this.mode = mode;
    this.data = data;
  }

  public void run()
  {
    // Unlike a direct execute call, a failure here, errors included, is only logged with the path
    // and never reaches the caller.
    try
    {
      execute();
    } catch (Throwable error) {
      Logger.logErrorMessage("FILE_IO Error " + error + " " + this.path);
    }
  }

  public void afterRun()
  {
  }

  private TrackSource asFile()
  {
    return (this.source instanceof TrackSource) ? (TrackSource)this.source : null;
  }

  public long getLength()
  {
    // Resource and pack reads have no file connection and report 0.
    TrackSource file = asFile();
    return (file == null) ? 0L : file.getLength();
  }

  private InputStream openStream(boolean packed)
  {
    try {
      InputStream stream = null;

      // With no connection, the path is a resource or a pack entry.
      if (this.source == null) {
        if (packed) {
          stream = PackFileDatabase.open(this.path, null, 10);

          // A pack entry that comes back closed counts the same as one not found.
          if ((stream == null) || (((PackEntryStream)stream).isClosed()))
            throw new IOException("File not found \"" + this.path + 
              "\"!");
        }
        else {
          String resourcePath = "/res/raw/" + this.path.substring(6);
          stream = getClass().getResourceAsStream(resourcePath);
        }

        if (stream == null)
          throw new IllegalArgumentException(
            StringUtils.interpolate(GermanUiStrings.FileOpenError + 
            " (istream == null)", new String[] { this.path }));
      }
      else if (!exists(this.path, this.source)) {
        // With flag bit 1 set, a missing path leaves stream null and process receives a null
        // input.
        if ((this.flags & 0x1) == 0)
          throw new IllegalArgumentException(
            StringUtils.interpolate(GermanUiStrings.FileOpenError + " (!exists)", new String[] { this.path }));
      }
      else if ((this.source instanceof TrackSource))
        stream = ((TrackSource)this.source).openInputStream();
      else
        stream = ((Listener)this.source).openInputStream();

      return stream;
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  public void execute() {
    try {
      boolean packed = true;

      TrackSource file = null;
      InputStream input = null;
      OutputStream output = null;
      try {
        boolean resource = this.path.startsWith("res:");

        // only non-resource paths inside a ".pk" archive are read from the pack
        if ((resource) || (this.path.indexOf(".pk") == -1))
          packed = false;

        // Mode 3 opens a connection even for resource and pack paths. The other modes open one
        // only for plain paths, so file stays null for resource and pack reads and writes.
        if ((this.mode == 3) || ((!resource) && (!packed)))
        {
          this.source = ConnectionFactory.openConnection(this.path, this.mode & 0xFF);
        }
        file = asFile();

        // A mode not listed opens no stream, and process then gets two nulls.
        switch (this.mode) {
        case 1027:
        case 1:
          input = openStream(packed);
          break;
        // An existing file is left untouched: the early return skips process and the cache update,
        // though the finally below still runs.
        case 259:
          if (file != null) {
            if (!exists(this.path, file)) {
              file.createFile();
              output = file.openOutputStream();
            } else {
              // the file is already there: nothing is processed
              file.close();
              return;
            }
          }
          break;
        // A failed delete is only printed, and createFile is still attempted.
        case 3:
          if (file != null) {
            if (exists(this.path, file)) {
              try {
                file.delete();
              } catch (Exception deleteError) {
                System.out.println("Delete failed? " + deleteError);
              }
            }
            file.createFile();
            output = file.openOutputStream();
          }
          break;
        // Appends from the current length, creating the file first when it is absent.
        case 515:
          if (file != null) {
            if (!exists(this.path, file)) {
              file.createFile();
              output = file.openOutputStream();
            } else {
              output = file.openAppendStream(file.getLength());
            }
          }
          break;
        }

        process(input, output, this.data);
        // A read that produced no stream, as with flag bit 1 on a missing path, records nothing.
        // Every finished write records the path as present under its lower-case form.
        if ((input != null) || ((this.mode != 1) && (this.mode != 1027)))
          cacheResult(this.path.toLowerCase(), true);
      } catch (Exception error) {
        System.out.println("ERR " + this.path);
        error.printStackTrace();
        // The path is printed, then the same exception goes on to the outer catch and to the
        // caller unchanged.
        throw error;
      }
      finally
      {
        try
        {
          // Input is closed before output is flushed and closed. If a close fails the exception
          // goes on, but the finally below still handles the connection.
          if (input != null) {
            input.close();
          }
          if (output != null) {
            output.flush();
            output.close();
          }
        } catch (Exception closeError) {
          throw closeError;
        } finally {
          if (file != null) {
            if (this.mode == 1027) {
              // The file just read is removed, and the false recorded here overrides the true
              // recorded after process, whichever cache table each lands in.
              file.delete();
              cacheResult(this.path.toLowerCase(), false);
            }
            file.close();
          }
        }
      }
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  /**
   * Receives input only for read modes and output only for write modes, null otherwise, plus the
   * data given to the constructor.
   */
  protected abstract void process(InputStream input, OutputStream output, Object data);

  public static boolean exists(String path)
  {
    return exists(path, null);
  }

  public static boolean exists(String path, IoAction connection) {
    boolean result = true;

    // A TextWriter2 connection always counts as existing, with no check and no cache entry.
    if (!(connection instanceof TextWriter2))
    {
      Object file;
      if ((connection instanceof TrackSource))
        file = (TrackSource)connection;
      else {
        file = null;
      }
      // Lower-casing makes the cache case-insensitive, so "A.txt" and "a.txt" share one answer.
      String key = path.toLowerCase();
      Object cached = recentCache.get(key);
      // recentCache wins when a key is in both tables.
      if (cached == null) {
        cached = olderCache.get(key);
      }
      if (cached == null)
      {
        result = false;
        boolean openedHere = true;
        try
        {
          // A caller's connection is used but left open; only a connection opened here is closed
          // in finally.
          if (file != null) {
            openedHere = false;
          }
          if (openedHere) {
            file = (TrackSource)ConnectionFactory.openConnection(path);
          }
          result = ((TrackSource)file).exists();
        }
        catch (Exception error) {
          // Any failure to open or query counts as absent, and that answer is cached like a real
          // one.
          result = false;
        }
        finally {
          if ((file != null) && (openedHere))
            try {
              ((TrackSource)file).close();
            }
            catch (Exception closeError) {
            }
        }
        cacheResult(key, result);
      }
      else {
        result = ((Boolean)cached).booleanValue();
      }
    }
    else
    {
      result = true;
    }

    return result;
  }

  // Remembers existence results in two tables; once both are full the first one is dropped.
  private static void cacheResult(String key, boolean present) {
    // Counts 0 to 299 store into recentCache. Counts 300 to 599 store into olderCache and drop the
    // key from recentCache, so an old value there cannot shadow the new one. The 601st put makes
    // olderCache the recent table, starts a fresh older one and resets the count to 0, so
    // recentCache can then grow to roughly twice 300 keys.
    if (cacheCount < 300) {
      cacheCount += 1;
      if (present)
        recentCache.put(key, Boolean.TRUE);
      else {
        recentCache.put(key, Boolean.FALSE);
      }
    }
    else if (cacheCount < 600) {
      cacheCount += 1;
      recentCache.remove(key);
      if (present)
        olderCache.put(key, Boolean.TRUE);
      else {
        olderCache.put(key, Boolean.FALSE);
      }
    }
    else {
      cacheCount = 0;
      recentCache = olderCache;
      olderCache = new Hashtable(301);
      if (present)
        recentCache.put(key, Boolean.TRUE);
      else
        recentCache.put(key, Boolean.FALSE);
    }
  }

  public static void deleteIfExists(String path) {
    try {
      // Any failure, including a failed delete, is swallowed.
      if (exists(path))
        delete(path);
    }
    catch (Exception error)
    {
    }
  }

  public static void delete(String path) {
    delete(path, false);
  }

  public static void clearCache() {
    // cacheCount is not reset, so the next rotation point stays where it was.
    recentCache.clear();
    olderCache.clear();
  }

  public static void listEntries(String path, ObjectVector result) throws IOException {
    TrackSource file = (TrackSource)ConnectionFactory.openConnection(path);
    try {
      // A missing path adds nothing. Full child paths are appended after whatever result already
      // holds.
      if (file.exists()) {
        Enumeration entries = file.listEntriesFiltered("*", true);
        if (entries != null)
          while (entries.hasMoreElements())
            result.addElement(
              StringUtils.withTrailingSlash(path) + (String)entries.nextElement());
      }
    }
    finally
    {
      file.close();
    }
  }

  public static void deleteAll(String[] paths, boolean showProgress)
  {
    try {
      Displayable previous = null;

      if (showProgress) {
        // The current screen is saved so the finally can restore it after the progress dialog.
        previous = GameMain.getDisplay().getCurrent();
      }
      try {
        if ((paths == null) || (paths.length == 0)) {
          // Returns before any dialog is shown, and the finally still restores the saved screen.
          return;
        }
        // Created even without a dialog, because deleteRecursive reads its enabled flag and writes
        // its text.
        TextTask progress = new TextTask();
        if (showProgress) {
          Dialogs.showConfirmation("Dateien", "Dateien löschen", progress);
          Thread.sleep(500L);
        }
        processedCount = 0;
        // Deleting makes cached existence answers stale, so both tables and the counter start
        // over.
        cacheCount = 0;
        recentCache.clear();
        olderCache.clear();
        // Null entries and paths of one character or less, such as "/", are skipped. Each
        // remaining path must exist or deleteRecursive throws.
        for (int i = 0; i < paths.length; i++)
          if ((paths[i] != null) && (paths[i].length() > 1))
            deleteRecursive(paths[i], true, progress);
      }
      catch (Exception error) {
        throw error;
      }
      finally
      {
        if (previous != null)
          GameMain.getDisplay().setCurrent(previous);
      }
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  public static void delete(String path, boolean showProgress)
  {
    String[] paths = new String[1];

    paths[0] = path;
    deleteAll(paths, showProgress);
  }

  public static void deleteEmptyParents(String path) {
    // Only paths holding ':' are handled, and only while the folder form with a trailing slash is
    // missing. Parents are handled first, so missing folders are made from the top down by
    // deleteFile, which creates a directory for a path that does not exist.
    if ((path != null) && (path.indexOf(58) != -1))
      if (!exists(StringUtils.withTrailingSlash(path))) {
        deleteEmptyParents(getParentPath(path));
        deleteFile(StringUtils.withTrailingSlash(path));
      }
  }

  private static void deleteRecursive(String path, boolean mustExist, TextTask progress) {
    try {
      TrackSource file = null;
      try {
        // Opened with mode 3 so the entry can be deleted.
        file = (TrackSource)ConnectionFactory.openConnection(path, 3);
        // Only the top-level path must exist; children come from a listing and are passed false.
        if ((mustExist) && (!file.exists())) {
          throw new FormattedException(GermanUiStrings.FileNotFoundError, path);
        }

        if (file.isDirectory()) {
          // Children go first, depth-first, so a folder is empty by the time it is deleted. Each
          // child url is the parent's toUrl plus the listed name.
          Enumeration entries = file.listEntriesFiltered("*", true);
          while (entries.hasMoreElements()) {
            String name = entries.nextElement().toString();
            deleteRecursive(file.toUrl() + name, false, progress);
          }
        }
        // Once progress.enabled is set nothing more is deleted, though the walk still visits the
        // rest of the tree.
        if (progress.enabled)
          return;
        file.delete();
        processedCount += 1;
        // The progress text changes on every tenth deletion, e.g. at 10, 20 and 30.
        if (processedCount % 10 == 0)
          progress.setText(" gelöscht:" + processedCount);
      }
      catch (Exception error) {
        throw error;
      }
      finally
      {
        if (file != null)
          file.close();
      }
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  public static void copy(String sourcePath, String targetPath, String skipPrefix, boolean showProgress)
  {
    try
    {
      try
      {
        // A missing source or target does nothing and shows no dialog.
        if ((sourcePath == null) || (sourcePath.length() == 0) || 
          (targetPath == null) || (targetPath.length() == 0)) {
          return;
        }
        TextTask progress = new TextTask();
        if (showProgress) {
          Dialogs.showConfirmation("Dateien", "Dateien kopieren", progress);
        }
        // Creates every folder along targetPath, including the last segment, so the target is
        // prepared as a folder. A segment ending in ':' gets "//" added and is not opened.
        CodePointTokenizer tokenizer = new CodePointTokenizer(targetPath, "/");
        String folder = "";
        while (tokenizer.hasMoreTokens())
        {
          folder = folder + tokenizer.next() + "/";
          if (!folder.endsWith(":/")) {
            TrackSource file = (TrackSource)ConnectionFactory.openConnection(folder, 3);
            if (!file.exists())
              file.makeDirectory();
            file.close();
          }
          else
          {
            folder = folder + "//";
          }
        }
        processedCount = 0;
        // One 4096-byte buffer serves the whole tree and is released in finally.
        copyBuffer = new byte[4096];
        // The source opens for reading (mode 1) and the target for writing (mode 3).
        TrackSource from = (TrackSource)ConnectionFactory.openConnection(sourcePath, 1);
        TrackSource to = (TrackSource)ConnectionFactory.openConnection(targetPath, 3);

        copyRecursive(from, to, skipPrefix, progress);
        // A cancelled copy is incomplete, so it fails rather than let the caller go on with the
        // target (MoveFilesTask would switch to it and delete the source).
        if (progress.enabled) {
          throw new IOException("copyFiles: cancelled");
        }
      }
      catch (Exception error) {
        throw error;
      }
      finally
      {
        copyBuffer = null;
      }
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  private static void copyRecursive(TrackSource from, TrackSource dest, String skipPrefix, TextTask progress) {
    try {
      // After a cancel, remaining entries are skipped without being checked.
      if (progress.enabled) {
        return;
      }
      if (!from.exists()) {
        throw new IOException("copyFiles: Can not find source: " + from.getDirectoryPath() + ".");
      }
      if (!from.isReadable()) {
        throw new IOException("copyFiles: No right to source: " + from.getDirectoryPath() + ".");
      }

      if (from.isDirectory()) {
        // A missing target folder is created, and existing target files are replaced one by one
        // below.
        if (!dest.exists())
          dest.makeDirectory();
        Enumeration entries = from.listEntriesFiltered("*", true);
        while (entries.hasMoreElements()) {
          // The prefix check ignores the case of the name, so skipPrefix must be lower case to
          // match.
          String name = entries.nextElement().toString();
          if ((skipPrefix == null) || (!name.toLowerCase().startsWith(skipPrefix)))
          {
            // Both child connections are opened here and handed to the recursive call.
            TrackSource child = (TrackSource)ConnectionFactory.openConnection(dest.toUrl() + name, 3);

            copyRecursive((TrackSource)ConnectionFactory.openConnection(from.toUrl() + name, 1), child, skipPrefix, progress);
          }
        }
      }
      else {
        InputStream input = null;
        OutputStream output = null;
        try {
          // An existing target is deleted and recreated rather than overwritten in place.
          if (dest.exists()) {
            dest.delete();
          }
          dest.createFile();
          input = from.openInputStream();
          output = dest.openOutputStream();
          long length = from.getLength();
          // percentage progress is only reported for large files
          boolean large = length >= 1000000L;
          long copied = 0L;
          // The check uses the bytes written before the current chunk. With a length of 2,000,000
          // the step is 200,000: 0% shows on the second chunk, 10% on the first chunk after more
          // than 200,000 bytes were written, and so on.
          long step = length / 10L;
          int percentStep = 0;
          int read;
          // Ends at end of stream or at a cancel, which leaves the target partly written.
          // Zero-byte reads are retried.
          while (((read = input.read(copyBuffer)) >= 0) && (!progress.enabled)) {
            if (read > 0) {
              output.write(copyBuffer, 0, read);
            }
            if (large)
            {
              if (copied > percentStep * step) {
                progress.setText(" kopiert:" + processedCount + "(" + percentStep * 10 + "%)");
                percentStep++;
              }
              copied += read;
            }
          }
          // Counts each file whose copy loop ended, cancelled ones included.
          processedCount += 1;

          if ((progress != null) && (processedCount % 10 == 0)) {
            progress.setText(" kopiert:" + processedCount);
          }
        }
        catch (IOException error) {
          // Only IOExceptions are replaced, by one naming both urls, and the original message is
          // dropped.
          throw new IOException("copyFiles: Unable to copy file: " + from.toUrl() + " to " + dest.toUrl());
        }
        finally
        {
          // Close failures are ignored, and both connections for this file are closed here.
          if (output != null)
            try {
              output.flush();
              output.close();
            }
            catch (Exception closeError) {
            }
          if (input != null)
            try {
              input.close();
            }
            catch (Exception closeError) {
            }
          if (dest != null) {
            try {
              dest.close();
            }
            catch (Exception closeError)
            {
            }
          }
          if (from != null)
            try {
              from.close();
            }
            catch (Exception closeError)
            {
            }
        }
      }
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  public static String getFileName(String path)
  {
    // A trailing '/' is dropped first, so "a/b/" gives "b" and "a/b.txt" gives "b.txt". A name
    // without '/' is returned whole.
    String name = path;
    if (name.endsWith("/")) {
      name = name.substring(0, name.length() - 1);
    }
    int index = name.lastIndexOf(47);
    if (index >= 0) {
      name = name.substring(index + 1);
    }
    return name;
  }

  public static String stripExtension(String path) {
    String result = path;
    if (result != null) {
      // Uses the last '.' anywhere in the path, so "dir.v2/file" gives "dir"; getBaseName avoids
      // this by cutting the name out first. A null path is returned as null.
      int index = result.lastIndexOf(46);
      if (index >= 0) {
        result = result.substring(0, index);
      }
    }
    return result;
  }

  public static String getExtension(String path) {
    String result = path;
    if (result != null) {
      // The dot is kept, so "a.txt" gives ".txt". A path with no dot gives "", and null gives
      // null.
      int index = result.lastIndexOf(46);
      if (index >= 0)
        result = result.substring(index);
      else {
        result = "";
      }
    }
    return result;
  }

  public static String getBaseName(String path) {
    return stripExtension(getFileName(path));
  }

  public static String getParentPath(String path) {
    String result = path;
    // For example, "a/b/c" gives "a/b", "a/b/" gives "a/b", and "abc" gives "".
    int index = result.lastIndexOf(47);
    if (index < 0)
      result = "";
    else {
      result = result.substring(0, index);
    }
    return result;
  }

  public static boolean deleteFile(String path) {
    try {
      boolean created = false;
      TrackSource file = null;
      try {
        // An existing path returns false. Otherwise the first exists call has just cached a miss,
        // so the second one answers from the cache. The directory is then made, the path is cached
        // as present and true is returned.
        if (exists(path)) {
          created = false;
        } else {
          file = (TrackSource)ConnectionFactory.openConnection(path, 3);

          if ((!exists(path, file)) || 
            (!file.isDirectory())) {
            file.makeDirectory();
            cacheResult(path.toLowerCase(), true);
            created = true;
          }
        }
      }
      catch (Exception error) {
        throw error;
      }
      finally
      {
        if (file != null)
          file.close();
      }
      return created;
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  public static String joinPath(String base, String child) {
    String result = child;

    // One leading '/' on child is dropped and one '/' is put between the parts, so "a" and "/b"
    // give "a/b", as do "a/" and "b".
    if (result.startsWith("/")) {
      result = result.substring(1);
    }
    if (base.endsWith("/"))
      result = base + result;
    else {
      result = base + "/" + result;
    }
    return result;
  }

  public static void renameFile(String path, String newName) {
    try {
      TrackSource file = null;
      try {
        // Cached answers may name the old path, so both tables are emptied first.
        clearCache();
        file = (TrackSource)ConnectionFactory.openConnection(path, 3);
        if (!file.exists()) {
          throw new FormattedException(GermanUiStrings.RenameDirectoryError, path);
        }

        file.rename(newName);
        file.getDirectoryPath();
      }
      catch (Exception error) {
        throw error;
      }
      finally
      {
        if (file != null)
          file.close();
      }
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  public static void copyStream(InputStream input, OutputStream output) {
    try {
      // Copies until read returns 0 or -1, and leaves both streams open for the caller.
      byte[] buffer = new byte[4096];
      for (int read = 0; (read = input.read(buffer)) > 0; )
        output.write(buffer, 0, read);
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  public static void saveText(String sourcePath, String targetPath)
  {
    // The task reads sourcePath, and its process writes the bytes to targetPath in mode 3,
    // replacing any file there.
    TextSaveTask task = new TextSaveTask(sourcePath, targetPath);
    task.execute();
  }

  public static byte[] readBytes(String path) {
    // The whole file is held in memory.
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    ByteReadTask task = new ByteReadTask(path, output);
    task.execute();

    return output.toByteArray();
  }

  public static Vector readLines(String path, int maxLines) {
    Vector lines = new Vector();
    // Reads about the last maxLines*150 bytes: 20 lines read the last 3000 bytes and keep at most
    // 20 lines. A negative maxLines reads and keeps every line.
    LineReadTask task = new LineReadTask(path, maxLines * 150, lines, maxLines);
    task.execute();

    return lines;
  }

  // Lets checked exceptions pass through methods that do not declare them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
