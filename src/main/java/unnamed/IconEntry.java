package unnamed;

/* A menu item with icon. */

public class IconEntry extends MenuItem2 {

  /**
   * Icon shown with the text; it may be null.
   */
  BitmapImage icon;

  public IconEntry(String text, int command, int type, BitmapImage icon) {
    super(text, command, type);
    this.icon = icon;
  }

}
