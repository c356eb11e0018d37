/*
 * Reports free and total bytes of the filesystem holding a path, as Android StatFs block size
 * times block count.
 */
package unnamed;

import android.os.StatFs;

public class StorageInfo {
  public static long getFreeBytes(String path) {
    // Strip 'file:/' and 'file://' from path
    if(path.startsWith("file:/")) {
      path = path.substring(6);
    } else if (path.startsWith("file://")) {
      path = path.substring(7);
    }
    
    StatFs fs = new StatFs(path);
    
    // Casting to long before multiplying keeps large volumes from overflowing int.
    return (long) fs.getBlockSize() * fs.getAvailableBlocks();
  }

  public static long getTotalBytes(String path) {
    StatFs fs;
    
    // Drops one trailing slash; unlike getFreeBytes, no file: prefix is stripped.
    path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
           
    fs = new StatFs(path);
    
    return (long) fs.getBlockSize() * fs.getBlockCount();
  }
}
