/*
 * Lists a DownloadSource's items as check rows and starts one DownloadTask per checked row.
 * loadItems remembers the current screen, shows this dialog and fetches items with LoadItemsTask,
 * which adds the rows. The download command counts checked rows and either returns to the
 * remembered screen when none are checked or starts the tasks with a shared counter.
 */
package unnamed;

public class DownloadDialog extends OptionDialog implements MenuActionListener {
  private static final MenuItem2 downloadButton;
  DownloadItem[] downloadItems;
  Displayable previousLocation;
  DownloadSource source;

  public DownloadDialog(DownloadSource src) {
    super(src.getName());
    setNamedValue(null);
    this.source = src;
    addOption(downloadButton);
    addOption(GameMain.menuEntry);
    setListener(this);
  }

  public void loadItems() {
    previousLocation = GameMain.getDisplay().getCurrent();
    GameMain.getDisplay().setCurrent(this);
    setNamedValue(new NamedValue(GermanUiStrings.DownloadLabel + "..."));
    TaskExecutor.execute(new LoadItemsTask(this));
  }

  /**
   * One single-entry check row per item, so row i matches downloadItems[i].
   */
  ChoiceItem createItemRow(DownloadItem item) {
    return new ChoiceItem("", 2, new String[] { item.getName() }, null);
  }

  @Override
  public void onMenuAction(MenuItem2 command, Displayable menu) {
    try {
      if (command == GameMain.menuEntry) {
        GameMain.getDisplay().setCurrent(previousLocation);
      } else if (command == downloadButton) {
        setNamedValue(null);
        int cnt = 0;
        // Every item is read as a ChoiceItem row.
        for (int i = 0; i < getItemCount(); i++) {
          cnt += (((ChoiceItem)getItem(i)).isSelectedAt(0) ? 1 : 0);
        }
        // finished downloads and total count, shared by all download tasks
        int[] counter = { 0, cnt };
        // With three rows of which two are checked, the counter starts as {0, 2} and two tasks
        // start.
        if (cnt == 0)
          GameMain.getDisplay().setCurrent(previousLocation);
        else
          for (int i = 0; i < getItemCount(); i++)
            if (((ChoiceItem)getItem(i)).isSelectedAt(0)) {
              DownloadItem it = downloadItems[i];
              String name = it.getName();
              TaskExecutor.execute(new DownloadTask(this, name, it, counter));
            }
      }
    }
    catch (Exception ex)
    {
    }
  }

  static
  {
    downloadButton = new MenuItem2(GermanUiStrings.DownloadLabel, 1, 2);
  }
}
