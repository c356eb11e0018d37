/*
 * Dialog callback that reloads the shared NMS list screen when it is reset.
 */
package unnamed;

class RefreshAfterEditAction extends DataHolder {

  final NmsListScreen owner;

  RefreshAfterEditAction(NmsListScreen screen)
  {
    owner = screen;
  }

  @Override
  public void reset()
  {
    NmsListScreen.instance.refreshList();
  }
}
