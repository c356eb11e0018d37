/*
 * Text input for a track name with an extra toggle item; its command listener calls
 * requestAutoNames, which hands an AutoNameRunnable for the position to TaskExecutor under key
 * 981.
 */
package unnamed;

public class TrackNameScreen extends TextInputItem {
  public MenuItem2 backCommand = new ToggleItem(GermanUiStrings.AutoAbbrevLabel);

  // Lets the command listener start the name lookup.
  static void requestAutoNames(TrackNameScreen screen, Coordinate position) {
    screen.autoGenerateNames(position);
  }

  public TrackNameScreen(String title, String initialValue) {
    super(title, initialValue, 100, 1);
    addSubItem(backCommand);
    setOwner(new TrackNameCommandListener(this));
  }

  private void autoGenerateNames(Coordinate position) {
    TaskExecutor.executeOnKey(new AutoNameRunnable(this, position), 981);
  }
}
