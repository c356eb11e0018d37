/*
 * A named item that download fetches, failing with IOException.
 */
package unnamed;

import java.io.IOException;

public abstract interface DownloadItem {
  public abstract String getName();

  public abstract void download(ProgressListener progressListener) throws IOException;
}
