package unnamed;

/**
 * A named entry that can be fetched. The listener passed to download may be null.
 */
public abstract interface DownloadItem {
  public abstract String getName();

  public abstract void download(ProgressListener progressListener);
}
