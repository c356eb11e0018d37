/*
 * Background load for NmsListScreen. perform fills owner.items, taking them from the store when
 * asked, and finish turns each message into a list row with an icon chosen by its flags, then
 * shows the screen. finish may also schedule one NmsCheckTask. On failure it shows the store error
 * instead, and both paths clear busy.
 */
package unnamed;

class NmsLoadTask extends StepTask {

  final NmsListScreen owner;
  final boolean fromStore;
  final int storeId;

  NmsLoadTask(NmsListScreen screen, boolean useStore, int storeIndex)
  {
    owner = screen;
    fromStore = useStore;
    storeId = storeIndex;
  }

  @Override
  public void perform()
  {
    if (fromStore)
    {
      owner.items = NmsMessage.loadWithFlags(storeId);
    }
    // A missing or empty result is replaced by one default message, so after perform the array
    // always has at least one element.
    if (owner.items == null || owner.items.length == 0)
    {
			NmsMessage samplePrototype = new NmsMessage(257, "ape@map",
					"", "Meine erste NMS!", null);
			owner.items = new NmsMessage[] { samplePrototype };
    }
  }

  @Override
  public void finish()
  {
    if (failure == null)
    {
      for (int index = 0; index < owner.items.length; index++)
      {
        BitmapImage icon;
        // With flag 256, flag 512 chooses between the first two icons; without it, flag 64 chooses
        // between the other two.
        if (owner.items[index].isFlag256())
        {
          if (owner.items[index].isFlag512())
          {
						icon = IconLoader.loadIcon("a_tenms.png");
          } else
          {
						icon = IconLoader.loadIcon("a_tnms.png");
          }
        } else
        {
          if (owner.items[index].isFlag64())
          {
						icon = IconLoader.loadIcon("ae_nms.png");
          } else
          {
						icon = IconLoader.loadIcon("a_nms.png");
          }
        }
        String step = owner.items[index].getFileNameStem();
        // The subtitle is the decoded file stem after a space, or empty when there is no stem.
        if (step.length() > 0)
        {
          step = " " + owner.decodeDisplayName(step);
        }
        String title;
        if (owner.items[index].name != null)
        {
          title = owner.items[index].name;
        } else
        {
          title = owner.items[index].address;
        }
        owner.insertEntry(new MenuEntry(title, icon, step, -1, true));
      }
      if (owner.getItemCount() > 1)
      {
        owner.setSelected(0, true);
      }
      // rolled is cleared before scheduling, so each rolled state leads to one NmsCheckTask.
      if (!NmsMessage.isLoaded() && NmsMessage.rolled)
      {
        NmsMessage.rolled = false;
        TaskExecutor.executeOnKey(new NmsCheckTask(this), 101);
      }
      owner.busy = false;
      GameMain.getDisplay().setCurrent(NmsListScreen.instance);
    } else
    {
      owner.busy = false;
      GameMain.getDisplay().setCurrent(NmsListScreen.instance);
      Logger.showError(GermanUiStrings.NmsStoreOpenError, failure);
    }
  }
}
