/*
 * Supplies a display name and the downloadable items that DownloadDialog lists.
 */
package unnamed;

public abstract interface DownloadSource {
  public abstract String getName();

  public abstract DownloadItem[] getItems();
}
