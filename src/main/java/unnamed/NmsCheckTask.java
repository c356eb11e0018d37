/*
 * Checks in the background whether NmsMessage has a list. If it does and the NMS screen is still
 * showing, the items are reloaded; a failure shows the store-open error.
 */
package unnamed;

class NmsCheckTask extends StepTask {

  final NmsLoadTask parent;
  boolean hasStored = false;

  NmsCheckTask(NmsLoadTask task)
  {
    parent = task;
  }

  @Override
  public void perform()
  {
    hasStored = NmsMessage.getList() != null;
  }

  @Override
  public void finish()
  {
    if (failure == null)
    {
      if (hasStored && GameMain.getDisplay().getCurrent() == NmsListScreen.instance)
      {
        NmsListScreen.instance.reloadItems(36863, true);
      }
    } else
    {
      Logger.showError(GermanUiStrings.NmsStoreOpenError, failure);
    }
  }
}
