/*
 * Reads an index from the network key's locationdb folder and turns its numbered entries into
 * UrlDownloadItems, each URL relative to that folder. A failure while reading the index, or an
 * empty index, yields null instead of a list.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class LocationDbSource
  implements DownloadSource
{
  private String name;

  public LocationDbSource(String name)
  {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public DownloadItem[] getItems() {
    DownloadItem[] items = null;
    String baseUrl;
    SettingsTable index;
    try {
      baseUrl = FileTask.joinPath(MapLoader2.getInstance().getNetworkKey(), "locationdb");
      String indexUrl = FileTask.joinPath(baseUrl, "index.mf");
      byte[] data = MapLoader2.getInstance().loadRawBytes(indexUrl);
      index = new SettingsTable();
      index.load(new ByteArrayInputStream(data));
    } catch (Exception ex) {
      ex.printStackTrace();
      // items is still null here.
      return items;
    }
    ObjectVector itemArray = new ObjectVector();
    if ((index != null) && (index.size() > 0)) {
      int i = 0;
      boolean found = true;
      // entries are numbered item0, item1, ... up to the first one without a name
      do {
        String prefix = "item" + i;
        String name = index.getOrEmpty(prefix + ".name");
        String desc = index.getOrEmpty(prefix + ".desc");
        String url = index.getOrEmpty(prefix + ".url");
        // The URL is joined even for an empty entry but used only when a name exists.
        url = FileTask.joinPath(baseUrl, url);
        // With item0 and item1 named and item2 unnamed, two items result and the loop ends after
        // index 2; entries after a gap are never read.
        if (name.length() > 0)
          itemArray.addElement(new UrlDownloadItem(name, desc, url));
        else {
          found = false;
        }
        i++;
      }
      while (found);
      items = new DownloadItem[itemArray.size()];
      itemArray.copyInto(items);
    }
    return items;
  }
}
