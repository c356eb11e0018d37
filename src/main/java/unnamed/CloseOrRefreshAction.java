/*
 * When a dialog finishes, refreshes the NMS list if the owner screen has no listener coordinate,
 * and otherwise closes the list screen.
 */
package unnamed;

class CloseOrRefreshAction extends DataHolder {

  final NmsListScreen owner;

  CloseOrRefreshAction(NmsListScreen screen)
  {
    owner = screen;
  }

  @Override
  public void reset()
  {
    if (owner.listener == null)
    {
      NmsListScreen.instance.refreshList();
    } else
    {
      NmsListScreen.instance.onClose();
    }
  }
}
