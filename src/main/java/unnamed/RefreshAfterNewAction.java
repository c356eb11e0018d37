/*
 * Dialog callback that reloads the shared NMS list screen when it is reset.
 */
package unnamed;

class RefreshAfterNewAction extends DataHolder {

  final NmsListScreen owner;

  RefreshAfterNewAction(NmsListScreen screen)
  {
    owner = screen;
  }

  @Override
  public void reset()
  {
    NmsListScreen.instance.refreshList();
  }
}
