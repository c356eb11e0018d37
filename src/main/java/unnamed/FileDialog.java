/*
 * Adds menu entries to the list on the UI thread and keeps extra data for each entry. showDialog
 * wraps its arguments in a FileDialogTask that GameMain.runOnUi runs; the task calls createDialog,
 * which builds a MenuEntry, inserts it and stores the extra data under the row index that
 * insertEntry returns. getDialogData looks the data up by that row.
 */
package unnamed;

import java.util.Hashtable;

class FileDialog
  extends TreeAwareList
{
  private Hashtable<Integer, Object> dialogData;

  public FileDialog(String paramString, int paramInt)
  {
    super(paramString, paramInt);
    dialogData = new Hashtable();
  }

  public void showDialog(String text, BitmapImage icon, Object extraData, boolean dismissOnSelect, Translator translator, MenuItem2[] subItems)
  {
    GameMain.runOnUi(new FileDialogTask(this, text, icon, extraData, dismissOnSelect, translator, subItems));
  }

  final void createDialog(String text, BitmapImage icon, Object extraData, boolean dismissOnSelect, Translator translator, MenuItem2[] subItems)
  {
    Object menuItem;
    // With a translator, the shown text and the third MenuEntry argument both come from it;
    // without one, the raw text is shown and an empty string is passed.
    if (translator != null)
        menuItem = new MenuEntry(translator.translate(text), icon, translator.format(text), -1, true);
      else
        menuItem = new MenuEntry(text, icon, "", -1, true);

      if (subItems != null) {
        ((MenuEntry)menuItem).expanded = true;
        ((MenuEntry)menuItem).children = subItems;
      }

      int index = insertEntry((MenuEntry)menuItem);
      // Hashtable rejects null values, so extraData must not be null.
      dialogData.put(new Integer(index), extraData);
  }

  public Object getDialogData(int row)
  {
    return dialogData.get(new Integer(row));
  }

  @Override
  public String toString() {
    return "FileDialog(" + super.toString() + ")";
  }
}
