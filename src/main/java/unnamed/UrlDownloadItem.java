/*
 * Download item that loads a URL's bytes through MapLoader2 and treats a null result as failure.
 */
package unnamed;

import java.io.IOException;

class UrlDownloadItem
  implements DownloadItem
{
  private String name;
  private String description;
  private String url;

  public UrlDownloadItem(String name, String description, String url)
  {
    this.name = name;
    this.description = description;
    this.url = url;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void download(ProgressListener progressListener) throws IOException {
    if (MapLoader2.getInstance().loadBytes(url) == null)
      throw new IOException(url);
    // After a successful load, progress jumps straight to 100; a null listener is skipped.
    if (progressListener != null)
      progressListener.onProgress(100);
  }
}
