/*
 * Carries the arguments of FileDialog.showDialog so that createDialog can run later, when
 * GameMain.runOnUi runs this task.
 */
package unnamed;

class FileDialogTask
  implements Runnable
{
  final FileDialog owner;
  final String name;
  final BitmapImage icon;
  final Object data;
  final boolean flag;
  final Translator translator;
  final MenuItem2[] items;

  FileDialogTask(FileDialog owner, String name, BitmapImage icon, Object data, boolean flag, Translator translator, MenuItem2[] items)
  {
    this.owner = owner;
    this.name = name;
    this.icon = icon;
    this.data = data;
    this.flag = flag;
    this.translator = translator;
    this.items = items;
  }

  @Override
  public void run() {
    owner.createDialog(name, icon, data, flag, translator, items);
  }
}
