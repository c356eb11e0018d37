/*
 * Builds ChoiceItem menus and adds items to dialogs, adapting them on devices with capability flag
 * 8. There, createMenu pads each option to 20 characters, prefixes the label with "+" and marks
 * the menu with state 256. addItem later spots that state and inserts an ActionButtonItem carrying
 * the label before the menu.
 */
package unnamed;

/* Screen menu factory */

public class MenuFactory {

  public static ChoiceItem createMenu(String label, int style, String[] options, BitmapImage[] icons) {
    return DeviceInfo2.getInstance().hasFlag(8) ?
        createPaddedMenu(label, style, options, icons) : new ChoiceItem(label, style, options, icons);
  }

  public static void addItem(OptionDialog dialog, MenuItem4 item) {
    String label = item.getLabelText();
    if (label != null && item instanceof ChoiceItem) {
      // The menu's state and label are cleared so it is not converted again.
      if (((ChoiceItem) item).getState() == 256) {
        // convert menu to action buttons
        dialog.addItem(new ActionButtonItem(label, ""));
        item.setState(0);
        item.setLabelText("");
      }
    }
    dialog.addItem(item);
  }

  public static TextInputItem createLabel(String label, String text, int format, int anchor) {
    // Appends a newline to a non-null label; null stays null.
    return new TextInputItem(label != null ? label + '\n' : label, text, format, anchor);
  }

  private static ChoiceItem createPaddedMenu(String label, int style, String[] options, BitmapImage[] icons) {
    String[] paddedOptions = new String[options.length];
    for (int i = 0; i < paddedOptions.length; ++i) {
      // Pads with spaces, then cuts to 20 characters: short options like "Open" are space-filled
      // to 20, and longer ones are truncated.
      paddedOptions[i] = options[i] + "                     ";
      paddedOptions[i] = paddedOptions[i].substring(0, 20);
    }

    ChoiceItem menu = new ChoiceItem("+" + label, style, paddedOptions, icons);
    // Style the menu in a way so we can convert it to action buttons
    menu.setState(256);
    return menu;
  }

}
